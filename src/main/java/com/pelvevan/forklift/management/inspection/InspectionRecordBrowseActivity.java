/*
 * Shows spot-inspection reports for one fleet or one driver on a calendar that can display a
 * month, a week or both. It fetches the reports for the range the calendar currently shows,
 * colours each day that has reports, and lists one day's reports grouped by vehicle. Almost every
 * step runs on InspectionRecordBrowseHandler: UI callbacks post messages, and the cases chain from
 * fleet list to fleet index change, query, response and record list. The fleet index, fleet list,
 * calendar mode, selected day and per-fleet report helpers are shared fields that these cases read
 * and write. Times passed between steps are in seconds, and each becomes milliseconds only when it
 * is put into a Calendar.
 */
package com.pelvevan.forklift.management.inspection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.dialog.DatePickerDialog;
import com.pelvevan.forklift.fragment.HomeAdminFragment;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.InspectionHttpHelper;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.TimeSetUtil;
import com.pelvevan.forklift.widget.InspectionRecordExpandableListView;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the calendar, spinner, child-click and swipe-refresh listeners itself. Each callback
 * does little more than post a message to mHandler, so the real work runs later, in order, on the
 * handler's thread.
 */
public class InspectionRecordBrowseActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnWeekChangeListener,
        CalendarView.OnYearViewChangeListener,
        CalendarView.OnViewChangeListener, AdapterView.OnItemSelectedListener,
        InspectionRecordExpandableListView.InspectionRecordVehicleExpandableListAdapter.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * The view is also looked up by id in initView, which replaces whatever this field held
     * before.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView mImageBack;
    /**
     * The back icon behaves like the system back key. The switch frame opens the popup built in
     * initView, so the popup must exist before either view can be tapped.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.fl_switch_view, R.id.img_back})
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.fl_switch_view:
                mPopupWindow.showAsDropDown(view);
                break;
            default:
                break;
        }
    }
    /**
     * Receives the select, month, week, year and view-change callbacks. The handler also reads its
     * current month or week days to decide which range to query.
     */
    private CalendarView mCalendarView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_year_month)
    TextView mTextYearMonth;
    /**
     * Holds the calendar and switches it between month-only, week-only and combined modes; expand
     * and shrink choose which of the views is visible.
     */
    private CalendarLayout mCalendarLayout;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.fl_switch_view)
    FrameLayout mSwitchViewFrameLayout;
    /**
     * Popup with three rows: month view, week view and jump to date. Created once in initView and
     * dismissed in onDestroy.
     */
    private PopupWindow mPopupWindow;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_count_container)
    ViewGroup ll_count_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_driver_count)
    TextView driverCountTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_vehicle_count)
    TextView vehicleCountTv;
    /**
     * Only shown to admins who have no DriverId extra. Its position feeds
     * MESSAGE_FLEET_INDEX_CHANGE and indexes mFleetList.
     */
    private Spinner mFleetSpinner;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.v_no_data)
    View v_no_data;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.exlistview_inspection)
    InspectionRecordExpandableListView exlistview_inspection;
    private ExpandableListView expandableListView;

    /**
     * Created in onCreate before anything posts to it, and set to null in onDestroy after its
     * queue is cleared.
     */
    private Handler mHandler;
    /**
     * Helper objects are created with mHandler; the response cases of the handler expect arg1 1
     * with a list in obj, or arg1 2 with an ErrorMessage extra.
     */
    private InspectionHttpHelper inspectionHttpHelper = null;
    /**
     * Used by queryFleetInfo for one fleet id; the handler uses the reply to fill the driver and
     * vehicle counts.
     */
    private FleetHttpHelper mFleetQueryHttpListener = null;
    /**
     * Created only when the fleet selector is shown. queryFleetInfo uses it for an empty fleet id,
     * so an empty-id query must come after onCreate has set it.
     */
    private FleetHttpHelper mAllFleetQueryHttpListener = null;

    /**
     * One report helper per key from getCurrentInspectionReportKey, either a fleet id or the
     * stored "Id" preference. The query response fills it and the record list reads it.
     */
    private HashMap<String, InspectionReportHelper> mGroupHelperHashMap;
    private ProgressBar mProgressBar = null;
    /**
     * Caches fleets by id so a fleet index change can fill the counts without another fleet query;
     * it is cleared whenever a new full fleet list arrives.
     */
    private HashMap<String, FleetBean> mFleetHashMap;
    // 1 - month view, 2 - week view, 3 - month and week view
    private int mCalendarShowMode;
    /**
     * Start time in seconds for setCalendarView. Zero means the calendar is not scrolled. Nothing
     * here sets it, so the first call receives zero.
     */
    private long mCalendarStartTime;
    /**
     * Index into mFleetList. -1 means no fleet is chosen, and the report key then falls back to
     * the stored "Id" preference.
     */
    private int mCurrentFleetIndex = -1;
    /**
     * The list whose positions match the spinner positions. It is set only when a fleet reply
     * carries a non-zero ExtraType.
     */
    private List<FleetBean> mFleetList;
    /**
     * Start of the day whose reports are listed, kept at midnight. It is compared with jump
     * targets to decide whether a new week or month must be fetched.
     */
    private Calendar mSelectedCalendar;
    /**
     * Set from the DriverId intent extra. When present, the fleet selector is hidden and every
     * record query is limited to this driver.
     */
    private String mDriverId;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Keeps the activity only through a WeakReference, so messages still queued do not keep it
     * reachable. A message that arrives after the activity is collected is dropped.
     */
    private static class InspectionRecordBrowseHandler extends Handler {
        private final WeakReference<InspectionRecordBrowseActivity> activityWeakReference;

        public InspectionRecordBrowseHandler (InspectionRecordBrowseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            // After the activity is collected get() returns null, and the message is ignored.
            InspectionRecordBrowseActivity activity = activityWeakReference.get();
            if (null == activity) {
                return;
            }
            Log.d(TAG, " handle message " + msg.what);
            String errorInfo = null;
            String fleetId = null;
            // Cases may post further messages instead of calling methods directly, so each step
            // runs after the current message finishes.
            switch (msg.what) {
                // Sent from onChildClick with the group index in arg1 and the child index in arg2;
                // the report is read again from the list's current adapter.
                case MESSAGE_SELECT_RECORD_ITEM: {
                    ExpandableListAdapter adapter = activity.expandableListView.getExpandableListAdapter();
                    InspectionReportBean bean = (InspectionReportBean) adapter.getChild(msg.arg1, msg.arg2);
                    if (bean != null) {
                        // A report without items shows an empty-list toast, and the early return
                        // also skips the error toast at the end of the method.
                        if (bean.getItems() == null || bean.getItems().isEmpty()) {
                            Log.d(TAG, "reportBean invalid items " + bean.getId() + " ,  info " + JSON.toJSONString(bean));
                            FMApplication.showToast(activity.getString(R.string.empty_list));
                            return;
                        }
                        // Groups the items before the bean is stored in FMApplication, where
                        // InspectionReportPresenterActivity can pick it up. Only bean.toString()
                        // travels in the intent.
                        bean.groupItemsByCategory();
                        FMApplication.setSpotInspectionReportBean(bean);
                        Intent intentToDetail = new Intent(activity, InspectionReportPresenterActivity.class);
                        intentToDetail.putExtra("OpaqueID", bean.toString());
                        activity.startActivity(intentToDetail);
                    } else {
                        Log.w(TAG, " fail to get child ( " + msg.arg1 + " , " + msg.arg2 + " )");
                    }
                }
                break;
                // Posted by the date picker with a midnight Calendar in obj; any other obj type is
                // ignored.
                case MESSAGE_JUMP_TO_DATE: {
                    if (msg.obj instanceof Calendar) {
                            Calendar calendar = (Calendar) msg.obj;
                            activity.handleDateJump(calendar);
                    }
                }
                break;
                // Opens the picker on the selected day and asks for the picked date to come back
                // as MESSAGE_JUMP_TO_DATE.
                case MESSAGE_SHOW_DATE_PICKER: {
                    activity.showDatePickerDialog(activity.mSelectedCalendar, MESSAGE_JUMP_TO_DATE);
                }
                break;
                // Reply to a fleet query: arg1 1 means success with a List<FleetBean> in obj, and
                // arg1 2 means failure with an optional ErrorMessage extra.
                case MESSAGE_FLEET_RESPONSE_QUERY_INFO:
                    if (msg.arg1 == 1) {
                        List<FleetBean> fleetInfoList = (List<FleetBean>) msg.obj;
                        if (fleetInfoList == null || fleetInfoList.isEmpty()) {
                            FMApplication.showToast(R.string.no_fleet_avilable);
                        } else {
                            Bundle bundle = msg.getData();
                            Log.d(TAG, "handle MESSAGE_FLEET_RESPONSE_QUERY_INFO "
                                    + (bundle == null ? "NA" : bundle.toString()));
                            if (bundle != null) {
                                // Only a reply whose bundle carries a non-zero ExtraType replaces
                                // the fleet list. Without that value the reply only updates the
                                // cache and the counts.
                                int extraType = bundle.getInt("ExtraType", 0);
                                if (extraType != 0) {
                                    activity.mFleetHashMap.clear();
                                    // The list is known to be non-empty here, so the index is
                                    // always reset to 0, the first fleet.
                                    activity.mCurrentFleetIndex = fleetInfoList.isEmpty() ? -1 : 0;
                                    activity.setFleetSelector(fleetInfoList);
                                    activity.mFleetList = fleetInfoList;
                                    // Posting the change makes the first fleet load its counts and
                                    // inspection records, the same path the spinner takes.
                                    sendMessage(obtainMessage(MESSAGE_FLEET_INDEX_CHANGE, activity.mCurrentFleetIndex, 0));
                                }
                            }
                            // Every fleet with an id is cached. The counts are overwritten once
                            // per fleet, so they end up showing the last fleet in the list.
                            for (int i = 0; i < fleetInfoList.size(); i++) {
                                FleetBean fleetBean = fleetInfoList.get(i);
                                if (fleetBean != null && fleetBean.getId() != null) {
                                    activity.mFleetHashMap.put(fleetBean.getId(), fleetBean);
                                    activity.updateFleetInfoView(fleetBean);
                                }
                            }
                        }
                    } else if (msg.arg1 == 2) {
                        // The failure text is built here and shown by the check at the end of
                        // handleMessage, unless the login has expired.
                        activity.mProgressBar.setVisibility(View.GONE);
                        errorInfo = activity.getString(R.string.fail_to_query_fleet_info);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            errorInfo += bundle.getString("ErrorMessage", "");
                        }
                    }
                    break;
                // Lists one day's reports. TimestampFrom holds that day in seconds; a missing or
                // zero value falls back to today's date on the calendar.
                case MESSAGE_SHOW_RECORD_INFO_LIST: {
                    Bundle data = msg.getData();
                    long date = 0;
                    // With no helper for the current key, for example before any query reply,
                    // nothing is listed.
                    InspectionReportHelper reportHelper = activity.getCurrentInspectionReportHelper();
                    if (reportHelper != null ) {
                        if (data != null) {
                            date = data.getLong("TimestampFrom");
                            if (date != 0) {
                                // show  selected date
                                Calendar calendar = Calendar.getInstance();
                                // The bundle holds seconds, so it is multiplied by 1000 before it
                                // goes into the Calendar.
                                calendar.setTimeInMillis(date * 1000);
                                activity.setRecordInfo(calendar, reportHelper);
                            }
                        }
                        if (date == 0) {
                            // show currDate info
                            activity.setTodayRecordInfo(reportHelper);
                        }
                    }
                }
                break;
                // arg1 is the new spinner position. The case refreshes the fleet counts, clears
                // the old marks and list, then starts a record query.
                case MESSAGE_FLEET_INDEX_CHANGE:
                    // update ui info
                    activity.mCurrentFleetIndex = msg.arg1;
                    // getFleetId returns null for -1 or an index outside mFleetList, and the
                    // driver and vehicle counts are then left unchanged.
                    fleetId = activity.getFleetId(activity.mCurrentFleetIndex);
                    if (fleetId != null && !fleetId.isEmpty()) {
                        FleetBean fleetBean = null;
                        if (activity.mFleetHashMap != null) {
                            fleetBean = activity.mFleetHashMap.get(fleetId);
                        }
                        if (fleetBean != null) {
                            activity.updateFleetInfoView(fleetBean);
                        } else {
                            // A fleet missing from the cache is fetched by id; its reply fills the
                            // counts later.
                            activity.queryFleetInfo(fleetId);
                        }
                    }
                    // Clears the helper's date groups, the calendar marks and the list before the
                    // new query, so old data is not shown while it loads.
                    InspectionReportHelper reportHelper = activity.getCurrentInspectionReportHelper();
                    activity.resetStatsProgressView(reportHelper);
                    // Without a FleetId extra the query is sent with a null fleet id, which is the
                    // path used for a single driver.
                    Message queryFleetProgressMessage = obtainMessage(MESSAGE_TRY_QUERY_INSPECTION_RECORD);
                    if (fleetId != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FleetId", fleetId);
                        queryFleetProgressMessage.setData(bundle);
                    }
                    sendMessage(queryFleetProgressMessage);
                    break;
                // Reply to the record query: arg1 1 with a List<InspectionReportBean> in obj, or
                // arg1 2 with an optional ErrorMessage extra.
                case MESSAGE_QUERY_INSPECTION_RECORD_RESPONSE:
                    if (msg.arg1 == 1) {
                        // parser report
                        List<InspectionReportBean> infoList = (List<InspectionReportBean>) msg.obj;
                        // The helper is keyed by the same current key that the record list later
                        // uses to look it up, so both always refer to the same fleet.
                        InspectionReportHelper reportHelper4Stats = activity.getCurrentInspectionReportHelper();
                        if (reportHelper4Stats == null) {
                            reportHelper4Stats = new InspectionReportHelper();
                            String fleetIdKey = activity.getCurrentInspectionReportKey();
                            activity.mGroupHelperHashMap.put(fleetIdKey, reportHelper4Stats);
                        }
                        // Clearing first makes the helper reflect only this reply, not records
                        // from an earlier range.
                        reportHelper4Stats.clear();
                        reportHelper4Stats.addSportInspectionRecord(infoList);
                        Calendar calendarStart = Calendar.getInstance();
                        Calendar calendarEnd = Calendar.getInstance();
                        // The range is read from the calendar again at reply time, so the stats
                        // and marks cover whatever month or week is visible now.
                        activity.getCalendarRange(calendarStart, calendarEnd);
                        // The range is converted from milliseconds to seconds for the helper, the
                        // same unit that drawProgress expects.
                        reportHelper4Stats.statsSportInspectionByDate(calendarStart.getTimeInMillis() / 1000, calendarEnd.getTimeInMillis() / 1000);
                        activity.drawProgress(calendarStart.getTimeInMillis() / 1000, calendarEnd.getTimeInMillis() / 1000, reportHelper4Stats);
                        // change ui to stop progress
                        activity.mProgressBar.setVisibility(View.GONE);
                        // The list is rebuilt for mSelectedCalendar once the stats exist. Without
                        // a selected day the message carries no bundle and falls back to today.
                        Message showRecordDateListMessage = obtainMessage(MESSAGE_SHOW_RECORD_INFO_LIST);
                        if (activity.mSelectedCalendar != null) {
                            Bundle bundle = new Bundle();
                            long time = activity.mSelectedCalendar.getTimeInMillis() / 1000;
                            bundle.putLong("TimestampFrom", time);
                            showRecordDateListMessage.setData(bundle);
                        }
                        sendMessage(showRecordDateListMessage);
                    } else if (msg.arg1 == 2) {
                        // Hides the spinner and builds the failure text; the check at the end of
                        // the method decides whether to show it.
                        activity.mProgressBar.setVisibility(View.GONE);
                        errorInfo = activity.getString(R.string.fail_to_query_inspection_record);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            errorInfo += bundle.getString("ErrorMessage", "");
                        }
                    }
                    break;
                // Shows the progress bar and queries the visible range, filtered by fleet id if
                // the bundle carries one.
                case MESSAGE_TRY_QUERY_INSPECTION_RECORD:
                    activity.mProgressBar.setVisibility(View.VISIBLE);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        fleetId = bundle.getString("FleetId");
                    }
                    activity.queryInspectionRecord(null, fleetId);
                    break;

                // arg1 1 asks for month only, 2 for week only and 3 for the combined mode. notify
                // is set only when the visible range changes, and only then is a new query posted.
                case MESSAGE_SHOW_MONTH_WEEK_CALENDAR_VIEW:
                    boolean notify = false;
                    // Month only: a query is needed only if the layout was shrunk, showing a week,
                    // before it expands.
                    if (msg.arg1 == 1) {
                        notify = !activity.mCalendarLayout.isExpand();
                        activity.mCalendarShowMode = msg.arg1;
                        activity.mCalendarLayout.setModeOnlyMonthView();
                        activity.mCalendarLayout.expand();
                    } else if (msg.arg1 == 2) {
                        // Week only: a query is needed only if the layout was expanded, showing a
                        // month, before it shrinks.
                        notify = activity.mCalendarLayout.isExpand();
                        activity.mCalendarShowMode = msg.arg1;
                        activity.mCalendarLayout.setModeOnlyWeekView();
                        activity.mCalendarLayout.shrink();
                    } else if (msg.arg1 == 3) {
                        // Combined mode queries only when leaving week-only mode, because
                        // expanding then shows a whole month.
                        activity.mCalendarLayout.setModeBothMonthWeekView();
                        // Checked before mCalendarShowMode is overwritten, so the previous mode
                        // decides whether to expand.
                        if (activity.mCalendarShowMode == 2) {
                            if (!activity.mCalendarLayout.isExpand()) {
                                activity.mCalendarLayout.expand();
                            }
                            notify = true;
                        }
                        activity.mCalendarShowMode = msg.arg1;
                    }
                    // The query uses the fleet currently selected, or none when the index is -1.
                    if (notify) {
                        Message queryMessage = obtainMessage(MESSAGE_TRY_QUERY_INSPECTION_RECORD);
                        fleetId = activity.getFleetId(activity.mCurrentFleetIndex);
                        if (fleetId != null) {
                            Bundle queryBundle = new Bundle();
                            queryBundle.putString("FleetId", fleetId);
                            queryMessage.setData(queryBundle);
                        }
                        sendMessage(queryMessage);
                    }
                    break;

                // A tap on a calendar day only re-lists records already loaded; no new query is
                // made.
                case MESSAGE_CALENDAR_DATE_SELECT_PICK:
                    Calendar calendar = (Calendar) msg.obj;
                    if (activity.mCalendarView.isYearSelectLayoutVisible()) {
                        Log.w(TAG, " Year view is visible ");
                    }
                    Message selectMessages = obtainMessage(MESSAGE_SHOW_RECORD_INFO_LIST);
                    Bundle selectBundle = new Bundle();
                    selectBundle.putLong("TimestampFrom", calendar.getTimeInMillis() / 1000);
                    selectMessages.setData(selectBundle);
                    sendMessage(selectMessages);
                    // Stored after posting the list message; that message carries its own
                    // timestamp, so the order does not change what is shown.
                    activity.mSelectedCalendar = calendar;
                    break;
                // arg1 2 comes from a month change and arg1 1 from a week change. Only the kind
                // that matches the current mode queries again; any other value, including 0, does
                // nothing.
                case MESSAGE_SCROLL_TO_CALENDAR_DATE:
                    int scrollResponse = msg.arg1;
                    fleetId = activity.getFleetId(activity.mCurrentFleetIndex);
                    // Month changes matter only in modes 1 and 3, where the query range is the
                    // whole visible month.
                    if (scrollResponse == 2) {
                        if (activity.mCalendarShowMode == 1 || activity.mCalendarShowMode == 3) {
                            // query current month
                            activity.mProgressBar.setVisibility(View.VISIBLE);
                            activity.queryInspectionRecord(null, fleetId);
                        }
                    } else if (scrollResponse == 1) {
                        // Week changes matter only in mode 2, where the query range is the visible
                        // week.
                        if (activity.mCalendarShowMode == 2) {
                            // query current week
                            activity.mProgressBar.setVisibility(View.VISIBLE);
                            activity.queryInspectionRecord(null, fleetId);
                        }
                    }
                    break;
                // A missing or null FleetId becomes an empty string, which queryFleetInfo treats
                // as a request for all fleets.
                case MESSAGE_SHOW_ALL_FLEET_INFO:
                    Bundle fleetQueryBundle = msg.getData();
                    String queryFleetId = null;
                    if (fleetQueryBundle != null) {
                        queryFleetId = fleetQueryBundle.getString("FleetId", null);
                    }
                    if (queryFleetId == null) {
                        queryFleetId = "";
                    }
                    activity.queryFleetInfo(queryFleetId);
                    break;
                // Used by pull-to-refresh and by the refresh text in the empty view. It stops the
                // refresh spinner and replays the fleet index change, which reloads the counts and
                // records.
                case MESSAGE_REFRESH_PRESENT_DATA:
                    activity.mRefreshLayout.setRefreshing(false);
                    activity.mHandler.sendMessage(activity.mHandler.obtainMessage(MESSAGE_FLEET_INDEX_CHANGE, activity.mCurrentFleetIndex, 0));
                    break;
                default:
                    break;
            }
            // Any message with arg1 2 whose arg2 is an expired-login code has its toast
            // suppressed.
            if (msg.arg1 == 2) {
                if (BaseHttpHelper.isLoginExpired(msg.arg2)) {
                    errorInfo = null;
                }
            }
            if (errorInfo != null) {
                FMApplication.showToast(errorInfo);
            }
        }
    }

    /**
     * Order matters: the handler and helpers must exist before initView and the first message, and
     * initView must run first because it reads DriverId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_record_browse);
        // create handler to handle message
        mHandler = new InspectionRecordBrowseHandler(this);
        // create listener
        inspectionHttpHelper = (InspectionHttpHelper)BaseHttpHelper.newInstance(108, mHandler);
        // mFleetQueryHttpListener serves single-fleet lookups; the all-fleet helper is created
        // below only when the selector is shown.
        mFleetQueryHttpListener = (FleetHttpHelper)BaseHttpHelper.newInstance(104, mHandler);
        mGroupHelperHashMap = new HashMap<>();
        mFleetHashMap = new HashMap<>();
        // Whether the fleet selector is shown depends on PermissionUtil.isAdminEnabled(300).
        boolean bShowFleetSelector = PermissionUtil.isAdminEnabled(300);
        // initView hides the selector itself for a driver, but only its own copy of the flag
        // changes, so the flag is checked again below.
        initView(bShowFleetSelector);
        Message message = null;
        // A DriverId extra limits the screen to one driver, so no fleet list is loaded.
        if (mDriverId != null && !mDriverId.isEmpty()) {
            // show present driver info
            bShowFleetSelector = false;
        }
        // Admins first load all fleets; that reply fills the spinner and then starts the record
        // query through the fleet index change.
        if (bShowFleetSelector) {
            // Flagged with setExtraType(1), which the fleet reply case checks through the
            // ExtraType value before replacing the list.
            mAllFleetQueryHttpListener = (FleetHttpHelper)BaseHttpHelper.newInstance(104, mHandler);
            mAllFleetQueryHttpListener.setExtraType(1);
            message = mHandler.obtainMessage(MESSAGE_SHOW_ALL_FLEET_INFO);
        } else {
            // Without the selector the records are queried at once with no fleet id and, if set,
            // with mDriverId.
            message = mHandler.obtainMessage(MESSAGE_TRY_QUERY_INSPECTION_RECORD);
        }
        if (message != null) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Removes every pending message before mHandler is set to null, so no queued step runs on a
     * closing activity.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * Rounds the tapped day down to midnight and hands it to the handler, which lists that day's
     * loaded reports.
     */
    @Override
    public void onCalendarSelect(@NonNull com.haibin.calendarview.Calendar calendar, boolean isClick) {
        Message selectMessages = mHandler.obtainMessage(MESSAGE_CALENDAR_DATE_SELECT_PICK);
        Calendar selectCalendar = Calendar.getInstance();
        // The library calendar supplies milliseconds, and the local Calendar is set to the start
        // of that day.
        TimeSetUtil.roundDownCalendarDayStart(selectCalendar, calendar.getTimeInMillis());
        Log.d(TAG, "onCalendarSelect " + calendar.getYear() + " select data " + FMApplication.getFullDateFormat().format(selectCalendar.getTime()));
        selectMessages.obj = selectCalendar;
        mHandler.sendMessage(selectMessages);
    }

    /**
     * getCurMonth returns the month of today, not of the shown page, so the header shows the new
     * year with today's month.
     */
    @Override
    public void onYearChange(int year) {
        setYearMonth(year, mCalendarView.getCurMonth());
    }

    /**
     * Updates the header and posts a scroll message with arg1 2; it queries again only in month or
     * combined mode.
     */
    @Override
    public void onMonthChange(int year, int month) {
        Log.d(TAG, "onMonthChange " + year + " - " + month);
        setYearMonth(year, month);
        Message msgScroll = mHandler.obtainMessage(MESSAGE_SCROLL_TO_CALENDAR_DATE);
        msgScroll.arg1 = 2;
        mHandler.sendMessage(msgScroll);
    }

    /**
     * Posts arg1 1, which queries again only in week-only mode.
     */
    @Override
    public void onWeekChange(List<com.haibin.calendarview.Calendar> weekCalendars) {
        Message msgScroll = mHandler.obtainMessage(MESSAGE_SCROLL_TO_CALENDAR_DATE);
        msgScroll.arg1 = 1;
        mHandler.sendMessage(msgScroll);
    }

    @Override
    public void onViewChange(boolean isMonthView) {
        Log.d(TAG, "onViewChange " + isMonthView);
    }

    @Override
    public void onYearViewChange(boolean isClose) {
        Log.d(TAG, "onYearViewChange " + isClose);
    }

    /**
     * Fills the driver and vehicle count labels; a null list counts as zero.
     */
    public void updateFleetInfoView(@NonNull FleetBean fleetInfo) {
        Log.d(TAG, "updateFleetInfoView fleetInfo " + JSON.toJSONString(fleetInfo));
        List<String> drivers = fleetInfo.getFleetDriver();
        int size = 0;
        if (drivers != null) {
            size = drivers.size();
        }
        driverCountTv.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.driver), size));

        if (fleetInfo.getFleetVehicle() != null) {
            size = fleetInfo.getFleetVehicle().size();
        } else {
            size = 0;
        }
        vehicleCountTv.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.vehicle), size));
    }

    /**
     * The library's month is 1-based, so "%d-%02d" prints a year, a dash and a two-digit month.
     */
    @SuppressLint("SetTextI18n")
    private void setYearMonth(int year, int month) {
        mTextYearMonth.setText(String.format(Locale.getDefault(), "%d-%02d", year, month));
    }

    /**
     * Clears the date grouping of the given helper, if any, and removes every calendar mark and
     * the list adapter, leaving an empty view until a new reply arrives.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void resetStatsProgressView(InspectionReportHelper reportHelper) {
        if (reportHelper != null) {
            reportHelper.clearDateGroupInfo();
        }
        mCalendarView.clearSchemeDate();
        expandableListView.setAdapter((ExpandableListAdapter)null);
    }
    /**
     * Reads the DriverId and title extras, wires the calendar, popup, spinner, refresh and scroll
     * listeners, and sets mSelectedCalendar to today at midnight.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(boolean bShowFleetSelector) {
        // The extras come from getIntent() again rather than from the local copy; both come from
        // the same activity intent.
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = getIntent().getExtras();
        }
        String title = null;
        if (bundle != null) {
            mDriverId = bundle.getString("DriverId", null);
            title = bundle.getString("title", null);
        }
        // A driver id always hides the fleet selector, whatever the caller passed in.
        if (mDriverId != null && !mDriverId.isEmpty()) {
            bShowFleetSelector = false;
        }
        // Without a title extra the default inspection record title is used.
        if (title == null) {
            title = getString(R.string.inspection_record);
        }

        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText(title);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mImageBack = findViewById(R.id.img_back);
        mImageBack.setVisibility(View.VISIBLE);
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarLayout = findViewById(R.id.calendarLayout);
        mCalendarView.setOnViewChangeListener(this);
        mCalendarView.setOnYearViewChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        // mCalendarShowMode starts at 0 and mCalendarStartTime at 0, so this picks week-only mode
        // and does not scroll.
        setCalendarView(mCalendarShowMode, mCalendarStartTime);
        setYearMonth(mCalendarView.getCurYear(), mCalendarView.getCurMonth());
        // getCurMonth is 1-based and Calendar.MONTH is 0-based, hence the -1; rounding then clears
        // the hour, minute, second and millisecond fields.
        mSelectedCalendar = Calendar.getInstance();
        mSelectedCalendar.set(mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        TimeSetUtil.roundDownCalendarDayStart(mSelectedCalendar, mSelectedCalendar.getTimeInMillis());
        // The anchor passed here is not used to place the popup; onClick places it under the
        // tapped view.
        mPopupWindow = initSwitchViewPopUpWindow(mSwitchViewFrameLayout);
        mFleetSpinner = findViewById(R.id.spinner_fleet);
        // Hides or shows the spinner's container, not only the spinner itself.
        int visibility = View.GONE;
        if (bShowFleetSelector) {
            visibility = View.VISIBLE;
        }
        ViewGroup fl_spinner_container = findViewById(R.id.fl_spinner_container);
        if (fl_spinner_container != null) {
            fl_spinner_container.setVisibility(visibility);
        }
        // The refresh text inside the empty-data view triggers the same reload as pull-to-refresh.
        TextView tv_refresh = v_no_data.findViewById(R.id.tv_refresh);
        if (tv_refresh != null) {
            tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.tv_refresh:
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_PRESENT_DATA));
                            break;
                    }
                }
            });
        }

        // Each spinner selection posts a fleet index change with the new position.
        mFleetSpinner.setOnItemSelectedListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
        mProgressBar.setVisibility(View.GONE);
        // The count row starts hidden, with both counts at zero.
        ll_count_container.setVisibility(View.GONE);
        driverCountTv.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.driver), 0));
        vehicleCountTv.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.vehicle), 0));
        // The wrapper view supplies the inner ExpandableListView, which every later list update
        // uses.
        expandableListView = exlistview_inspection.getExpandableListView();
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Pull-to-refresh is enabled only while the list is scrolled to its very top, so a
            // downward swipe inside the list scrolls it instead of refreshing.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstView = view.getChildAt(firstVisibleItem);
                // The test only passes when firstVisibleItem is 0, where child index 0 and adapter
                // position 0 are the same row; an empty list counts as at the top.
                if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                    mRefreshLayout.setEnabled(true);
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Mode 1 is month, 2 is week and 3 is combined; 0 is treated as week. A timestamp in seconds
     * scrolls the calendar to that day; any other mode is logged, and then neither the mode nor
     * the scroll changes.
     */
    private void setCalendarView(int mode, long timestamp) {
        boolean canUse = true;
        switch (mode) {
            case 1:
                mCalendarLayout.setModeOnlyMonthView();
                mCalendarShowMode = 1;
                break;
            case 2:
                mCalendarLayout.setModeOnlyWeekView();
                mCalendarShowMode = 2;
                break;
            case 3:
                mCalendarLayout.setModeBothMonthWeekView();
                mCalendarShowMode = 3;
                break;
            // The zero default maps to week-only mode, and mCalendarShowMode is stored as 2, not
            // 0.
            case 0:
                mCalendarLayout.setModeOnlyWeekView();
                mCalendarShowMode = 2;
                break;
            default:
                canUse = false;
                Log.d(TAG, "not support view mode " + mode);
        }
        // A zero timestamp means keep the calendar where it is.
        if (timestamp != 0 && canUse) {
            Calendar calendar = Calendar.getInstance();
            TimeSetUtil.roundDownCalendarDayStart(calendar, timestamp * 1000);
            DateFormat dateFormat = FMApplication.getFullDateFormat();
            Log.d(TAG, "need scroll to " + dateFormat.format(calendar.getTime()));
            // The library uses 1-based months, so Calendar.MONTH + 1 is passed.
            mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), true);
        }
    }

    /**
     * Builds the month/week/jump popup with a transparent background and sizes it to its widest
     * row.
     */
    private PopupWindow initSwitchViewPopUpWindow(@NonNull View anchor) {
        View inflate = getLayoutInflater().inflate(R.layout.list_calendar_switch, null);
        int popWindowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(inflate, popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView lv_calendar_switch = inflate.findViewById(R.id.lv_switch);
        String[] spinnerArray = {getString(R.string.month_view), getString(R.string.week_view), getString(R.string.jump_to_date)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.list_simple_item, spinnerArray);
        lv_calendar_switch.setAdapter(adapter);
        // Rows map to handler messages: row 0 sends combined mode 3, row 1 sends week mode 2 and
        // row 2 opens the date picker; each of them dismisses the popup.
        lv_calendar_switch.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_MONTH_WEEK_CALENDAR_VIEW, 3, 0));
                    mPopupWindow.dismiss();
                    break;
                case 1:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_MONTH_WEEK_CALENDAR_VIEW, 2, 0));
                    mPopupWindow.dismiss();
                    break;
                case 2:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_DATE_PICKER));
                    mPopupWindow.dismiss();
                    break;
                default:
                    FMApplication.showToast(getString(R.string.service_is_not_support_yet));
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A WRAP_CONTENT width would not give the popup the size of its widest row, so the width
        // is measured from the adapter and set explicitly.
        int contentWidth = DisplayUtil.measureContentWidth(adapter, getBaseContext());
        popupWindow.setWidth(contentWidth);
        return popupWindow;
    }
    /**
     * Opens a date picker on the given day; the picked day is posted at midnight as a Calendar in
     * obj with code respWhat, and a respWhat of 0 posts nothing.
     */
    private void showDatePickerDialog(@NonNull Calendar calendar, final int respWhat) {
        // The picker's month is put into Calendar.set unchanged, so it is treated as 0-based.
        DatePickerDialog dialog = new DatePickerDialog(null, (view, year, month, dayOfMonth) -> {
            Log.d(TAG, "onDateSet " + year + " month " + month + " dayOfMonth " + dayOfMonth);
            Calendar select = Calendar.getInstance(Locale.getDefault());
            // Hour, minute and second are set to 0 here and milliseconds just below, so the posted
            // Calendar is exactly midnight.
            select.set(year, month, dayOfMonth, 0, 0, 0);
            select.set(Calendar.MILLISECOND, 0);
            if (respWhat != 0) {
                Message message = mHandler.obtainMessage(respWhat);
                message.obj = select;
                mHandler.sendMessage(message);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.showNow(getSupportFragmentManager(), "DatePicker");
    }
    /**
     * Scrolls the calendar to the picked day and decides whether a new query is needed by
     * comparing it with the previous selected day. The verdict goes out in arg1 of
     * MESSAGE_SCROLL_TO_CALENDAR_DATE.
     */
    private void handleDateJump(@NonNull Calendar calendar) {
        boolean bYearEquals = false;
        boolean bMonthEquals = false;
        boolean bWeekEquals = false;
        // Month and week are compared only within the same year; with no previous day all three
        // flags stay false, so a refetch is requested.
        if (mSelectedCalendar != null) {
            bYearEquals = calendar.get(Calendar.YEAR) == mSelectedCalendar.get(Calendar.YEAR);
            if (bYearEquals) {
                bMonthEquals = calendar.get(Calendar.MONTH) == mSelectedCalendar.get(Calendar.MONTH);
                // WEEK_OF_YEAR depends on the Calendar's locale rules for the first day of the
                // week.
                bWeekEquals = calendar.get(Calendar.WEEK_OF_YEAR) == mSelectedCalendar.get(Calendar.WEEK_OF_YEAR);
            }
        }
        // Replaced before the scroll, so the record list built after the next reply uses the new
        // day.
        mSelectedCalendar = calendar;
        int respValue = 0;
        // Example in week mode 2: a jump to another day in the same week leaves respValue 0, so
        // the scroll case does not query; a jump to another week gives 1, which queries the new
        // week.
        switch (mCalendarShowMode) {
            case 2:
                if (!bWeekEquals) {
                    respValue = 1;
                }
                break;
            case 1:
                if (!bMonthEquals) {
                    respValue = 2;
                }
                break;
            // Combined mode: a different month gives 2, which queries the new month; the same
            // month and week gives 1, which the scroll case ignores outside week mode.
            case 3:
                if (!bMonthEquals) {
                    respValue = 2;
                } else if (bWeekEquals) {
                    respValue = 1;
                }
                break;
            // A year-level change gives 3, which the scroll case does not handle.
            case 4:
                if (!bYearEquals) {
                    respValue = 3;
                }
                break;
            default:
                break;
        }
        // The library takes a 1-based month; the scroll can also fire month or week change
        // callbacks, which post their own scroll messages.
        mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        Message message = mHandler.obtainMessage(MESSAGE_SCROLL_TO_CALENDAR_DATE, respValue, 0);
        mHandler.sendMessage(message);
    }
    /**
     * Fills the two Calendars with the start of the first day and the end of the last day the
     * calendar shows. Returns false, leaving both unchanged, when the mode is not 1, 2 or 3 or
     * there are no days.
     */
    private boolean getCalendarRange(@NonNull Calendar calendarStart, Calendar calendarEnd) {
        List<com.haibin.calendarview.Calendar> calendars = null;
        // Modes 1 and 3 both use the visible month's days, so combined mode always queries a whole
        // month.
        switch (mCalendarShowMode) {
            case 3:
            case 1:
                calendars = mCalendarView.getCurrentMonthCalendars();
                break;
            case 2:
                calendars = mCalendarView.getCurrentWeekCalendars();
                break;
            default:
                break;
        }
        if (calendars == null || calendars.isEmpty()) {
            Log.d(TAG, "calendars is empty");
            return false;
        }
        // The first day sets the start; with a single day, start and end fall on that same day.
        com.haibin.calendarview.Calendar calendar = calendars.get(0);
        TimeSetUtil.roundDownCalendarDayStart(calendarStart, calendar.getTimeInMillis());
        // calendarEnd may be null when only the start is wanted.
        if (calendarEnd != null) {
            if (calendars.size() > 1) {
                calendar = calendars.get(calendars.size() - 1);
            }
            TimeSetUtil.roundUpCalendarDayEnd(calendarEnd, calendar.getTimeInMillis());
        }
        return true;
    }

    /**
     * Reads the saved token; a non-empty id fetches one fleet and an empty id fetches all fleets
     * with the all-fleet helper.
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
     * Returns null for an index below 0, an index past the end, a missing list or a null bean.
     */
    private String getFleetId(int fleetIndex) {
        String fleetId = null;
        if (mFleetList != null && fleetIndex > -1 && fleetIndex < mFleetList.size()) {
            FleetBean fleetBean = mFleetList.get(fleetIndex);
            fleetId = fleetBean != null ? fleetBean.getId() : null;
        }
        return fleetId;
    }

    /**
     * Queries reports for the range getCalendarRange gives, in seconds, for the given fleet and
     * mDriverId. recordId is not passed on.
     */
    public void queryInspectionRecord(String recordId, String fleetId) {
        String token = FMApplication.getSharedPreferences().getString("token", null);
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // The return value is ignored; if no days are visible both ends stay at the current time.
        getCalendarRange(calendarStart, calendarEnd);
        InspectionHttpHelper.handleQueryInspectionRecord(inspectionHttpHelper, token, calendarStart.getTimeInMillis() / 1000, calendarEnd.getTimeInMillis() / 1000, null, fleetId, mDriverId);
    }

    /**
     * Lists the given day's reports grouped by vehicle and shows the empty-data view when no group
     * has any report. Any exception is printed and the list is left as it was.
     */
    private void setRecordInfo(@NonNull Calendar calendar, @NonNull InspectionReportHelper reportHelper) {
        List<InspectionRecordExpandableListView.InspectionReportVehicleGroupInfo> reportVehicleGroupInfoList2 = null;
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        Log.d(TAG, "setRecordInfo date info " + dateFormat.format(calendar.getTime()) + " reportHelper " + reportHelper.toString());
        try {
            long time = calendar.getTimeInMillis() / 1000;
            // The helper is searched by the day's start in seconds, the same key drawProgress uses
            // for each day.
            InspectionReportHelper.InspectionRecordDateGroupInfo recordDateGroupInfo = reportHelper.getRecordDateGroupInfo(time);
            // A day without reports still gets an empty adapter, so the previous day's rows are
            // cleared.
            if (recordDateGroupInfo == null) {
                Log.d(TAG, "fail to find record in " + dateFormat.format(calendar.getTime()));
                reportVehicleGroupInfoList2 = new LinkedList<>();
            } else {
                reportVehicleGroupInfoList2 = recordDateGroupInfo.getVehicleReportList();
            }
            // Groups are sorted by time in place, and hasData becomes true once any group holds at
            // least one report.
            boolean hasData = false;
            for (int i = 0; i < reportVehicleGroupInfoList2.size(); ++i) {
                reportVehicleGroupInfoList2.get(i).sortInspectionRecordByTime();
                if (reportVehicleGroupInfoList2.get(i).getInspectionRecordSize() > 0) {
                    hasData = true;
                }
            }
            // A new adapter is built on each call, and this activity receives the child clicks
            // that open a report.
            InspectionRecordExpandableListView.InspectionRecordVehicleExpandableListAdapter adapter = new InspectionRecordExpandableListView.InspectionRecordVehicleExpandableListAdapter(getBaseContext(), reportVehicleGroupInfoList2);
            adapter.setChildClickListener(this);
            expandableListView.setAdapter(adapter);
            expandableListView.setGroupIndicator(null);
            if (hasData) {
                v_no_data.setVisibility(View.GONE);
            } else {
                v_no_data.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists today's reports: the date comes from the calendar's own notion of today, with a
     * 1-based month converted to 0-based and rounded to midnight.
     */
    private void setTodayRecordInfo(@NonNull InspectionReportHelper reportHelper) {
        Log.d(TAG, "setCurrDayRecordInfo " + reportHelper.toString());
        final Calendar currDayCalendar = Calendar.getInstance();
        currDayCalendar.set(mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        TimeSetUtil.roundDownCalendarDayStart(currDayCalendar, currDayCalendar.getTimeInMillis());
        setRecordInfo(currDayCalendar, reportHelper);
    }

    /**
     * Builds a library Calendar marked with a scheme colour and text; month must be 1-based, as
     * the library uses it.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(text);
        calendar.setSchemeColor(color);
        return calendar;
    }

    /**
     * Posts the position as the new fleet index; the handler reloads the counts and records for
     * it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "spinner fleet selected " + position);
        Message message = mHandler.obtainMessage(MESSAGE_FLEET_INDEX_CHANGE);
        message.arg1 = position;
        mHandler.sendMessage(message);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Sorts a non-empty list by name and hands it with the spinner to
     * HomeAdminFragment.handleShiftByFleet, which fills the spinner.
     */
    private void setFleetSelector(List<FleetBean> fleetInfoList) {
        if (fleetInfoList != null && !fleetInfoList.isEmpty()) {
            fleetInfoList = FleetHttpHelper.sortFleetBeanByName(fleetInfoList);
        }
        HomeAdminFragment.handleShiftByFleet(null, mFleetSpinner, fleetInfoList);
    }

    /**
     * Marks each day in the range that has reports, using the colour of the worst result across
     * its vehicle groups. Times are in seconds and the marks replace those of the calendar view.
     */
    private void drawProgress(long startTimeStamp, long endTimestamp, InspectionReportHelper reportHelper) {
        // An empty or reversed range is logged and no marks are set.
        if (startTimeStamp >= endTimestamp) {
            Log.w(TAG, " wrapped pts , start should smaller than end " + startTimeStamp + " , end " + endTimestamp);
            return;
        }
        if (reportHelper == null) {
            return;
        }
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // The start is rounded to its day's midnight and the end to the end of its day, so each
        // day is visited once.
        TimeSetUtil.roundDownCalendarDayStart(calendarStart, startTimeStamp * 1000);
        TimeSetUtil.roundUpCalendarDayEnd(calendarEnd, endTimestamp * 1000);
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        if (calendarStart != null && calendarEnd != null) {
            Log.d(TAG, " stats info ( " + dateFormat.format(calendarStart.getTime()) + " - " + dateFormat.format(calendarEnd.getTime()) + " )");
            int resultInDay = 0;
            // Walks one day at a time until the start passes the end, looking up each day by its
            // start in seconds.
            while (calendarStart.before(calendarEnd)) {
                long timestamp = calendarStart.getTimeInMillis() / 1000;
                InspectionReportHelper.InspectionRecordDateGroupInfo recordDateGroupInfo = reportHelper.getRecordDateGroupInfo(timestamp);
                if (recordDateGroupInfo != null) {
                    List<InspectionRecordExpandableListView.InspectionReportVehicleGroupInfo> vehicleGroupInfoList = recordDateGroupInfo.getVehicleReportList();
                    if (vehicleGroupInfoList != null && !vehicleGroupInfoList.isEmpty()) {
                        // Reset for each day with reports, so each day's colour comes only from
                        // that day's groups.
                        resultInDay = 0;
                        // Keeps the highest result among the groups. Example: results 1 and 2 give
                        // 2, which is not 1, so the day is red.
                        for (int i = 0; i < vehicleGroupInfoList.size(); ++i) {
                            if (resultInDay < vehicleGroupInfoList.get(i).result) {
                                resultInDay = vehicleGroupInfoList.get(i).result;
                            }
                            Log.d(TAG, "result " + vehicleGroupInfoList.get(i).result + " , pos " + i);
                        }
                        // Only a highest result of exactly 1 is green; 0, 2 or more give red.
                        int resultColor = resultInDay == 1 ? R.color.bar_green : R.color.red;
                        com.haibin.calendarview.Calendar calendar
                                = getSchemeCalendar(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH) + 1, calendarStart.get(Calendar.DAY_OF_MONTH), ContextCompat.getColor(getBaseContext(), resultColor), "100");
                        // Keyed by the library Calendar's toString, so each day appears in the map
                        // once.
                        map.put(calendar.toString(), calendar);
                    }
                }
                // add(DAY_OF_MONTH, 1) rolls over into the next month or year, so a range across a
                // month boundary is walked correctly.
                calendarStart.add(Calendar.DAY_OF_MONTH, 1);
            }
            // An empty map leaves the calendar marks unchanged; resetStatsProgressView has already
            // cleared them before each query.
            if (map.size() > 0) {
                mCalendarView.setSchemeDate(map);
            }
        }
    }

    /**
     * Forwards the group and child positions; the handler reads the report from the adapter by
     * those positions.
     */
    @Override
    public void onChildClick(View view, int groupPosition, int childPosition) {
        Message message = mHandler.obtainMessage(MESSAGE_SELECT_RECORD_ITEM);
        message.arg1 = groupPosition;
        message.arg2 = childPosition;
        message.obj = view.getTag();
        mHandler.sendMessage(message);
    }

    /**
     * Pull-to-refresh goes through the same reload message as the refresh text in the empty view.
     */
    @Override
    public void onRefresh() {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REFRESH_PRESENT_DATA));
    }

    /**
     * With a fleet chosen the key is that fleet's id, which may be null if the index is past the
     * list; without one it is the stored "Id" preference. HashMap allows a null key.
     */
    public String getCurrentInspectionReportKey() {
        String fleetIdKey = mCurrentFleetIndex > -1 ? getFleetId(mCurrentFleetIndex) : FMApplication.getSharedPreferences().getString("Id", null);
        return fleetIdKey;
    }
    /**
     * Returns null until a query reply has stored a helper under the current key.
     */
    public InspectionReportHelper getCurrentInspectionReportHelper() {
        InspectionReportHelper reportHelper = null;
        String fleetIdKey = getCurrentInspectionReportKey();
        if (mGroupHelperHashMap != null) {
            reportHelper = mGroupHelperHashMap.get(fleetIdKey);
        }
        return reportHelper;
    }

    /**
     * Handler cases dispatch on these codes, so every value must differ from the others and from
     * the codes the helpers send.
     */
    private static final String TAG = InspectionRecordBrowseActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * These three codes carry calendar events: view mode, scroll after a range change, and a
     * tapped day.
     */
    private static final int MESSAGE_SHOW_MONTH_WEEK_CALENDAR_VIEW = 53;
    private static final int MESSAGE_SCROLL_TO_CALENDAR_DATE = 52;
    private static final int MESSAGE_CALENDAR_DATE_SELECT_PICK = 51;
    private static final int MESSAGE_SHOW_RECORD_INFO_LIST = 3;
    private static final int MESSAGE_QUERY_INSPECTION_RECORD_RESPONSE = 523;
    private static final int MESSAGE_TRY_QUERY_INSPECTION_RECORD = 503;
    private static final int MESSAGE_SHOW_ALL_FLEET_INFO = 301;
    private static final int MESSAGE_REFRESH_PRESENT_DATA = 58;
    /**
     * Derived codes: 301 + 20 = 321 here, 1 + 3 = 4 for the record item; all the codes stay
     * distinct.
     */
    private static final int MESSAGE_FLEET_RESPONSE_QUERY_INFO = MESSAGE_SHOW_ALL_FLEET_INFO + 20;
    private static final int MESSAGE_FLEET_INDEX_CHANGE = 1;
    private static final int MESSAGE_SELECT_RECORD_ITEM = MESSAGE_FLEET_INDEX_CHANGE + 3;

    /**
     * 3 + 3 = 6 for the jump and 6 + 1 = 7 for the picker, which do not clash with any other code.
     */
    private static final int MESSAGE_JUMP_TO_DATE = MESSAGE_SHOW_RECORD_INFO_LIST + 3;
    private static final int MESSAGE_SHOW_DATE_PICKER = MESSAGE_JUMP_TO_DATE + 1;
}
