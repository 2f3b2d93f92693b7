/*
 * Drives an admin home screen that shows a fleet picker, a day's task count, idle vehicle and
 * driver counts, and the newest alert and notification with unread badges. Nearly all work runs as
 * numbered messages on AdminHandler. UI callbacks, EventBus events and the HTTP helpers built with
 * mHandler post into it, so state changes happen one message at a time on the main thread. On
 * start the fragment asks for all fleets and fills the spinner. A spinner selection then queries
 * that fleet's shifts for the day in timestampFrom..timestampTo. The reply feeds a per-fleet
 * ShiftHelperBean, whose stats set the counters and are cached in FMApplication for the list
 * screens opened on click.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvevan.forklift.DriveActivity;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.MessageBean;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.ShiftHelperBean;
import com.pelvevan.forklift.bean.ShiftLoopBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.home.HomeActivity;
import com.pelvevan.forklift.management.schedule.IdleUserListActivity;
import com.pelvevan.forklift.management.schedule.IdleVehicleListActivity;
import com.pelvevan.forklift.management.schedule.ShiftListActivity;
import com.pelvevan.forklift.message.MessageAdapter;
import com.pelvevan.forklift.message.model.Message;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DataSetStatus;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.ShiftHttpHelper;
import com.pelvevan.forklift.utils.TimeSetUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class HomeAdminFragment extends Fragment implements View.OnClickListener, Spinner.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = HomeAdminFragment.class.getSimpleName();
    private static final boolean SHOW_FAKE_MESSAGE = false;

    /**
     * Values of Message.what handled by AdminHandler. Each code has exactly one case there, and
     * arg1, obj and the data bundle carry what the case reads.
     */
    private static final int MESSAGE_FLEET_INDEX_CHANGE = 1;
    private static final int MESSAGE_EVENT_CHECK_DATA_SET = 2;
    private static final int MESSAGE_EVENT_ALERT_GROUP_UPDATE = 3;
    private static final int MESSAGE_EVENT_MESSAGE_GROUP_UPDATE = 4;

    private static final int MESSAGE_EVENT_TASK_LIST_CLICK = 56;
    private static final int MESSAGE_EVENT_SWIPE_REFRESH = 58;
    private static final int MESSAGE_TRY_QUERY_SHIFT = 101;
    private static final int MESSAGE_SHIFT_RESPONSE_QUERY_SHIFT = 121;
    private static final int MESSAGE_TRY_QUERY_FLEET_SHIFT = 110;
    private static final int MESSAGE_EVENT_IDLE_LIST_CLICK = 111;
    private static final int MESSAGE_FLEET_RESPONSE_QUERY_INFO = 321;
    private static final int MESSAGE_TRY_QUERY_FLEET_INFO = 301;


    /**
     * Created in initView and set to null in onDestroy. onEvent checks it for null, so bus events
     * arriving after destruction are dropped.
     */
    private Handler mHandler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Spinner mFleetSpinner = null;
    private ProgressBar mProgressBar = null;
    /**
     * Both are Unix seconds, not milliseconds. They come from the arguments or default to today's
     * bounds in initView, and every MESSAGE_TRY_QUERY_SHIFT overwrites them with the range it
     * actually queried.
     */
    long timestampFrom;
    long timestampTo;

    /**
     * Spinner position of the selected fleet and an index into mFleetList, with -1 meaning none.
     * It is reset to -1 whenever a full fleet list arrives.
     */
    private int mCurrentFleetIndex = -1;
    private String mCurrentFleetId = null;
    /**
     * Each fleet's ShiftHelperBean is replaced by a new empty one each time the spinner is
     * refilled, and reset on each selection, so it only holds shifts from the latest query.
     */
    private HashMap<String, ShiftHelperBean> mShiftHelperBeanHashMap; //<FleetId, ShiftHelperBean>
    /**
     * Filled from every successful fleet reply and used as the gate for shift queries: a fleet
     * missing here makes MESSAGE_TRY_QUERY_FLEET_SHIFT retry.
     */
    private HashMap<String, FleetBean> mFleetHashMap; //<FleetId, FleetBean>
    /**
     * Holds the list from the last full fleet reply; getFleetId and getFleetName resolve spinner
     * positions through it.
     */
    private List<FleetBean> mFleetList;

    private UserHttpHelper mUserQueryHttpHelper;

    private FleetHttpHelper mFleetQueryHttpListener;
    private FleetHttpHelper mAllFleetQueryHttpListener;
    /**
     * Reference "now", reset to the current time on refresh and on each alert or message update.
     * The day and date labels read it only once, in initView.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.getDefault());
    private TextView alertTime_tv, message_tv, remindTime_tv, reminder_tv;
    private TextView mTextTaskCount, mTextIdleVehicleCount, mTextIdleDriverCount;

    private QBadgeView mAlertQBadgeView;
    private QBadgeView mReminderQBadgeView;
    /**
     * Newest notification and alert seen so far. They are kept across updates so that an older
     * item in a later status cannot replace the one shown.
     */
    private MessageBean mNotificationLatest;
    private Message mAlertLatestMessage;


    public static HomeAdminFragment newInstance() {
        HomeAdminFragment fragment = new HomeAdminFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave both timestamps at 0, which initView replaces with today's
        // bounds.
        Bundle args = getArguments();
        if (args != null) {
            timestampFrom = args.getLong("TimestampFrom");
            timestampTo = args.getLong("TimestampTo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_admin, container, false);
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this);

        initView(rootView);
        // Both status queries are posted after initView, so a status update that answers them
        // already finds mHandler set in onEvent.
        MessageEvent event1 = new MessageEvent("MessageGroupQueryStatus", null);
        postMessageEvent(event1);

        MessageEvent event2 = new MessageEvent("AlertGroupQueryStatus", null);
        postMessageEvent(event2);
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void initView(@NonNull final View view) {
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.home);


        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        final ScrollView scrollView = view.findViewById(R.id.scroll_view);
        if (scrollView != null) {
            // Pull-to-refresh is enabled only while the scroll view is at its top (scrollY 0).
            // Otherwise a swipe down inside the scrolled content would start a refresh.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(
                    () -> mSwipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0)
            );
        }
        mFleetSpinner = view.findViewById(R.id.spinner_fleet);
        mFleetSpinner.setOnItemSelectedListener(this);
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        // Both defaults are derived from calendar, i.e. the moment the fragment was created,
        // rounded by TimeSetUtil to that day's start and then its end. The milliseconds are
        // divided by 1000 to get seconds.
        if (timestampFrom == 0) {
            TimeSetUtil.roundDownCalendarDayStart(currentCalendar, calendar.getTimeInMillis());
            timestampFrom = currentCalendar.getTimeInMillis() / 1000;
        }

        if (timestampTo == 0) {
            TimeSetUtil.roundUpCalendarDayEnd(currentCalendar, calendar.getTimeInMillis());
            timestampTo = currentCalendar.getTimeInMillis() / 1000;
        }

        mShiftHelperBeanHashMap = new HashMap<>();
        // The handler must exist before the helpers below, because each helper is built around it
        // and posts its replies to it.
        mHandler = new AdminHandler(this);
        mFleetHashMap = new HashMap<>();
        // Fields outlive onDestroyView, so when the view is recreated these null checks keep the
        // existing helpers.
        if (mUserQueryHttpHelper == null)
            mUserQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        if (mFleetQueryHttpListener == null)
            mFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
        if (mAllFleetQueryHttpListener == null) {
            // A second fleet helper of the same type, marked with extra type 1. The fleet reply
            // case treats a nonzero ExtraType as a full list and rebuilds the spinner from it. The
            // single-fleet helper above only adds to mFleetHashMap.
            mAllFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
            mAllFleetQueryHttpListener.setExtraType(1);
        }

        mTextTaskCount = view.findViewById(R.id.tv_task_count);
        mTextIdleVehicleCount = view.findViewById(R.id.tv_idle_vehicle_count);
        mTextIdleDriverCount = view.findViewById(R.id.tv_idle_driver_count);

        ViewGroup vehicleIdleContainer = view.findViewById(R.id.ll_idle_vehicle);
        vehicleIdleContainer.setOnClickListener(this);

        ViewGroup driverIdleContainer = view.findViewById(R.id.ll_idle_driver);
        driverIdleContainer.setOnClickListener(this);

        ViewGroup taskContainer = view.findViewById(R.id.ll_task);
        taskContainer.setOnClickListener(this);

        ViewGroup alertNavigationContainer = view.findViewById(R.id.ll_alert_container);
        alertNavigationContainer.setOnClickListener(this);

        ViewGroup messageNavigationContainer = view.findViewById(R.id.ll_reminder_link_container);
        messageNavigationContainer.setOnClickListener(this);

        mProgressBar = view.findViewById(R.id.down_progress);
        TextView dayOfWeekTextView = view.findViewById(R.id.tv_day_of_week);
        DateFormat df = new SimpleDateFormat("EEEE", Locale.getDefault());
        dayOfWeekTextView.setText(df.format(calendar.getTime()));

        TextView dateTextView = view.findViewById(R.id.tv_date);
        df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        dateTextView.setText(df.format(calendar.getTime()));

        View driveContainer = view.findViewById(R.id.ll_drive_container);

        // The drive entry is shown and clickable only for users with driver permission; for others
        // it is removed from layout and made unfocusable.
        boolean isDriver = PermissionUtil.isDriverEnabled();
        if (isDriver) {
            driveContainer.setVisibility(View.VISIBLE);
            driveContainer.setClickable(true);
            driveContainer.setOnClickListener(v -> {
                if (v.getId() == R.id.ll_drive_container) {
                    Intent intent = new Intent(getActivity(), DriveActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            driveContainer.setVisibility(View.GONE);
            driveContainer.setClickable(false);
            driveContainer.setFocusable(false);
        }

        View alertAnchor = view.findViewById(R.id.alert_badge_anchor);
        // Both badges are configured identically. The alert one is driven by
        // updateLatestAlertMessageView and the reminder one by
        // updateLatestNotificationMessageView.
        mAlertQBadgeView = (QBadgeView) new QBadgeView(getContext()).bindTarget(alertAnchor);
        mAlertQBadgeView.setBadgeTextSize(12, true);
        mAlertQBadgeView.setBadgeTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_light_white));
        mAlertQBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.bar_green));
        mAlertQBadgeView.setShowShadow(false);
        mAlertQBadgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
        alertTime_tv = view.findViewById(R.id.tv_message_time);
        message_tv = view.findViewById(R.id.tv_message_desc);

        View messageAnchor = view.findViewById(R.id.reminder_badge_anchor);
        mReminderQBadgeView = (QBadgeView) new QBadgeView(getContext()).bindTarget(messageAnchor);
        mReminderQBadgeView.setBadgeTextSize(12, true);
        mReminderQBadgeView.setBadgeTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_light_white));
        mReminderQBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.bar_green));
        mReminderQBadgeView.setShowShadow(false);
        mReminderQBadgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
        remindTime_tv = view.findViewById(R.id.tv_reminder_time);
        reminder_tv = view.findViewById(R.id.tv_reminder_desc);

        // The message has an empty data bundle, so MESSAGE_TRY_QUERY_FLEET_INFO falls back to an
        // empty fleet id and queries all fleets. The progress bar stays visible until a fleet or
        // shift reply hides it.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TRY_QUERY_FLEET_INFO));
        mProgressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Removes every pending message, including a delayed MESSAGE_TRY_QUERY_FLEET_SHIFT retry,
        // so nothing runs against the destroyed fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_idle_driver:
            case R.id.ll_idle_vehicle: {
                android.os.Message message = mHandler.obtainMessage(MESSAGE_EVENT_IDLE_LIST_CLICK);
                // arg1 tells the handler which list to open: 2 for idle vehicles, 1 for idle
                // drivers.
                message.arg1 = v.getId() == R.id.ll_idle_vehicle ? 2 : 1;
                mHandler.sendMessage(message);
                break;
            }
            case R.id.ll_task: {
                android.os.Message message = mHandler.obtainMessage(MESSAGE_EVENT_TASK_LIST_CLICK);
                // The handler acts on MESSAGE_EVENT_TASK_LIST_CLICK only when arg1 is 5.
                message.arg1 = 5;
                mHandler.sendMessage(message);
                break;
            }
            case R.id.ll_alert_container:
            case R.id.ll_reminder_link_container: {
                Activity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).setCurrentItem(3, v.getId() == R.id.ll_alert_container ? 0 : 1);
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "spinner fleet selected " + position);
        // The selection is queued rather than handled inline, so it runs in order with the fleet
        // and shift replies already in the queue.
        android.os.Message message = mHandler.obtainMessage(MESSAGE_FLEET_INDEX_CHANGE);
        message.arg1 = position;
        mHandler.sendMessage(message);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Converts the stored second timestamps to Calendars and back, so from and end equal
     * timestampFrom and timestampTo. It always returns true.
     */
    private boolean queryShiftInfoRange(String fleetId, String driverId, String vehicleId) {
        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();

        calendarFrom.setTimeInMillis(timestampFrom * 1000);
        calendarTo.setTimeInMillis(timestampTo * 1000);

        long from = calendarFrom.getTimeInMillis() / 1000;
        long end = calendarTo.getTimeInMillis() / 1000;
        queryShiftInfo(from, end, fleetId, driverId, vehicleId);

        return true;
    }

    /**
     * Widens the range to whole days: from is rounded down to its day start and to is rounded up
     * to its day end. A to of 0 queries only from's day; for example, a from of 14:00 with to 0
     * yields that day's start and end. All values are seconds, multiplied by 1000 for TimeSetUtil.
     */
    private void queryShiftInfo(long from, long to, String fleetId, String driverId, String vehicleId) {
        Calendar calendar = Calendar.getInstance();
        TimeSetUtil.roundDownCalendarDayStart(calendar, from * 1000);
        long timestampQueryStart = calendar.getTimeInMillis() / 1000;

        if (to != 0) {
            TimeSetUtil.roundUpCalendarDayEnd(calendar, to * 1000);
        } else {
            //no end given, so query a single day
            TimeSetUtil.roundUpCalendarDayEnd(calendar, from * 1000);
        }

        long timestampQueryEnd = calendar.getTimeInMillis() / 1000;

        android.os.Message message = mHandler.obtainMessage(MESSAGE_TRY_QUERY_SHIFT);
        Bundle bundle = new Bundle();
        bundle.putLong("TimestampFrom", timestampQueryStart);
        bundle.putLong("TimestampTo", timestampQueryEnd);
        // Null or empty filters are left out of the bundle, and MESSAGE_TRY_QUERY_SHIFT then reads
        // them back as null.
        if (fleetId != null) {
            bundle.putString("FleetId", fleetId);
        }

        if (driverId != null && !driverId.isEmpty()) {
            bundle.putString("DriverId", driverId);
        }
        if (vehicleId != null && !vehicleId.isEmpty()) {
            bundle.putString("VehicleId", vehicleId);
        }
        message.setData(bundle);
        mHandler.sendMessage(message);
    }


    /**
     * An empty id asks for all fleets through the all-fleet helper, whose reply rebuilds the
     * spinner. Any other id asks for that one fleet, and its reply only adds to mFleetHashMap. The
     * token may be null if none is stored.
     */
    public void queryFleetInfo(@NonNull String fleetId) {
        String token = FMApplication.getSharedPreferences().getString("token", null);

        if (!fleetId.isEmpty()) {
            FleetHttpHelper.queryFleetInfo(mFleetQueryHttpListener, token, fleetId);
        } else {
            FleetHttpHelper.queryAllFleetInfo(mAllFleetQueryHttpListener, token);
        }
    }

    /**
     * Returns null for -1, for an index past the list, before any fleet list has arrived, or for a
     * null entry.
     */
    private String getFleetId(int index) {
        String fleetId = null;
        if (mFleetList != null && index > -1 && index < mFleetList.size()) {
            FleetBean bean = mFleetList.get(index);
            fleetId = bean != null ? bean.getId() : null;
        }
        return fleetId;
    }

    private String getFleetName(int index) {
        String fleetName = null;
        if (mFleetList != null && index > -1 && index < mFleetList.size()) {
            FleetBean bean = mFleetList.get(index);
            fleetName = bean != null ? bean.getFleetName() : null;
        }
        return fleetName;
    }

    /**
     * For each fleet it puts a fresh empty ShiftHelperBean under the fleet id, replacing any older
     * one, and fills the spinner with the names in list order. Spinner position i therefore names
     * beans.get(i). A null list changes nothing, and a null map or spinner skips only that part.
     */
    public static void handleShiftByFleet(HashMap<String, ShiftHelperBean> shiftHelperBeanHashMap,
                                          Spinner spinner,
                                          List<FleetBean> beans) {

        if (beans != null) {
            ArrayList<String> fleetNames = new ArrayList<>();
            for (int i = 0; i < beans.size(); i++) {
                String name = beans.get(i).getFleetName();
                fleetNames.add(name);
                String fleetId = beans.get(i).getId();

                ShiftHelperBean shiftHelperBean = new ShiftHelperBean(new HashMap<>());
                if (shiftHelperBeanHashMap != null) {
                    shiftHelperBeanHashMap.put(fleetId, shiftHelperBean);
                }

                Log.d(TAG, "create shiftHelpBean " + shiftHelperBean.toString() + " fleetName " + name + " , fleetId " + fleetId);

            }

            if (spinner != null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), R.layout.list_simple_item_center, fleetNames);
                adapter.setDropDownViewResource(R.layout.list_simple_item_checkable);
                spinner.setAdapter(adapter);
            }
        }
    }


    /**
     * Starts a shift query only for a fleet already in mFleetHashMap, and returns false without
     * querying otherwise.
     */
    private boolean queryFleetShiftInfoRange(@NonNull String fleetId) {
        FleetBean fleet = mFleetHashMap.get(fleetId);
        boolean ret = false;
        if (fleet != null) {
            ret = queryShiftInfoRange(fleetId, null, null);
        }
        return ret;
    }


    /**
     * Each shift is added in reply order to the given helper. A null helper means the shifts are
     * only logged, and a null list does nothing.
     */
    private void handleShiftResponse(List<ShiftBean> shiftBeans, ShiftHelperBean shiftHelperBean) {
        if (shiftBeans == null)
            return;

        List<String> loopBeanIds = null;
        for (int i = 0; i < shiftBeans.size(); i++) {

            ShiftBean bean = shiftBeans.get(i);
            if (bean.isLoop()) {
                if (bean.getLoopId() != null && !bean.getLoopId().isEmpty()) {
                    if (loopBeanIds == null)
                        loopBeanIds = new LinkedList<>();

                    if (!loopBeanIds.contains(bean.getLoopId())) {
                        loopBeanIds.add(bean.getLoopId());
                    }

                }
            }

            if (shiftHelperBean != null) {
                shiftHelperBean.addShiftBean(bean);
            }

            Log.d(TAG, " handleShiftResponse [ " + i + " ] shiftBeanId " +
                    bean.getId() + " driver " + bean.getDriverName()
                    + " shifthelperBean " + (shiftHelperBean != null ? shiftHelperBean.toString() : "NA"));
        }
    }

    /**
     * Sorting is skipped for a null or empty list. The spinner is only filled while the fragment
     * is attached, because the adapter needs the spinner's context.
     */
    private void setFleetSelector(List<FleetBean> fleetBeans) {
        List<FleetBean> fleets = fleetBeans;

        if (fleetBeans != null && !fleetBeans.isEmpty()) {
            fleets = FleetHttpHelper.sortFleetBeanByName(fleetBeans);
        }
        if (getContext() != null) {
            handleShiftByFleet(mShiftHelperBeanHashMap, mFleetSpinner, fleets);
        }

    }


    /**
     * Builds stats for the selected fleet from the day's shift group and caches them in
     * FMApplication. MESSAGE_EVENT_TASK_LIST_CLICK and MESSAGE_EVENT_IDLE_LIST_CLICK later read
     * them back by fleet id and timestampFrom. Null stats or lists count as 0, and an unknown
     * fleet leaves the counters unchanged.
     */
    private void setIdleInfo(ShiftHelperBean.ShiftGroupInfo shiftGroupInfo) {
        String fleetId = getFleetId(mCurrentFleetIndex);
        FleetBean fleetBean = fleetId != null ? mFleetHashMap.get(fleetId) : null;
        if (fleetBean != null) {
            ShiftHelperBean.ShiftStatsByFleetInfo shiftStatsByFleetInfo =
                    ShiftHelperBean.ShiftStatsByFleetInfo.newInstance(fleetBean, shiftGroupInfo);
            if (shiftStatsByFleetInfo != null) {
                FMApplication.putShiftStatsInfo(shiftStatsByFleetInfo);
            }
            List<String> idleDriverList = shiftStatsByFleetInfo != null ? shiftStatsByFleetInfo.getIdleDriverIDs() : null;
            List<String> idleVehicleList = shiftStatsByFleetInfo != null ? shiftStatsByFleetInfo.getIdleVehicleIDs() : null;
            int idleVehicleCount = idleVehicleList != null ? idleVehicleList.size() : 0;
            int idleDriverCount = idleDriverList != null ? idleDriverList.size() : 0;
            mTextIdleDriverCount.setText(String.valueOf(idleDriverCount));
            mTextIdleVehicleCount.setText(String.valueOf(idleVehicleCount));
        }
    }

    /**
     * Looks up the group for the day start of timestampFrom. The task count falls back to 0 when
     * the helper has no group for that day.
     */
    private void setShiftInfo(ShiftHelperBean shiftHelperBean) {
        DateFormat df = FMApplication.getFullDateFormat();
        Calendar calendarFrom = Calendar.getInstance();

        TimeSetUtil.roundDownCalendarDayStart(calendarFrom, timestampFrom * 1000);
        Log.d(TAG, "setShiftInfo date info " + df.format(calendarFrom.getTime())
                + " shiftHelpBean " + shiftHelperBean.toString());
        try {
            ShiftHelperBean.ShiftGroupInfo shiftGroupInfo = shiftHelperBean.getShiftGroupInfo(calendarFrom.getTimeInMillis() / 1000);
            if (shiftGroupInfo == null) {
                Log.d(TAG, "fail to find shift in " + df.format(calendarFrom.getTime()));
            }

            int count = shiftGroupInfo != null ? shiftGroupInfo.getTaskCount() : 0;
            mTextTaskCount.setText(String.valueOf(count));

            // With no shifts that day, an empty group spanning the day is built so the idle counts
            // are still computed and cached.
            if (shiftGroupInfo == null) {
                Calendar calendarTo = Calendar.getInstance();
                TimeSetUtil.roundUpCalendarDayEnd(calendarTo, calendarFrom.getTimeInMillis());
                shiftGroupInfo = new ShiftHelperBean.ShiftGroupInfo(calendarFrom, calendarTo);
            }
            setIdleInfo(shiftGroupInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh is routed through the handler like every other action, and
        // MESSAGE_EVENT_SWIPE_REFRESH stops the refresh indicator itself.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SWIPE_REFRESH));
    }


    public void postMessageEvent(@NonNull MessageEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The MAIN thread mode delivers on the UI thread, so onEvent can reach mHandler and the views
     * without extra posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        onEvent(event.getType(), event.getData());
    }

    /**
     * Alert and message status updates forward their data object unchanged. Any add, delete or
     * date change of cyclic or acyclic shifts triggers a full refresh. Other event types are
     * ignored.
     */
    public void onEvent(String type, Object obj) {
        Log.e(TAG, "onEvent " + type);
        if (mHandler != null) {
            if ("AlertGroupStatusUpdate".equals(type)) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ALERT_GROUP_UPDATE, obj));
            } else if ("MessageGroupStatusUpdate".equals(type)) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_MESSAGE_GROUP_UPDATE, obj));
            } else if ("AcyclicShiftDelete".equals(type)
                    || "CyclicShiftDelete".equals(type)
                    || "AcyclicShiftAdd".equals(type)
                    || "CyclicShiftAdd".equals(type)
                    || "AcyclicShiftDateChange".equals(type)
                    || "CyclicShiftDateChange".equals(type)) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SWIPE_REFRESH));
            }
        }
    }

    /**
     * A message with a nonzero timestamp replaces the stored latest when it is at least as new;
     * equal timestamps also replace. The view is filled only for a message just accepted whose day
     * differs by 0 from dateToday.
     */
    private void updateLatestAlertMessageView(Message message, int unreadCount, final Date dateToday) {
        int diffInDay;
        boolean validToUpdateLatestMessage = false;
        if (message != null) {
            if (message.getTimestamp() != 0) {
                if (mAlertLatestMessage == null || mAlertLatestMessage.getTimestamp() <= message.getTimestamp()) {
                    mAlertLatestMessage = message;
                    validToUpdateLatestMessage = true;
                }
            }
        }

        // With no stored alert the difference is -1, which counts as "not today".
        diffInDay = mAlertLatestMessage != null ?
                TimeSetUtil.getDiffInDay(dateToday.getTime() / 1000, mAlertLatestMessage.getTimestamp()) : -1;
        if (diffInDay != 0) {
            validToUpdateLatestMessage = false;
        }
        // Refresh passes a null message, so this branch never runs there and the unread count of
        // -1 is not used.
        if (validToUpdateLatestMessage) {
            if (unreadCount > 0) {
                mAlertQBadgeView.setVisibility(View.VISIBLE);
                mAlertQBadgeView.setBadgeNumber(unreadCount);
            } else {
                mAlertQBadgeView.setVisibility(View.GONE);
            }
            String text = String.format(Locale.getDefault(), "%s %s", MessageAdapter.convertLanguage(message.getEvent()), message.getPlateNo());
            message_tv.setText(text);
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            // Message timestamps are seconds, so they are multiplied by 1000L for Date; the L
            // keeps the product from overflowing int.
            Date date = new Date(message.getTimestamp() * 1000L);
            String timeContent = dateFormat.format(date);
            alertTime_tv.setText(timeContent);
        } else {
            if (diffInDay != 0) {
                message_tv.setText(R.string.no_data);
                alertTime_tv.setText("");
                mAlertQBadgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the alert view, a notification replaces the stored one only when strictly newer, so
     * equal create times keep the first.
     */
    private void updateLatestNotificationMessageView(MessageBean message, int unReadSize, final Date dateToday) {
        boolean validToUpdateLatestMessage = false;
        int diffInDay;

        Calendar todayCalendar = Calendar.getInstance(Locale.getDefault());
        // Resets the shared calendar to now; dateToday from the caller is what the day check uses.
        calendar.setTime(todayCalendar.getTime());

        if (message != null) {
            if (message.getCreateTime() != 0) {
                if (mNotificationLatest == null || mNotificationLatest.getCreateTime() < message.getCreateTime()) {
                    mNotificationLatest = message;
                    validToUpdateLatestMessage = true;
                }
            }
        }

        diffInDay = mNotificationLatest != null ?
                TimeSetUtil.getDiffInDay(dateToday.getTime() / 1000, mNotificationLatest.getCreateTime()) : -1;
        if (diffInDay != 0) {
            validToUpdateLatestMessage = false;
        }

        // The unread badge is set from unReadSize before the day check. The else branch below may
        // still hide it again.
        if (unReadSize > 0) {
            mReminderQBadgeView.setVisibility(View.VISIBLE);
            mReminderQBadgeView.setBadgeNumber(unReadSize);
        } else {
            mReminderQBadgeView.setVisibility(View.GONE);
        }

        // The subject is written only when non-null, so a null subject keeps the previous text
        // while the time is updated.
        if (validToUpdateLatestMessage) {
            if (message.getSubject() != null) {
                reminder_tv.setText(message.getSubject());
            }

            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date date = new Date(message.getCreateTime() * 1000L);

            String timeContent = dateFormat.format(date);
            remindTime_tv.setText(timeContent);
        } else {
            // A null message hides the badge and shows no data even when unReadSize is positive. A
            // non-null but older message from today leaves everything as it was.
            if (diffInDay != 0 || message == null) {
                reminder_tv.setText(R.string.no_data);
                remindTime_tv.setText("");
                mReminderQBadgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The handler holds the fragment only through a WeakReference, so queued or delayed messages
     * do not keep it alive. Each message is dropped once the fragment has been collected.
     */
    private static class AdminHandler extends Handler {
        private final WeakReference<HomeAdminFragment> adminFragmentWeakReference;

        public AdminHandler(HomeAdminFragment fragment) {
            adminFragmentWeakReference = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            HomeAdminFragment adminFragment = adminFragmentWeakReference.get();
            if (adminFragment == null) {
                return;
            }
            // msgString collects a failure text from the reply cases. It is shown as a toast after
            // the switch unless arg2 marks an expired login.
            String msgString = null;
            String fleetId = null;
            Intent idleListActivityIntent = null;
            Log.d(TAG, "handleMessage " + msg.what);
            switch (msg.what) {

                case MESSAGE_FLEET_INDEX_CHANGE: {
                    // arg1 is the spinner position, and refresh re-sends the current one. A
                    // position with no fleet id, such as -1, leaves both the helper reset and the
                    // shift query undone.
                    adminFragment.mCurrentFleetIndex = msg.arg1;
                    adminFragment.mCurrentFleetId = adminFragment.getFleetId(adminFragment.mCurrentFleetIndex);
                    fleetId = adminFragment.mCurrentFleetId;

                    if (fleetId != null && !fleetId.isEmpty()) {
                        // Resetting the helper before re-querying keeps shifts from an earlier
                        // query out of the new stats.
                        ShiftHelperBean shiftHelperBean = adminFragment.mShiftHelperBeanHashMap.get(fleetId);
                        if (shiftHelperBean != null) {
                            shiftHelperBean.reset();
                        } else {
                            Log.d(TAG, "mismatch status !!!!!");
                        }
                        FleetBean bean = null;
                        if (adminFragment.mFleetHashMap != null) {
                            bean = adminFragment.mFleetHashMap.get(fleetId);
                        }
                        // A fleet missing from the map is requested on its own. The shift request
                        // below then waits for it through the retry in
                        // MESSAGE_TRY_QUERY_FLEET_SHIFT.
                        if (bean == null) {
                            adminFragment.queryFleetInfo(fleetId);
                        }
                    }
                    if (fleetId != null) {
                        android.os.Message message = adminFragment.mHandler.obtainMessage(MESSAGE_TRY_QUERY_FLEET_SHIFT);
                        Bundle bundle = new Bundle();
                        bundle.putString("FleetId", fleetId);
                        message.setData(bundle);
                        adminFragment.mHandler.sendMessage(message);
                        Log.d(TAG, "will send message MESSAGE_TRY_QUERY_FLEET_SHIFT fleetId " + fleetId);
                    }
                    break;
                }

                case MESSAGE_TRY_QUERY_FLEET_SHIFT: {
                    Bundle bundle = msg.getData();
                    Log.d(TAG, "will send message MESSAGE_TRY_QUERY_FLEET_SHIFT bundle " + (bundle != null ? bundle.toString() : "null"));
                    if (bundle != null) {
                        fleetId = bundle.getString("FleetId", null);
                        if (fleetId != null) {
                            // The query runs only once the fleet is known. Otherwise the same
                            // bundle is re-sent every 3000 ms until the fleet arrives, a fleet
                            // query fails, or onDestroy clears the queue.
                            FleetBean fleetBean = adminFragment.mFleetHashMap.get(fleetId);
                            if (fleetBean != null) {
                                adminFragment.queryFleetShiftInfoRange(fleetId);
                            } else {
                                // fleet info not loaded yet, retry later
                                android.os.Message message = adminFragment.mHandler.obtainMessage(MESSAGE_TRY_QUERY_FLEET_SHIFT);
                                message.setData(bundle);
                                adminFragment.mHandler.sendMessageDelayed(message, 3000);
                            }
                        }
                    }
                    break;
                }
                case MESSAGE_FLEET_RESPONSE_QUERY_INFO: {
                    adminFragment.mProgressBar.setVisibility(View.GONE);
                    // arg1 1 marks success and 2 marks failure, with the list in obj and details
                    // in the data bundle.
                    if (msg.arg1 == 1) { //success
                        List<FleetBean> fleetBeans = (List<FleetBean>) msg.obj;
                        if (fleetBeans != null && !fleetBeans.isEmpty()) {
                            Bundle bundle = msg.getData();
                            Log.d(TAG, "handle MESSAGE_FLEET_RESPONSE_QUERY_INFO " + (bundle != null ? bundle.toString() : "NA"));
                            if (bundle != null) {
                                int extraType = bundle.getInt("ExtraType");
                                // A nonzero ExtraType marks a full-list reply from the all-fleet
                                // helper. It clears the map and selection and refills the spinner,
                                // and the spinner's next selection starts the shift query.
                                if (extraType != 0) {
                                    adminFragment.mFleetHashMap.clear();
                                    adminFragment.mCurrentFleetIndex = -1;
                                    adminFragment.mCurrentFleetId = null;
                                    adminFragment.mFleetList = fleetBeans;
                                    adminFragment.setFleetSelector(fleetBeans);
                                }

                            }

                            // Every reply, single or full, adds its fleets to the map; entries
                            // without an id are skipped.
                            for (int i = 0; i < fleetBeans.size(); i++) {
                                FleetBean bean = fleetBeans.get(i);
                                if (bean != null && bean.getId() != null) {
                                    adminFragment.mFleetHashMap.put(bean.getId(), bean);
                                }
                            }
                        } else {
                            FMApplication.showToast(R.string.no_fleet_avilable);
                        }
                    } else if (msg.arg1 == 2) {
                        adminFragment.mProgressBar.setVisibility(View.GONE);
                        msgString = FMApplication.getContext().getString(R.string.fail_to_query_fleet_info);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String errorMessage = bundle.getString("ErrorMessage", null);
                            if (errorMessage != null) {
                                msgString += errorMessage;
                            }
                        }
                        // A failed fleet query cancels pending shift retries, which would
                        // otherwise wait for a fleet that is not coming.
                        removeMessages(MESSAGE_TRY_QUERY_FLEET_SHIFT);
                    }
                    break;
                }
                case MESSAGE_TRY_QUERY_FLEET_INFO: {
                    // Message.getData never returns null, so a message sent without data gives an
                    // empty bundle, no FleetId, and a query for all fleets.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        fleetId = bundle.getString("FleetId", null);
                    }
                    if (fleetId == null) {
                        fleetId = "";
                    }
                    adminFragment.queryFleetInfo(fleetId);
                    break;
                }
                case MESSAGE_SHIFT_RESPONSE_QUERY_SHIFT: {
                    adminFragment.mProgressBar.setVisibility(View.GONE);
                    List<ShiftBean> shiftBeans;
                    if (msg.arg1 == 1) {
                        shiftBeans = (List<ShiftBean>) msg.obj;
                        // The shifts go to the fleet selected now; a reply for a fleet the user
                        // has since left is dropped.
                        fleetId = adminFragment.getFleetId(adminFragment.mCurrentFleetIndex);
                        // The reply bundle's OpaqueID must equal the current fleet id. A missing
                        // id reads as "", which never matches, and a null current fleet never
                        // matches either. Breaking here also skips the ShiftDataSetChange event.
                        if (!msg.getData().getString("OpaqueID", "").equals(fleetId)) {
                            break;
                        }
                        ShiftHelperBean shiftHelperBean = adminFragment.mShiftHelperBeanHashMap.get(fleetId);
                        if (shiftBeans != null) {
                            adminFragment.handleShiftResponse(shiftBeans, shiftHelperBean);
                            // Grouped stats are cleared and rebuilt for the day of timestampFrom
                            // after the new shifts are added. setShiftInfo then looks up the group
                            // for that same day.
                            shiftHelperBean.clearDateGroupInfo();
                            Calendar calendarFrom = Calendar.getInstance();
                            calendarFrom.setTimeInMillis(adminFragment.timestampFrom * 1000);
                            shiftHelperBean.statsShiftOnDay(calendarFrom);
                        }
                        // It runs even with a null shift list, so the counters still refresh from
                        // whatever the helper holds, and the helper is cached under the fleet id.
                        adminFragment.setShiftInfo(shiftHelperBean);
                        FMApplication.putShiftHelperBean(fleetId, shiftHelperBean);
                    } else if (msg.arg1 == 2) {
                        msgString = FMApplication.getContext().getString(R.string.fail_to_query_shift_info);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String errorMessage = bundle.getString("ErrorMessage");
                            if (errorMessage != null) {
                                msgString += errorMessage;
                            }
                        }
                    }
                    // Posted after both success and failure, so listeners learn the query has
                    // finished either way.
                    MessageEvent event = new MessageEvent("ShiftDataSetChange");
                    adminFragment.postMessageEvent(event);

                    break;
                }
                case MESSAGE_TRY_QUERY_SHIFT: {
                    adminFragment.mProgressBar.setVisibility(View.VISIBLE);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        long timestampFrom = bundle.getLong("TimestampFrom");
                        long timestampTo = bundle.getLong("TimestampTo");
                        fleetId = bundle.getString("FleetId", null);
                        String driverId = bundle.getString("DriverId", null);
                        String vehicleId = bundle.getString("VehicleId", null);
                        // The queried range replaces the fragment's own, so the stats, the cache
                        // lookups and the list screens all use the same day.
                        adminFragment.timestampFrom = timestampFrom;
                        adminFragment.timestampTo = timestampTo;
                        // Each query gets its own listener carrying its fleet id, so that a reply
                        // coming after the user has switched fleet is known by it.
                        HttpManager.HttpListener shiftListener = BaseHttpHelper.newInstance(101, adminFragment.mHandler);
                        ((BaseHttpHelper) shiftListener).setContextId(fleetId);
                        ShiftHttpHelper.handleQueryShift(shiftListener, timestampFrom, timestampTo, fleetId, driverId, vehicleId);
                    } else {
                        Log.d(TAG, "empty bundle");
                    }

                    break;
                }
                case MESSAGE_EVENT_TASK_LIST_CLICK: {
                    // Only opens the shift list when the cached stats for the current fleet and
                    // day hold at least one shift. Otherwise, including before any stats are
                    // cached, it shows an empty-list toast.
                    if (msg.arg1 == 5) {
                        fleetId = adminFragment.getFleetId(adminFragment.mCurrentFleetIndex);
                        ShiftHelperBean.ShiftStatsByFleetInfo shiftStatsByFleetInfo =
                                FMApplication.getShiftStatsInfo(fleetId, adminFragment.timestampFrom);
                        List<ShiftBean> shiftBeans = null;
                        if (shiftStatsByFleetInfo != null && shiftStatsByFleetInfo.getShiftGroupInfo() != null) {
                            shiftBeans = shiftStatsByFleetInfo.getShiftGroupInfo().getShiftBeans();
                        }

                        int taskCount = shiftBeans != null ? shiftBeans.size() : 0;
                        if (taskCount < 1) {
                            FMApplication.showToast(R.string.empty_list);
                        } else {
                            Intent listIntent = new Intent(adminFragment.getActivity(), ShiftListActivity.class);
                            listIntent.putExtra("FleetId", fleetId);
                            listIntent.putExtra("TimestampFrom", adminFragment.timestampFrom);
                            adminFragment.startActivity(listIntent);
                        }
                    }

                    break;
                }
                case MESSAGE_EVENT_ALERT_GROUP_UPDATE: {
                    // The status object must be a DataSetStatus. Its latest object is used only
                    // when it is an alert Message; otherwise null is passed, which can only clear
                    // a view whose alert is not from today.
                    if (msg.obj instanceof DataSetStatus) {
                        DataSetStatus dataSetStatus = (DataSetStatus) msg.obj;
                        Message message = null;
                        if (dataSetStatus.getLatestObject() instanceof Message) {
                            message = (Message) dataSetStatus.getLatestObject();
                        }
                        int unreadSize = dataSetStatus.getUnReadSize();
                        Calendar calendarTmp = Calendar.getInstance(Locale.getDefault());
                        adminFragment.calendar.setTime(calendarTmp.getTime());
                        adminFragment.updateLatestAlertMessageView(message, unreadSize, calendarTmp.getTime());
                    }
                    break;
                }
                case MESSAGE_EVENT_MESSAGE_GROUP_UPDATE: {
                    // Same as the alert case, but the latest object must be a MessageBean and the
                    // result goes to the reminder view.
                    if (msg.obj instanceof DataSetStatus) {
                        DataSetStatus dataSetStatus = (DataSetStatus) msg.obj;
                        MessageBean message = null;
                        if (dataSetStatus.getLatestObject() instanceof MessageBean) {
                            message = (MessageBean) dataSetStatus.getLatestObject();
                        }

                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        int unreadSize = dataSetStatus.getUnReadSize();
                        adminFragment.calendar.setTime(calendar.getTime());
                        adminFragment.updateLatestNotificationMessageView(message, unreadSize, calendar.getTime());
                    }
                    break;
                }

                case MESSAGE_EVENT_SWIPE_REFRESH:
                    // The pull indicator is stopped at once; the progress bar shows the ongoing
                    // shift query instead.
                    adminFragment.mSwipeRefreshLayout.setRefreshing(false);
                    Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
                    adminFragment.calendar.setTime(currentCalendar.getTime());
                    // Re-sending the current index re-runs the fleet and shift queries. The null
                    // alert update clears an alert left over from an earlier day, and the two
                    // events ask for fresh alert and message data.
                    sendMessage(obtainMessage(MESSAGE_FLEET_INDEX_CHANGE, adminFragment.mCurrentFleetIndex, 0));
                    MessageEvent event = new MessageEvent("AlertGroupRefresh", null);
                    adminFragment.postMessageEvent(event);
                    adminFragment.updateLatestAlertMessageView(null, -1, currentCalendar.getTime());
                    event = new MessageEvent("MessageRequireFresh", null);
                    adminFragment.postMessageEvent(event);
                    break;
                case MESSAGE_EVENT_CHECK_DATA_SET: {
                    // The fleet comes from the shift, or from its loop bean when the shift's own
                    // id is null or empty. A refresh happens only when it is the fleet shown now.
                    if (msg.obj instanceof ShiftBean) {
                        ShiftBean shiftBean = (ShiftBean) msg.obj;
                        ShiftLoopBean loopBean = shiftBean.getLoopBean();
                        fleetId = shiftBean.getFleetId() != null && !shiftBean.getFleetId().isEmpty() ?
                                shiftBean.getFleetId() : (loopBean != null ? loopBean.getFleetId() : null);
                        String currentFleetId = adminFragment.getFleetId(adminFragment.mCurrentFleetIndex);
                        if (currentFleetId != null && !currentFleetId.isEmpty() && currentFleetId.equals(fleetId)) {
                            android.os.Message message = obtainMessage(MESSAGE_EVENT_SWIPE_REFRESH);
                            sendMessage(message);
                        }

                    }
                    break;
                }
                case MESSAGE_EVENT_IDLE_LIST_CLICK: {
                    fleetId = adminFragment.getFleetId(adminFragment.mCurrentFleetIndex);
                    ShiftHelperBean.ShiftStatsByFleetInfo shiftStatsByFleetInfo =
                            FMApplication.getShiftStatsInfo(fleetId, adminFragment.timestampFrom);
                    int count = 0;
                    // arg1 2 opens idle vehicles and 1 opens idle drivers, each only when the
                    // cached stats list at least one entry.
                    if (msg.arg1 == 2) {
                        List<String> idleVehicles = shiftStatsByFleetInfo != null ?
                                shiftStatsByFleetInfo.getIdleVehicleIDs() : null;
                        count = idleVehicles != null ? idleVehicles.size() : 0;
                        if (count > 0) {
                            idleListActivityIntent = new Intent(adminFragment.getContext(), IdleVehicleListActivity.class);
                        }
                    } else if (msg.arg1 == 1) {
                        List<String> idleDrivers = shiftStatsByFleetInfo != null ?
                                shiftStatsByFleetInfo.getIdleDriverIDs() : null;
                        count = idleDrivers != null ? idleDrivers.size() : 0;
                        if (count > 0) {
                            idleListActivityIntent = new Intent(adminFragment.getContext(), IdleUserListActivity.class);
                        }
                    }

                    // Fleet id and name are added only when known, and TimestampFrom always, so
                    // the list screen shows the same fleet and day.
                    if (idleListActivityIntent != null) {
                        String fleetName = adminFragment.getFleetName(adminFragment.mCurrentFleetIndex);
                        if (fleetId != null)
                            idleListActivityIntent.putExtra("FleetId", fleetId);
                        idleListActivityIntent.putExtra("TimestampFrom", adminFragment.timestampFrom);
                        if (fleetName != null)
                            idleListActivityIntent.putExtra("FleetName", fleetName);
                        adminFragment.startActivity(idleListActivityIntent);
                    } else if (count < 1) {
                        FMApplication.showToast(R.string.empty_list);
                    }
                    break;
                }

                default:
                    break;
            }
            // arg1 2 is the failure value in the reply cases. An expired-login code in arg2
            // suppresses the failure toast.
            if (msg.arg1 == 2) {
                if (BaseHttpHelper.isLoginExpired(msg.arg2)) {
                    msgString = null;
                }
            }
            if (msgString != null) {
                FMApplication.showToast(msgString);
            }

        }
    }

}
