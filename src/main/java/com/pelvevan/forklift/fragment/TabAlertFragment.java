package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.adapter.VehicleMessageAdapter;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.MessageUnreadListener;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.DatePickerDialog;
import com.pelvevan.forklift.message.MessageAdapter;
import com.pelvevan.forklift.message.MessagePresenter;
import com.pelvevan.forklift.message.MessageView;
import com.pelvevan.forklift.message.VehicleAlertPresenterActivity;
import com.pelvevan.forklift.message.model.Message;
import com.pelvevan.forklift.utils.DataSetStatus;
import com.pelvevan.forklift.utils.MessageUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Alert tab that groups the day's messages by vehicle. It keeps the read mark, the tab badge and
 * the posted "AlertGroupStatusUpdate" status in step with the list.
 */
public class TabAlertFragment extends Fragment implements MessageView, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = TabAlertFragment.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * Static, so the last loaded list outlives this fragment and is shared by every instance and
     * by checkReadIcon().
     */
    private static List<Message> messages = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Handler mBackgroundHandler;
    private Message latestMessage;
    private DataSetStatus dataSetStatus;

    private MessageUnreadListener unreadListener;
    private ProgressBar mProgressBar = null;
    private TabMessageSlideFragment.FragmentUpdateListener fragmentUpdateListener;
    private int mTabIndex;

    private Unbinder mUnbinder;

    /**
     * index is passed back unchanged in every onBadgeUpdate call, so the listener can tell which
     * tab to badge.
     */
    public void setFragmentUpdateListener(TabMessageSlideFragment.FragmentUpdateListener fragmentUpdateListener, int index) {
        this.fragmentUpdateListener = fragmentUpdateListener;
        this.mTabIndex = index;
    }


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rv_message)
    RecyclerView recyclerView;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.no_data)
    View noData;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_mark_read)
    ViewGroup ll_mark_read;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_read)
    TextView tv_read;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_read)
    ImageView img_read;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_refresh)
    View tv_refresh;

//<editor-fold desc="Calendar">
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rl_calendar_select)
    ViewGroup calendar_select_container;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_date)
    TextView date_tv;

    private Calendar calendar;
    private void setCalendar(Calendar calendar) {
        synchronized (this) {
            this.calendar = calendar;
        }
    }

    private Calendar getCalendar() {
        synchronized (this) {
            return calendar;
        }
    }
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    private android.os.Message dateMessage;
//</editor-fold>

    private MessagePresenter messagePresenter;

    public static TabAlertFragment newInstance() {
        return new TabAlertFragment();
    }

    private List<VehicleMessageAdapter.GroupedMessageInfo> groupedMessageInfoList = null;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) Log.d(TAG, "onCreate");
        // The no-argument Handler binds to the Looper of the calling thread. onCreate runs on the
        // main thread, so every case below runs there and may touch views.
        mBackgroundHandler = new Handler() {
            @Override @SuppressLint("NotifyDataSetChanged")
            public void handleMessage(@NonNull android.os.Message msg) {
                if (DEBUG) Log.d(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    // Marks all messages read. It clears the badge and posts 0 unread while
                    // keeping the last posted total.
                    case 1:
                        if (fragmentUpdateListener != null) {
                            fragmentUpdateListener.onBadgeUpdate(mTabIndex, null, false);
                        }
                        markRead();
                        ll_mark_read.setClickable(false);
                        img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_all_read));
                        tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.light_grey));
                        int totalSize = dataSetStatus != null ? dataSetStatus.getSize() : 0;
                        postAlertStatus(0, totalSize);
                        break;
                    case 2:
                        checkAllRead(messages);
                        break;
                    case 3:
                        if (msg.obj != null) {
                            messages = (List<Message>) msg.obj;
                            // Cleared so the scan in initRecyclerGroup picks the newest message
                            // from this list only, not from an earlier day.
                            latestMessage = null; // reset and search it.
                            initRecyclerGroup(messages);
                        } else {
                            checkAllRead(messages);
                            if (recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                        break;
                    case 4:
                        // The spinner stops at once, before any data arrives; new data comes back
                        // through success().
                        refreshLayout.setRefreshing(false);
                        requestUpdateCollisionList();
                        break;
                }

            }
        };
    }

    @Override @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_alert, container, false);
        mProgressBar = view.findViewById(R.id.down_progress);

        // Views must be bound before initViews(), which uses them right away.
        mUnbinder = ButterKnife.bind(this, view);
        // Registration follows the view's lifetime and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        initViews();

        return view;
    }

    private void initViews() {
        if (DEBUG) Log.d(TAG, "initViews");

        messagePresenter = new MessagePresenter(getActivity(), this);
        // Template message. The date picker sends copies of it, so it is never sent itself and
        // stays reusable.
        dateMessage = messagePresenter.obtainMessage(51);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        // Create calendar
        calendar = Calendar.getInstance(Locale.getDefault());
        date_tv.setText(dateFormat.format(calendar.getTime()));

        // The first load is for today; later loads use whatever day getCalendar() holds.
        messagePresenter.requestCollisionListOnDay(calendar);

        // Shows the empty state until the first result arrives.
        initRecyclerGroup(null);
    }

    @Override
    public void onStart() {
        if (DEBUG) Log.d(TAG, "onStart ");
        super.onStart();
        if (mBackgroundHandler != null) {
            // Null payload: re-check read state of the cached list without reloading it.
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(3));
        }
    }

    @Override
    public void onDestroyView() {
        if (DEBUG) Log.d(TAG, "onDestroyView");
        EventBus.getDefault().unregister(this);
        if (messagePresenter != null) {
            messagePresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.d(TAG, "onDestroy");
        // Pending messages are dropped and the handler nulled, so a late success() or refresh
        // event no longer reaches views that are gone.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    public static void checkReadIcon() {
        boolean isAllRead = true;
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                if (!message.isRead()) {
                    boolean isRead = MessageUtil.getMessageRead(MessageUtil.getMessageKey(message));
                    message.setRead(isRead);
                }
                isAllRead &= message.isRead();
            }
        }
    }

    /**
     * Only messages with a vehicle id count, the same ones initRecyclerGroup groups. A stored read
     * flag is copied into the message, so later passes skip the lookup. With a null list the read
     * mark is left as it was, and the counts are 0.
     */
    private boolean checkAllRead(List<Message> messages) {
        boolean isAllRead = true;
        int  unReadSize = 0;
        int size = 0;
        if (messages != null) {
            for (int i = 0, count = messages.size(); i < count; i++) {
                Message message = messages.get(i);
                if (message.getVehicleId() == null || message.getVehicleId().isEmpty()) {
                    continue;
                }
                if (!message.isRead()) {
                    boolean isRead = MessageUtil.getMessageRead(MessageUtil.getMessageKey(message));
                    message.setRead(isRead);
                    if (!isRead) {
                        isAllRead = false;
                        unReadSize++;
                    }
                }
                size++;
            }
            setReadMarkView(isAllRead);
        }
        // Posts only when the counts differ from the last posted status. Example: 3 unread of 10,
        // unchanged, posts nothing.
        if (dataSetStatus == null || unReadSize != dataSetStatus.getUnReadSize() || size != dataSetStatus.getSize()) {
            postAlertStatus(unReadSize, size);
        }
        return isAllRead;
    }

    /**
     * The row is unclickable when nothing is unread, so mark-read can only be sent while unread
     * messages exist.
     */
    private void setReadMarkView(boolean isAllRead) {
        if (isAllRead) {
            ll_mark_read.setClickable(false);
            img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_all_read));
            tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.light_grey));
        } else {
            ll_mark_read.setClickable(true);
            img_read.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.shape_unread));
            tv_read.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.comment_black));
        }
        if (fragmentUpdateListener != null) {
            fragmentUpdateListener.onBadgeUpdate(mTabIndex, null, !isAllRead);
        }
    }

    /**
     * Builds one row per vehicle id, in the order each vehicle first appears. Messages without a
     * vehicle id are skipped. A null or empty list shows the empty view and clears the badge.
     */
    public void initRecyclerGroup(@Nullable List<Message> messages) {
        int unReadSize = 0;
        if (messages == null || messages.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            if (fragmentUpdateListener != null) {
                fragmentUpdateListener.onBadgeUpdate(mTabIndex, null, false);
            }
        } else {
            noData.setVisibility(View.GONE);
        }

        HashMap<String /* VehicleId */, VehicleMessageAdapter.GroupedMessageInfo> groupedMessageInfoMap = new HashMap<>();
        LinkedList<VehicleMessageAdapter.GroupedMessageInfo> groupedMessageInfos = new LinkedList<>(); // keeps the order in which vehicles first appear
        boolean isAllRead = true;
        if (messages != null) {
            for (Message message : messages) {
                if (message.getVehicleId() == null || message.getVehicleId().isEmpty()) {
                    continue;
                }

                VehicleMessageAdapter.GroupedMessageInfo groupedMessageInfo = groupedMessageInfoMap.get(message.getVehicleId());
                if (groupedMessageInfo == null) {
                    // first message of this vehicle
                    groupedMessageInfo = new VehicleMessageAdapter.GroupedMessageInfo();
                    groupedMessageInfo.vehicleId = message.getVehicleId();
                    groupedMessageInfo.plateNo = message.getPlateNo();
                    groupedMessageInfos.add(groupedMessageInfo);
                    groupedMessageInfoMap.put(message.getVehicleId(), groupedMessageInfo);
                }
                groupedMessageInfo.addMessage(message);
                // Strict comparison: on equal timestamps the first message seen stays the latest.
                if (latestMessage == null || latestMessage.getTimestamp() < message.getTimestamp()) {
                    latestMessage = message;
                }
                if (!message.isRead()) {
                    boolean isRead = MessageUtil.getMessageRead(MessageUtil.getMessageKey(message));
                    message.setRead(isRead);
                    if (!isRead) {
                        isAllRead = false;
                        unReadSize++;
                    }
                }

            }
            if (DEBUG) Log.d(TAG, " message size " + messages.size() + " , groupedSize " + groupedMessageInfos.size());
        }
        setReadMarkView(isAllRead);
        groupedMessageInfoList = groupedMessageInfos;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        VehicleMessageAdapter adapter = new VehicleMessageAdapter(groupedMessageInfos);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (DEBUG) Log.d(TAG, "onItemClick at position " + position);
                VehicleMessageAdapter.GroupedMessageInfo groupedMessageInfo = (VehicleMessageAdapter.GroupedMessageInfo) adapter.getItem(position);
                if (groupedMessageInfo != null && getActivity() != null) {

                    Intent intent = new Intent(getActivity(), VehicleAlertPresenterActivity.class);
                    Bundle bundle = new Bundle();
                    // Example title: plate "A123" gives "A123 " followed by the alert string.
                    bundle.putString("title", String.format("%s %s", groupedMessageInfo.plateNo, getString(R.string.alert)));
                    bundle.putLong("TimestampFrom", groupedMessageInfo.maxTimestamp);
                    bundle.putString("VehicleId", groupedMessageInfo.vehicleId);
                    bundle.putString("Id", groupedMessageInfo.toString());
                    intent.putExtras(bundle);
                    // The whole group is handed over through the application object; the extras
                    // carry only its key fields.
                    FMApplication.setGroupedMessageInfo(groupedMessageInfo);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The size passed is the full list length.
        postAlertStatus(unReadSize, messages != null ? messages.size() : 0);
    }

    /**
     * One DataSetStatus is reused and mutated for every post, so subscribers get the same object
     * each time. The group key keeps its old value when latestMessage is null, while the latest
     * object is set to null.
     */
    private void postAlertStatus(int unReadSize, int size) {
        if (dataSetStatus == null) {
            dataSetStatus = new DataSetStatus();
        }
        if (latestMessage != null) {
            dataSetStatus.setGroupKey(latestMessage.getVehicleId());
        }
        dataSetStatus.setLatestObject(latestMessage);
        dataSetStatus.setUnReadSize(unReadSize);
        dataSetStatus.setSize(size);

        postEvent(new MessageEvent("AlertGroupStatusUpdate", dataSetStatus));
    }

    public void postEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        onEvent(event.getType(), event.getData());
    }

    public void onEvent(String type, Object obj) {
        if (DEBUG) Log.e(TAG, "onEvent " + type);
        // Only "AlertGroupRefresh" acts here; this fragment's own status events are ignored.
        if (mBackgroundHandler != null && "AlertGroupRefresh".equals(type)) {
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_REFRESH));
        }
    }

    @SuppressLint({"HandlerLeak", "NotifyDataSetChanged"})
    public void initRecycler(@Nullable List<Message> datas) {
        if (datas == null || datas.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            setUnreadNumber();

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            TabAlertFragment that = this;
            // The callback recounts unread messages whenever the adapter reports a change.
            MessageAdapter adapter = new MessageAdapter(getContext(), datas, () -> that.setUnreadNumber());

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            checkReadIcon();
        }
    }

    private void setUnreadNumber() {
        int unreadNumber = 0;
        // Counts over the shared static list.
        for (Message message : messages) {
            if (!message.isRead()) {
                unreadNumber++;
            }
        }
        if (unreadListener != null) {
            unreadListener.unread(unreadNumber);
        }
    }

    public void setMessageUnreadListener(MessageUnreadListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    public void updateMessage() {
        if (messagePresenter != null) {
            requestUpdateCollisionList();
        }
    }

    private void requestUpdateCollisionList() {
        messagePresenter.requestCollisionListOnDay(getCalendar());
    }

    @Override
    public void success(List<Message> msg) {
        if (mBackgroundHandler != null) {
            if (msg == null) {
                // An empty list, not null, so case 3 takes the new-data path and shows the empty
                // state.
                msg = new LinkedList<>();
            }
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_DATA_SET_CHANGE, msg));
        }
        // Hidden even when the handler is gone.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void failed() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onRefresh() {
        setRefreshLoading(false);
    }

    private void setRefreshLoading(boolean refresh) {
        if (!refresh) {
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_REFRESH));
        }
    }

    /**
     * Values must match the case labels in handleMessage.
     */
    private final static int MESSAGE_EVENT_MARK_READ = 1;
    private final static int MESSAGE_EVENT_CHECK_UNREAD = 2;
    private final static int MESSAGE_EVENT_DATA_SET_CHANGE = 3;
    private final static int MESSAGE_EVENT_REQUIRE_REFRESH = 4;
    private final static boolean ENABLE_SELECT_DATE = true;
    private final static boolean ENABLE_GROUP_MESSAGE = true;
    @SuppressLint({"ResourceType", "NonConstantResourceId"}) @OnClick({R.id.ll_mark_read, R.id.rl_calendar_select, R.id.tv_refresh})
    public void OnClick(View v) {
        if (DEBUG) Log.d(TAG, "onClick " + v);
        switch (v.getId()) {
            case R.id.ll_mark_read:
                if (mBackgroundHandler != null) {
                    mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_MARK_READ));
                }
                break;
            case R.id.rl_calendar_select:
                if (ENABLE_SELECT_DATE) {
                    showDatePicker(dateMessage);
                }
                break;
            case R.id.tv_refresh:
                if (mBackgroundHandler != null) {
                    mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_REFRESH));
                }
                break;
        }
    }

    private void markRead() {
        if (groupedMessageInfoList != null) {
            for (VehicleMessageAdapter.GroupedMessageInfo info : groupedMessageInfoList) {
                VehicleMessageAdapter.GroupedMessageInfo.markAllRead(info.messages);
            }
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

//<editor-fold desc="DatePicker">
    private void showDatePicker(android.os.Message msg) {
        Calendar calendar = getCalendar();
        // Upper bound for the picker; a future day cannot be chosen.
        final Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                (view, year, month, dayOfMonth) -> {
                    if (DEBUG) Log.d(TAG, "onDateSet " + year + " month " + month + " dayOfMonth " +dayOfMonth);
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    // Start of the chosen day in local time. Month is zero-based as given by the
                    // picker.
                    c.set(year, month, dayOfMonth, 0, 0, 0);
                    c.set(Calendar.MILLISECOND, 0);

                    // A copy is sent with the chosen day as obj, because a delivered Message is
                    // recycled and the template must stay usable.
                    if (msg != null && msg.getTarget() != null) {
                        android.os.Message cloned = android.os.Message.obtain(msg);
                        cloned.obj = c;
                        cloned.sendToTarget();
                    }
                    // Stored under the lock, so later refreshes load the chosen day.
                    setCalendar(c);
                    date_tv.setText(dateFormat.format(c.getTime()));
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setMaxDate(currentCalendar.getTimeInMillis());
        dialog.show(getParentFragmentManager(), "DatePicker");

    }
//</editor-fold>

}
