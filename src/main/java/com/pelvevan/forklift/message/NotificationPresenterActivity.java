/*
 * Shows the messages of one notification category in a pull-to-refresh list and lets the user
 * open, delete or mark them read. List actions and incoming bus events are turned into Messages on
 * mHandler, and handleMessage does the work on the main thread, so the list, footer and progress
 * bar change in one place. Row positions travel as position + 1 in arg1 and are shifted back and
 * range-checked before use. The list is built only when the launch extras carry an OpaqueID
 * matching the application's current grouped info, and later ReceivedNewMessage events replace
 * that info. On destroy, unread messages and removed ids are reported through further events.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.MessageBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.management.repair.ApprovalHandleActivity;
import com.pelvevan.forklift.management.schedule.ShiftDetailActivity;
import com.pelvevan.forklift.utils.DisplayUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationPresenterActivity extends BaseActivity {

    private static final String TAG = NotificationPresenterActivity.class.getSimpleName();
    private final boolean DEBUG = true;

    /**
     * Back closes the screen at once, while the read icon goes through mHandler as
     * MESSAGE_EVENT_MARK_READ.
     */
    @OnClick({R.id.img_back, R.id.img_read})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_read:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_MARK_READ, 1, 0));
                break;
            default:
                break;
        }
    }

    @BindView(R.id.title)
    TextView title_tv;
    @BindView(R.id.rv_message)
    RecyclerView recyclerView;
    @BindView(R.id.img_read)
    ImageView img_read;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    private TextView tv_footer_reminder;

    private Handler mHandler;
    /**
     * Category from the launch extras, 0 when absent; with 0, message 55 never takes any incoming
     * group.
     */
    private int mCategory;
    /**
     * Group whose messages are shown; null until initView matches the OpaqueID or message 55 finds
     * a group of this category.
     */
    private VIAMessageHelper.NotificationGroupedInfo notificationGroupedInfo;
    /**
     * When true, no detail click listener is installed and the adapter is told to disable detail.
     */
    private boolean mDisableGoDetail;

    private List<String> removeIds;

    private ListPopupWindow listPopupWindow;

    /**
     * Scroll directions for canScrollVertically; DIRECTION_SCROLL_UP (-1) also serves as the lower
     * bound in the index checks, so index 0 passes and -1 fails.
     */
    private static final int DIRECTION_SCROLL_UP = -1;
    private static final int DIRECTION_SCROLL_DOWN = 1;

    /**
     * what codes for the handler; 55, 56, 58 and 62 are used as bare numbers for new data, open
     * detail, refresh and load more.
     */
    private static final int MESSAGE_EVENT_DELETE = 2;
    private static final int MESSAGE_EVENT_CONFIRM_DELETE = 3;
    private static final int MESSAGE_EVENT_MARK_READ = 1;

    /**
     * functionId values compared in handleGoDetail, where a shift id and the two loop ids select
     * different extras.
     */
    private static final String FUNCTION_ID_MAINTENANCE = "maintenance";
    private static final String FUNCTION_ID_SHIFT = "shift";
    private static final String FUNCTION_ID_SHIFT_LOOP_DAILY = "shift.loop.D";
    private static final String FUNCTION_ID_SHIFT_LOOP_WEEKLY = "shift.loop.W";

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_presenter);
        // Created on the UI thread in onCreate, so this Handler uses the main looper and every
        // list change runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG, "handleMessage " + msg.what);

                switch (msg.what) {
                    case MESSAGE_EVENT_MARK_READ:
                        if (notificationGroupedInfo != null) {
                            // Marked here, so onDestroy finds nothing unread: the server is told now.
                            List<String> readIds = new LinkedList<>();
                            // readIds starts empty, is handed to getUnReadMessage, and is then
                            // sent as the data of NotifyMessageAllRead; the whole list is redrawn
                            // so read markers change.
                            notificationGroupedInfo.getUnReadMessage(Long.MAX_VALUE, true, null, readIds);
                            postMessageEvent(new MessageEvent("NotifyMessageAllRead", readIds));
                            if (recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                        break;
                    case MESSAGE_EVENT_DELETE:
                        // arg1 carries position + 1, so a sender's 0 (no anchor) becomes -1 and is
                        // rejected; e.g. arg1 3 removes row 2 when the adapter has more than 2
                        // items.
                        int index = msg.arg1 - 1;
                        if (index > DIRECTION_SCROLL_UP &&
                                recyclerView.getAdapter() != null &&
                                index < recyclerView.getAdapter().getItemCount()) {
                            Log.d(TAG, "delete index " + index);
                            // The bean is fetched before removeItem so its id can still be
                            // reported after the row is gone; notifyItemRemoved updates just that
                            // row.
                            MessageBean messageBean = notificationGroupedInfo.getItem(index);
                            notificationGroupedInfo.removeItem(index);
                            if (recyclerView != null && recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyItemRemoved(index);
                            }

                            if (messageBean != null) {
                                LinkedList<String> removeIdList = new LinkedList<>();
                                removeIdList.add(messageBean.getId());
                                postMessageEvent(new MessageEvent("NotifyMessageRemove", removeIdList));
                            }
                        }
                        break;
                    case MESSAGE_EVENT_CONFIRM_DELETE:
                        index = msg.arg1 - 1;
                        // Same position check as delete; the long-pressed view in msg.obj becomes
                        // the popup anchor.
                        if (index > DIRECTION_SCROLL_UP &&
                                recyclerView.getAdapter() != null &&
                                index < recyclerView.getAdapter().getItemCount()) {
                            View confirmV = (View) msg.obj;
                            showDeletePopWindow(confirmV, index);
                        }
                        break;
                    case 55: // new messages received
                        progressBar.setVisibility(View.GONE);

                        // obj is the list from a ReceivedNewMessage event; only the group with
                        // this screen's nonzero category is kept, and the footer text follows its
                        // hasNextPage flag.
                        List<VIAMessageHelper.NotificationGroupedInfo> notificationGroupedInfoList = (List<VIAMessageHelper.NotificationGroupedInfo>) msg.obj;
                        if (notificationGroupedInfoList != null) {
                            for (VIAMessageHelper.NotificationGroupedInfo groupedInfo: notificationGroupedInfoList) {
                                if (mCategory != 0 && groupedInfo.getCategoryInt() == mCategory) {
                                    notificationGroupedInfo = groupedInfo;
                                    // The footer exists only after initMessageList has run, so a
                                    // screen opened without a matching OpaqueID logs here instead.
                                    if (tv_footer_reminder == null) {
                                        Log.d(TAG, "footer not initialized");
                                    } else if (groupedInfo.getHasNextPage()) {
                                        tv_footer_reminder.setText(R.string.pull_up_to_get_more_old_data);
                                    } else {
                                        tv_footer_reminder.setText(R.string.exactly_remind);
                                    }

                                    if (recyclerView.getAdapter() != null) {
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        break;
                    case 56: // open the detail of a message
                        // Shifted back from position + 1 as in the delete cases; the bean comes
                        // from the adapter at that index.
                        int index_minus1 = msg.arg1 - 1;
                        if (index_minus1 > DIRECTION_SCROLL_UP &&
                                recyclerView.getAdapter() != null &&
                                index_minus1 < recyclerView.getAdapter().getItemCount()) {

                            MessageBean messageBean = ((NotificationGroupAdapter)recyclerView.getAdapter()).getItem(index_minus1);
                            String refId = null;
                            String functionId = null;

                            if (messageBean != null) {
                                refId = messageBean.getRefId();
                            }
                            if (messageBean != null) {
                                functionId = messageBean.getFunctionId();
                            }

                            // Without a refId there is nothing to open, so a toast says the
                            // message may have been deleted.
                            if (refId != null && !refId.isEmpty()) {
                                // The category of the current group chooses the target screen in
                                // handleGoDetail.
                                handleGoDetail(refId, functionId, notificationGroupedInfo.getCategoryInt());
                            } else {
                                FMApplication.showToast(R.string.remind_id_invalid_maybe_deleted);
                            }
                        } else {
                            FMApplication.showToast(R.string.error_index_out_of_range);
                        }

                        break;
                    case 58: // refresh
                    case 62: // load more
                        // Both cases stop the swipe spinner first; the progress bar then shows
                        // while data loads and is hidden by message 55 or a MessageNoUpdate event.
                        refreshLayout.setRefreshing(false);

                        if (msg.what == 58) {
                            progressBar.setVisibility(View.VISIBLE);
                            postMessageEvent(new MessageEvent("MessageRequireFresh", mCategory));
                        } else {
                            // Load more is skipped only when the group is known to have no next
                            // page; with no group yet it is still requested.
                            boolean loadNext = true;

                            if (notificationGroupedInfo != null && !notificationGroupedInfo.getHasNextPage()) {
                                loadNext = false;
                            }

                            if (loadNext) {
                                progressBar.setVisibility(View.VISIBLE);
                                postMessageEvent(new MessageEvent("MessageRequireLoadMore", mCategory));
                            }
                        }
                        break;
                }
            }
        };

        initView();
    }

    /**
     * Asks for the unread messages of this category to be marked read and reports removed ids.
     */
    @Override
    public void onDestroy() {
        // Pending handler messages are dropped first so none run against a destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // The first adapter item is handed to getMarkReadHelpGroupInfo with the category, so
        // nothing is sent when the list is empty or was never built.
        MessageBean messageBean = recyclerView != null && recyclerView.getAdapter() != null ?
                ((NotificationGroupAdapter) recyclerView.getAdapter()).getItem(0) : null;

        if (messageBean != null && notificationGroupedInfo.getUnReadCount() > 0) {
            VIAMessageHelper.NotificationGroupedInfo unReadNotificationGroupedInfo = VIAMessageHelper.getMarkReadHelpGroupInfo(mCategory, messageBean);
            postMessageEvent(new MessageEvent("MessageRequireMarkAllRead", unReadNotificationGroupedInfo));
        }

        // Removed ids, if any were gathered, are reported as NotifyMessageRemove on the way out.
        if (removeIds != null && !removeIds.isEmpty()) {
            postMessageEvent(new MessageEvent("NotifyMessageRemove", removeIds));
        }

        // The popup is dismissed so its window does not outlive the activity.
        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }

        super.onDestroy();
    }

    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras or a missing Category key both give 0.
        mCategory = bundle != null ? bundle.getInt("Category", 0) : 0;

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the handler as message 58.
                mHandler.sendMessage(mHandler.obtainMessage(58));
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null) {
                    int lastVisibleItem;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    } else {
                        lastVisibleItem = -1;
                    }
                    Log.d(TAG, "onScrollStateChanged lastVisibleItem " + lastVisibleItem);

                    // Load more fires when the list can no longer scroll down or the last fully
                    // visible item is the final adapter item; e.g. with 10 items and item 9 fully
                    // shown, 9 + 1 >= 10 sends message 62. A non-linear layout manager gives -1,
                    // leaving only the canScrollVertically test.
                    if (!recyclerView.canScrollVertically(DIRECTION_SCROLL_DOWN) ||
                            (lastVisibleItem > -1 && (lastVisibleItem + 1) >= recyclerView.getAdapter().getItemCount())) {
                        mHandler.sendMessage(mHandler.obtainMessage(62));
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first child's top is at or below the
                // list's top edge, meaning the list is at its start, or when no child is shown.
                refreshLayout.setEnabled((recyclerView.getChildCount() == 0 ?
                        true : recyclerView.getChildAt(0).getTop() >= 0));
            }
        });

        // The popup is built once here and reused; showDeletePopWindow only changes its anchor.
        initDeletePopWindow();

        if (bundle != null) {
            String title = bundle.getString("title", null);
            if (title != null) title_tv.setText(title);

            mDisableGoDetail = bundle.getBoolean("DisableGoDetail", false);

            String opaqueId = bundle.getString("OpaqueID", null);

            VIAMessageHelper.NotificationGroupedInfo groupedInfo = FMApplication.getGroupedNotificationInfo();
            // The list is shown only when the OpaqueID equals the toString of the application's
            // grouped info; otherwise no adapter is set and the handler's adapter checks keep the
            // list cases idle.
            if (opaqueId != null && !opaqueId.isEmpty() && groupedInfo != null) {
                Log.d(TAG, "opaqueId " + opaqueId);
                if (groupedInfo.toString().equals(opaqueId)) {
                    notificationGroupedInfo = groupedInfo;
                    Log.d(TAG, "notificationGroupedInfo size " + groupedInfo.getItemCount());
                    initMessageList(notificationGroupedInfo);
                }
            }
        }
    }

    private void initDeletePopWindow() {
        // Row 0 is delete and row 1 cancel; onItemClick acts only on row 0.
        String[] listPopArray = {getString(R.string.delete),
                getString(R.string.cancel)};
        listPopupWindow = new ListPopupWindow(getBaseContext());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.list_simple_item, Arrays.asList(listPopArray));
        listPopupWindow.setAdapter(arrayAdapter);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Content width is measured from the adapter's items so the popup fits its longest label.
        listPopupWindow.setContentWidth(DisplayUtil.measureContentWidth(arrayAdapter, getBaseContext()));
        listPopupWindow.setDropDownGravity(Gravity.END);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "onItemClick at pos " + position);
                if (position == 0) {
                    // showDeletePopWindow stored position + 1 as the anchor's tag; that value is
                    // forwarded unchanged in arg1, and a missing anchor sends 0, which the handler
                    // rejects.
                    int index_plus1 = listPopupWindow.getAnchorView() != null ? (Integer)listPopupWindow.getAnchorView().getTag() : 0;
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_DELETE, index_plus1, 0));
                }

                listPopupWindow.dismiss();
            }
        });
    }

    private void showDeletePopWindow(@NonNull View anchorV, int position) {
        // Storing position + 1 keeps the tag in the same form the handler expects in arg1.
        anchorV.setTag(position + 1);

        listPopupWindow.setAnchorView(anchorV);
        listPopupWindow.show();

        // The list view is read after show(), because the popup creates it when shown; dividers
        // are 1 dp in light grey and scrollbars are hidden.
        if (listPopupWindow.getListView() != null) {
            ListView listView = listPopupWindow.getListView();
            listView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.color.divider_light_grey));
            listView.setDividerHeight(DisplayUtil.dp2px(getBaseContext(), 1));
            listView.setHorizontalScrollBarEnabled(false);
            listView.setVerticalScrollBarEnabled(false);
        }
    }

    private void initMessageList(@NonNull VIAMessageHelper.NotificationGroupedInfo notificationGroupedInfo) {
        NotificationGroupAdapter notificationGroupAdapter = new NotificationGroupAdapter(notificationGroupedInfo.getMessageBeanList());
        notificationGroupAdapter.setDisableGoDetail(mDisableGoDetail);
        if (!mDisableGoDetail) {
            // Only taps on the fl_go_detail child open a detail, sent as message 56 with position
            // + 1.
            notificationGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.fl_go_detail:
                            mHandler.sendMessage(mHandler.obtainMessage(
                                    56,
                                    position + 1,
                                    0));
                            break;
                    }
                }
            });
        }

        notificationGroupAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                Message message = mHandler.obtainMessage(
                        MESSAGE_EVENT_CONFIRM_DELETE,
                        position + 1,
                        0);
                // The message text view is preferred as the popup anchor, falling back to the
                // whole row when the layout lacks tv_content.
                message.obj = view.findViewById(R.id.tv_content);
                if (message.obj == null) {
                    message.obj = view;
                }
                mHandler.sendMessage(message);

                return true;
            }
        });

        // The footer carries the hint text that message 55 later updates; its top margin is 40 dp.
        View view = getLayoutInflater().inflate(R.layout.message_footer, null);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayUtil.dp2px(getBaseContext(), 40), 0, 0);
        view.setLayoutParams(layoutParams);
        notificationGroupAdapter.addFooterView(view);

        // The empty view sits one sixth of the space below the refresh layout's top; e.g. a 1920
        // px window with the layout at 240 px gives (1920 - 240) / 6 = 280 px.
        int topMarginOfEmpty = (DisplayUtil.getWindowsHeight(this) - refreshLayout.getTop()) / 6;
        View emptyView = getLayoutInflater().inflate(R.layout.view_no_data, null);
        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topMarginOfEmpty, 0, 0);
        emptyView.setLayoutParams(layoutParams);
        notificationGroupAdapter.setEmptyView(emptyView);

        TextView tv_refresh = emptyView.findViewById(R.id.tv_refresh);
        if (tv_refresh != null) {
            tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_refresh:
                            mHandler.sendMessage(mHandler.obtainMessage(58));
                            break;
                    }
                }
            });
        }

        // Kept in a field so later data in message 55 can change the hint, which tells whether
        // pulling up loads older data.
        tv_footer_reminder = (TextView) view.findViewById(R.id.tv_footer);
        if (notificationGroupedInfo.getHasNextPage()) {
            tv_footer_reminder.setText(R.string.pull_up_to_get_more_old_data);
        } else {
            tv_footer_reminder.setText(R.string.exactly_remind);
        }

        // No header, but the footer stays visible together with the empty view.
        notificationGroupAdapter.setHeaderFooterEmpty(false, true);

        recyclerView.setAdapter(notificationGroupAdapter);
    }

    /**
     * Category 2 opens ShiftDetailActivity with ShiftId for a shift message or LoopId for a daily
     * or weekly loop, and an empty bundle for other function ids; category 3 opens
     * ApprovalHandleActivity with list_id; any other category opens nothing.
     */
    private void handleGoDetail(@NonNull String refId, @NonNull String functionId, int categoryInt) {
        Log.d(TAG, "handleGoDetail refId " + refId + " functionId " + functionId + " categoryInt " + categoryInt);
        switch (categoryInt) {
            case 1:
                break;
            case 2: //排班
                Intent intent = new Intent(this, ShiftDetailActivity.class);
                Bundle bundle = new Bundle();
                if (FUNCTION_ID_SHIFT.equals(functionId)) {
                    bundle.putString("ShiftId", refId);
                } else if (FUNCTION_ID_SHIFT_LOOP_DAILY.equals(functionId) || FUNCTION_ID_SHIFT_LOOP_WEEKLY.equals(functionId)){
                    bundle.putString("LoopId", refId);
                }

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 3: //审批
                intent = new Intent(this, ApprovalHandleActivity.class);
                bundle = new Bundle();
                bundle.putString("list_id", refId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        Log.d(TAG, messageEvent.getType());
        onEvent(messageEvent.getType(), messageEvent.getData());
    }

    @Override
    public void onEvent(String type, Object obj) {
        // New data goes through the handler as message 55 only when the event carries a payload;
        // MessageNoUpdate just hides the progress bar.
        if (obj != null &&
                type.equals("ReceivedNewMessage")) {
            mHandler.sendMessage(mHandler.obtainMessage(55, obj));
        } else if ("MessageNoUpdate".equals(type)) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
