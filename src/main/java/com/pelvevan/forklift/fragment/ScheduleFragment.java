/*
 * Shows a calendar of forklift shifts and, for the selected day, the shift list, task count and
 * idle vehicle and driver counts, optionally for one fleet, driver or vehicle. Nearly all work
 * goes through a ShiftHandler on the main thread: calendar, click and spinner callbacks post
 * messages, and HTTP helpers built around the same handler deliver responses as messages. A shift
 * query covers the visible week or month and is rounded to whole days. Loop shifts in the response
 * trigger a second request for their loop definitions, tracked in mPendingLoops. Once nothing is
 * pending, per-day load percentages are drawn as calendar schemes. Filter mode and calendar mode
 * come from the fragment arguments, and a fleet change swaps mShiftHelperBean for that fleet's
 * bean.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.VehicleListSelectActivity;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.ShiftHelperBean;
import com.pelvevan.forklift.bean.ShiftLoopBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.DatePickerDialog;
import com.pelvevan.forklift.management.driver.DriverListPresenterActivity;
import com.pelvevan.forklift.management.schedule.IdleUserListActivity;
import com.pelvevan.forklift.management.schedule.IdleVehicleListActivity;
import com.pelvevan.forklift.management.schedule.ScheduleActivity;
import com.pelvevan.forklift.management.schedule.ShiftAddActivity;
import com.pelvevan.forklift.management.schedule.ShiftDetailActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.ShiftHttpHelper;
import com.pelvevan.forklift.utils.TimeSetUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to calendar, click, spinner and swipe-refresh callbacks and turns each into a handler
 * message, so all state changes run in one queue in a fixed order.
 */
public class ScheduleFragment extends Fragment
                            implements CalendarView.OnCalendarSelectListener,
                            CalendarView.OnYearChangeListener,
                            CalendarView.OnMonthChangeListener,
                            CalendarView.OnWeekChangeListener,
                            CalendarView.OnYearViewChangeListener,
                            CalendarView.OnViewChangeListener,
                            View.OnClickListener,
                            AdapterView.OnItemSelectedListener,
                            SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ScheduleFragment.class.getSimpleName();
    private CalendarView mCalendarView;
    private CalendarLayout mCalendarLayout;
    private PopupWindow mSwitchViewPopupWindow;
    private TextView mTextYearMonth;
    private ListView mShiftInfoListView;
    private TextView mTextTaskCount;
    private TextView mTextIdleVehicleCount;
    private TextView mTextIdleDriverCount;
    private ViewGroup mIdleVehiclesContainer;
    private ViewGroup mIdleDriversContainer;
    private ImageView mImageBack;
    private ImageView mImageFilter;
    private ImageView mImageAdd;
    private ViewGroup mSpinnerContainer;
    private Spinner mFleetSpinner;
    /**
     * Shown while a fleet or shift request is in flight. It is hidden on any failure, or once no
     * loop queries are pending.
     */
    private ProgressBar mProgressBar = null;
    private PopupWindow mFilterPopupWindow;
    private ScrollView mScrollView;
    private SwipeRefreshLayout mRefreshLayout;

    private TextView mTextDebugTotalDriverCount;
    private TextView mTextDebugTotalVehicleCount;

    private int mYear;
    private final static int MESSAGE_FLEET_INDEX_CHANGE = 1;
    private final static int MESSAGE_EVENT_DRAW_STATS = 2;
    private final static int MESSAGE_SHOW_SHIFT_INFO_LIST = 3;
    private final static int MESSAGE_EVENT_REQUIRE_ADD_SHIFT = 4;
    private final static int MESSAGE_EVENT_SHOW_FILTER = 5;
    private final static int MESSAGE_JUMP_TO_DATE = 6;
    private final static int MESSAGE_SHOW_DATE_PICKER = 7;
    /**
     * Used by drawProgress as a floor, so a day with any shift at all still gets a visible bar.
     */
    private final static int MIN_PERCENTAGE_ROUND_UP = 5; // smaller percentages are shown as 5%
    private final static boolean DEBUG = false;
    private final static boolean ENABLE_JUMP_TO_DATE = true;
    private final static int MESSAGE_EVENT_DATE_SELECT = 51;
    private final static int MESSAGE_EVENT_SCROLL_TO_CHANGE_MODE = 52;
    private final static int MESSAGE_SELECT_VIEW_MODE = 53;
    private final static int MESSAGE_EVENT_SHOW_SELECTOR = 54;
    private final static int MESSAGE_EVENT_JUMP_DETAILS = 56;
    private final static int MESSAGE_EVENT_SHIFT_RELOAD = 58;
    private final static int MESSAGE_TRY_QUERY_SHIFT = 101;
    private final static int MESSAGE_TRY_QUERY_SHIFT_RANGE = 102;
    private final static int MESSAGE_TRY_LOOP_ITEM_QUERY = 104;
    private final static int MESSAGE_TRY_REQUIRE_QUERY_SHIFT_LOOP = 105;
    private final static int MESSAGE_TRY_QUERY_FLEET_SHIFT = 110;
    private final static int MESSAGE_EVENT_SHOW_STATUS = 111;
    private final static int MESSAGE_SHIFT_RESPONSE = 121;
    private final static int MESSAGE_SHIFT_LOOP_RESPONSE = 122;
    private final static int MESSAGE_TRY_QUERY_FLEET_INFO = 301;
    private final static int MESSAGE_FLEET_RESPONSE_QUERY_INFO = 321;
    /**
     * Shift cache for the current fleet, or for the signed-in user outside fleet mode. It is
     * swapped on each fleet change, and methods that read it return early while it is null.
     */
    private ShiftHelperBean mShiftHelperBean = null;
    private HttpManager.HttpListener mShiftListener;
    private HttpManager.HttpListener mShiftQueryLoopListener;
    /**
     * Loop ids already requested and not yet answered. Used to skip duplicate requests and to hold
     * back stats drawing until every loop definition has arrived.
     */
    private List<String> mPendingLoops;
    private String mFilterName;
    private FleetHttpHelper mFleetQueryHttpListener;
    private FleetHttpHelper mAllFleetQueryHttpListener;
    /**
     * Fleets by id. It is created only in filter mode 1 and filled from fleet responses, and is
     * read to find fleet sizes and idle counts.
     */
    private HashMap<String, FleetBean> mFleetHashMap;
    private List<FleetBean> mFleetList;
    private UserHttpHelper mUserQueryHttpHelper;
    /**
     * Shift caches keyed by fleet id, plus one keyed by the signed-in user id. A fleet change
     * selects from here.
     */
    private HashMap<String, ShiftHelperBean> mShiftHelperBeanHashMap;
    private Handler mHandler;
    /**
     * Index into mFleetList and into the fleet spinner. A value of -1 means no fleet, and the
     * fleet id/name lookups then return null.
     */
    private int mCurrentFleetIndex = -1;
    private int mDriverCount = 1; // to avoid divide 0
    /**
     * Start of the day the user last picked. It is sent as TimestampFrom to shift add, detail and
     * idle-list screens.
     */
    private Calendar mSelectedCalendar;
    /**
     * Range of the last shift request. MESSAGE_EVENT_DRAW_STATS draws bars over exactly this
     * range.
     */
    private Calendar mQueryCalenderStart;
    private Calendar mQueryCalenderEnd;
    private int mVehicleIdleCount;
    private int mDriverIdleCount;
    /**
     * True while the all-fleets query is running. The filter popup and selector are refused during
     * that time, because they need the current fleet.
     */
    private boolean mLoadingFleetList = false;

    /**
     * Must be called before the view is created to take effect, because initView copies it into
     * the filter bar only once.
     */
    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    private int mFilterMode;
    private String mFilterId;
    private String mFilterFleetId;
    public static ScheduleFragment newInstance() {
        ScheduleFragment fragment = new ScheduleFragment();
        return fragment;
    }

    /**
     * Opens in week view (mode 2) with no start time.
     */
    public static ScheduleFragment newInstance(int filterMode, String Id, String fleetId) {
        return newInstance(filterMode, Id, fleetId, 2, 0);
    }

    /**
     * Filter modes: 1 is the fleet-wide admin view, 3 is one driver and 4 is one vehicle; mode 2
     * is also accepted here. Any other mode leaves the fragment without arguments, so onCreate
     * keeps filter mode 0 and calendar mode 0. startTimeSec is in seconds, and a calendar mode of
     * 0 drops both it and the view mode from the bundle.
     */
    public static ScheduleFragment newInstance(int filterMode, String Id, String fleetId, int calendarShowMode, long startTimeSec) {
        ScheduleFragment fragment = new ScheduleFragment();
        Log.d(TAG, "newInstance filterMode = " + filterMode + " filterId = " + ((Id != null) ? Id : "NA"));
        if (filterMode == 1 || filterMode == 2 || filterMode == 3 || filterMode == 4) {
            final Bundle bundle = new Bundle();
            bundle.putString("FilterId", Id);
            bundle.putInt("FilterMode", filterMode);
            if (calendarShowMode != 0) {
                bundle.putInt("CalendarViewMode", calendarShowMode);
                if (startTimeSec != 0) {
                    bundle.putLong("TimestampFrom", startTimeSec);
                }
            }
            if (fleetId != null) {
                bundle.putString("FleetId", fleetId);
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            mFilterMode = bundle.getInt("FilterMode");
            mFilterId = bundle.getString("FilterId");
            mFilterFleetId = bundle.getString("FleetId");
            // Defaults to week view when absent. Without any arguments the field stays 0, which
            // setCalendarView also maps to week view.
            mCalendarShowMode = bundle.getInt("CalendarViewMode", 2);
            mCalendarStartTime = bundle.getLong("TimestampFrom", 0);
        }
    }

    /**
     * Builds the view-mode menu. The "month view" entry selects mode 3, which keeps both month and
     * week layouts, rather than month-only mode 1. Each choice is posted to the handler, and the
     * popup closes afterwards.
     */
    private PopupWindow initSwitchViewPopUpWindow(@NonNull final View anchorView) {
        final PopupWindow popupWindow;
        final View view = getLayoutInflater().inflate(R.layout.list_calendar_switch, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ListView listView = view.findViewById(R.id.lv_switch);
        final String[] items = new String[] {getString(R.string.month_view), getString(R.string.week_view), getString(R.string.jump_to_date)};
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(), R.layout.list_simple_item, items);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            switch (position) {
                case 0:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SELECT_VIEW_MODE, 3, 0));
                    mSwitchViewPopupWindow.dismiss();
                    break;
                case 1:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SELECT_VIEW_MODE, 2, 0));
                    mSwitchViewPopupWindow.dismiss();
                    break;
                case 2:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_DATE_PICKER));
                    mSwitchViewPopupWindow.dismiss();
                    break;
                default:
                    FMApplication.showToast(getString(R.string.service_is_not_support_yet));
                    break;
            }
        });
        popupWindow.setOutsideTouchable(true);
        if (getContext() != null) {
            // Sizes the popup to its widest item, since WRAP_CONTENT on a PopupWindow does not
            // measure list rows.
            popupWindow.setWidth(DisplayUtil.measureContentWidth(listAdapter, getContext()));
        }
        return popupWindow;
    }

    /**
     * Builds the filter menu. "By vehicle" posts selector arg 2 and "by driver" posts arg 1.
     * MESSAGE_EVENT_SHOW_SELECTOR maps these to filter modes 4 and 3 for the screen it launches.
     */
    private PopupWindow initFilterPopUpWindow(@NonNull final View anchorView) {
        final PopupWindow popupWindow;
        final View view = getLayoutInflater().inflate(R.layout.list_calendar_switch, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ListView listView = view.findViewById(R.id.lv_switch);
        final String[] items = new String[] {getString(R.string.by_vehicle), getString(R.string.by_driver)};
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(), R.layout.list_simple_item, items);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            switch (position) {
                case 0:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_SELECTOR, 2, 0));
                    mFilterPopupWindow.dismiss();
                    break;
                case 1:
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_SELECTOR, 1, 0));
                    mFilterPopupWindow.dismiss();
                    break;
                default:
                    FMApplication.showToast(getString(R.string.service_is_not_support_yet));
                    break;
            }

        });
        popupWindow.setOutsideTouchable(true);
        if (getContext() != null) {
            popupWindow.setWidth(DisplayUtil.measureContentWidth(listAdapter, getContext()));
        }
        return popupWindow;
    }

    private int mCalendarShowMode;
    private long mCalendarStartTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Log.d(TAG, "onCreateView ");
        final View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        // Without a fleet, shifts are cached under the signed-in user's id. If no id is stored,
        // mShiftHelperBean stays null until a fleet is selected.
        final ShiftHelperBean shiftHelperBean = new ShiftHelperBean(new HashMap<>());
        mShiftHelperBeanHashMap = new HashMap<>();
        final String id = FMApplication.getSharedPreferences().getString("Id", null);
        if (id != null) {
            mShiftHelperBeanHashMap.put(id, shiftHelperBean);
            mShiftHelperBean = shiftHelperBean;
        }
        mPendingLoops = new LinkedList<>();
        mQueryCalenderStart = Calendar.getInstance();
        mQueryCalenderEnd = Calendar.getInstance();
        // Only the fleet-wide view keeps a fleet map, and it is published to FMApplication so
        // other screens share the same instance.
        if (mFilterMode == 1) {
            mFleetHashMap = new HashMap<>();
            FMApplication.setFleetBeanHashMap(mFleetHashMap);
        }
        initView(view);
        return view;
    }

    /**
     * Calendar modes: 1 is month only, 2 is week only, 3 is both, and 0 is treated as 2. Any other
     * value changes nothing and skips the scroll. calendarStartTime is in seconds and is rounded
     * down to the start of its day before scrolling.
     */
    private void setCalendarView(int calendarShowMode, long calendarStartTime) {
        boolean process = true;
        switch (calendarShowMode) {
            case 1:
                mCalendarLayout.setModeOnlyMonthView();
                mCalendarShowMode = calendarShowMode;
                break;
            case 2:
                mCalendarLayout.setModeOnlyWeekView();
                mCalendarShowMode = calendarShowMode;
                break;
            case 3:
                mCalendarLayout.setModeBothMonthWeekView();
                mCalendarShowMode = calendarShowMode;
                break;
            case 0:
                mCalendarLayout.setModeOnlyWeekView();
                mCalendarShowMode = 2;
                break;
            default:
                process = false;
                Log.d(TAG, "not support view mode " + calendarShowMode);
                break;
        }
        if (calendarStartTime != 0 && process) {
            Calendar calendar = Calendar.getInstance();
            TimeSetUtil.roundDownCalendarDayStart(calendar, calendarStartTime * 1000);
            DateFormat df = FMApplication.getFullDateFormat();
            Log.d(TAG, "need scroll to " + df.format(calendar.getTime()));
            // Adds 1 because java.util.Calendar months are 0-based, while the calendar view works
            // with 1-based months, as the getCurMonth() - 1 conversion elsewhere shows.
            mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), true);
        }
    }

    /**
     * Binds all views and listeners, then creates the handler and HTTP helpers and starts the
     * first query. The fleet path or the direct shift path is chosen by filter mode and admin
     * permission.
     */
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mScrollView = view.findViewById(R.id.scroll_view);
        // Allows pull-to-refresh only when the scroll view is at its top, so dragging down inside
        // scrolled content scrolls instead of reloading.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            mRefreshLayout.setEnabled(mScrollView.getScrollY() == 0);
        });

        mCalendarView = view.findViewById(R.id.calendarView);
        mCalendarLayout = view.findViewById(R.id.calendarLayout);
        setCalendarView(mCalendarShowMode, mCalendarStartTime);

        // Starts the selection at today's date, set from the calendar view's own current day and
        // rounded down to midnight.
        mSelectedCalendar = Calendar.getInstance();
        mSelectedCalendar.set(mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        TimeSetUtil.roundDownCalendarDayStart(mSelectedCalendar, mSelectedCalendar.getTimeInMillis());
        mShiftInfoListView = view.findViewById(R.id.lv_task);
        mShiftInfoListView.setAdapter(new ShiftInfoAdapter(getContext(), null));
        final FrameLayout switchViewFrameLayout = view.findViewById(R.id.fl_switch_view);
        switchViewFrameLayout.setOnClickListener(this);
        mSwitchViewPopupWindow = initSwitchViewPopUpWindow(switchViewFrameLayout);
        mTextYearMonth = view.findViewById(R.id.tv_year_month);
        setYearMonth(mCalendarView.getCurYear(), mCalendarView.getCurMonth());

        mTextTaskCount = view.findViewById(R.id.tv_task_count);
        mTextIdleVehicleCount = view.findViewById(R.id.tv_idle_vehicle_count);
        mTextIdleDriverCount = view.findViewById(R.id.tv_idle_driver_count);
        mIdleVehiclesContainer = view.findViewById(R.id.ll_idle_vehicle);
        mIdleVehiclesContainer.setOnClickListener(this);
        mIdleDriversContainer = view.findViewById(R.id.ll_idle_driver);
        mIdleDriversContainer.setOnClickListener(this);
        mFleetSpinner = view.findViewById(R.id.spinner_fleet);
        mFleetSpinner.setOnItemSelectedListener(this);
        mSpinnerContainer = view.findViewById(R.id.fl_spinner_container);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);

        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnYearViewChangeListener(this);
        mCalendarView.setOnViewChangeListener(this);

        mImageBack = view.findViewById(R.id.img_back);
        mImageBack.setOnClickListener(this);
        mImageAdd = view.findViewById(R.id.img_add);
        mImageAdd.setOnClickListener(this);
        mImageFilter = view.findViewById(R.id.img_filter);
        mImageFilter.setOnClickListener(this);

        mFilterPopupWindow = initFilterPopUpWindow(mImageFilter);
        mProgressBar = (ProgressBar) view.findViewById(R.id.down_progress);
        mProgressBar.setVisibility(View.GONE);

        mTextDebugTotalDriverCount = ((TextView) view.findViewById(R.id.tv_driver_count));
        mTextDebugTotalVehicleCount = ((TextView) view.findViewById(R.id.tv_vehicle_count));
        mTextDebugTotalDriverCount.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.driver), 0));
        mTextDebugTotalVehicleCount.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.vehicle), 0));
        // Created only after every view is bound, because the helpers below and
        // initFleetSelectorView post messages to it straight away.
        mHandler = new ShiftHandler(this);

        // Each helper is built around mHandler. Its replies arrive as the response messages
        // handled in ShiftHandler.
        if (mShiftListener == null) {
            mShiftListener = BaseHttpHelper.newInstance(101, mHandler);
        }
        if (mShiftQueryLoopListener == null) {
            mShiftQueryLoopListener = BaseHttpHelper.newInstance(102, mHandler);
        }

        if (mUserQueryHttpHelper == null) {
            mUserQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        }
        if (mFleetQueryHttpListener == null) {
            mFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
        }

        // In fleet mode the spinner shows while all fleets load. Shift queries wait until the
        // fleet response selects a fleet.
        if (mFilterMode == 1) {
            final String id = FMApplication.getSharedPreferences().getString("Id", null);
            if (id != null && mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (mAllFleetQueryHttpListener == null) {
                // The extra type marks responses from this helper as the full fleet list. That
                // list rebuilds the spinner and posts the first fleet index change.
                mAllFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
                mAllFleetQueryHttpListener.setExtraType(1);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TRY_QUERY_FLEET_INFO));
            }
        } else if (mFilterMode != 0) {
            ViewGroup llFilterView = (ViewGroup) view.findViewById(R.id.ll_filter);
            llFilterView.setVisibility(View.VISIBLE);
            if (mFilterName != null) {
                TextView tvFilterName = (TextView) view.findViewById(R.id.tv_filter);
                tvFilterName.setText(mFilterName);
            }
            ImageView imgClearFilter = (ImageView) view.findViewById(R.id.img_clear_filter);
            if (imgClearFilter != null) {
                imgClearFilter.setClickable(true);
                imgClearFilter.setOnClickListener(this);
            }

        }
        initFleetSelectorView();
        final ViewGroup viewGroup = view.findViewById(R.id.ll_count_container);
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Admins in filter mode 1 get the add, filter, idle-count and fleet-spinner controls, and
     * their shift query waits for the fleet list. Every other case hides those controls and
     * queries the visible range at once. Admins still keep the back button in those other cases.
     */
    private void initFleetSelectorView() {
        final boolean isAdmin = PermissionUtil.isAdminEnabled(300);
        if (isAdmin && mFilterMode == 1) {
            mImageBack.setVisibility(View.VISIBLE);
            mImageBack.setClickable(true);
            mImageFilter.setVisibility(View.VISIBLE);
            mImageFilter.setClickable(true);
            mImageAdd.setVisibility(View.VISIBLE);
            mImageAdd.setClickable(true);
            mIdleVehiclesContainer.setVisibility(View.VISIBLE);
            mIdleVehiclesContainer.setClickable(true);
            mIdleDriversContainer.setVisibility(View.VISIBLE);
            mIdleDriversContainer.setClickable(true);
            mSpinnerContainer.setVisibility(View.VISIBLE);
            mFleetSpinner.setClickable(true);
        } else {
            if (!isAdmin) {
                mImageBack.setVisibility(View.GONE);
                mImageBack.setClickable(false);
            } else {
                mImageBack.setVisibility(View.VISIBLE);
                mImageBack.setClickable(true);
            }
            mImageFilter.setVisibility(View.GONE);
            mImageFilter.setClickable(false);
            mImageAdd.setVisibility(View.GONE);
            mImageAdd.setClickable(false);
            mIdleVehiclesContainer.setVisibility(View.GONE);
            mIdleVehiclesContainer.setClickable(false);
            mIdleDriversContainer.setVisibility(View.GONE);
            mIdleDriversContainer.setClickable(false);
            mSpinnerContainer.setVisibility(View.GONE);
            mFleetSpinner.setClickable(false);
            // Goes through the retry message because the calendar may not yet report its week or
            // month days this early.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TRY_QUERY_SHIFT_RANGE));
        }
    }

    /**
     * Drops every queued and delayed message and clears mHandler. Helpers that post later then
     * find it null, and the retry loops stop.
     */
    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSwitchViewPopupWindow != null) {
            mSwitchViewPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Holds the fragment weakly so queued or delayed messages do not keep a destroyed fragment
     * alive. A message that arrives after the fragment is collected is ignored.
     */
    private static class ShiftHandler extends Handler {
        WeakReference<ScheduleFragment> fragmentWeakReference;

        public ShiftHandler(@NonNull ScheduleFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.d(TAG, " handleMessage " + msg.what);
            final ScheduleFragment scheduleFragment = fragmentWeakReference.get();

            if (scheduleFragment == null) {
                return;
            }

            Intent intent;
            Bundle bundle;
            String errorInfo;
            errorInfo = null;
            // These arg1 values match what onClick sends for the idle vehicle (2) and idle driver
            // (1) containers.
            final int QUERY_VEHICLE_IDLE = 2;
            final int QUERY_DRIVER_IDLE = 1;

            switch (msg.what) {
                // An empty fleet id requests every fleet; a non-empty id requests that single
                // fleet (see queryFleetInfo).
                case MESSAGE_TRY_QUERY_FLEET_INFO: {
                    String fleetId = null;
                    bundle = msg.getData();
                    if (bundle != null) {
                        fleetId = bundle.getString("FleetId", null);
                    }
                    if (fleetId == null) {
                        fleetId = "";
                    }
                    scheduleFragment.queryFleetInfo(fleetId);
                    break;
                }

                // arg1 1 is success with a fleet list in obj, and arg1 2 is failure. A non-zero
                // ExtraType marks the full list, which resets the selection to the first fleet.
                // Single-fleet replies only refresh the map entries.
                case MESSAGE_FLEET_RESPONSE_QUERY_INFO: {
                    int ExtraType = 0;
                    bundle = msg.getData();
                    if (bundle != null) {
                        ExtraType = bundle.getInt("ExtraType");
                    }
                    if (msg.arg1 == 1) {
                        final List<FleetBean> fleetBeanList = (List) msg.obj;
                        if (fleetBeanList != null && !fleetBeanList.isEmpty()) {
                            Log.d(TAG, "handle MESSAGE_FLEET_RESPONSE_QUERY_INFO " + ((bundle != null) ? bundle.toString(): "NA"));
                            if (bundle != null && ExtraType != 0) {
                                // Cleared before the re-fill below, so fleets missing from the new
                                // list do not remain cached.
                                scheduleFragment.mFleetHashMap.clear();
                                scheduleFragment.mCurrentFleetIndex = fleetBeanList.isEmpty() ? -1 : 0;
                                scheduleFragment.setFleetSelector(fleetBeanList);
                                scheduleFragment.mFleetList = fleetBeanList;
                                // Posted, not run directly, so the map is filled by the loop below
                                // before the index change reads it.
                                sendMessage(obtainMessage(MESSAGE_FLEET_INDEX_CHANGE, scheduleFragment.mCurrentFleetIndex, 0));
                            }
                            for (int si = 0; si < fleetBeanList.size(); si++) {
                                FleetBean fleetBean1 = fleetBeanList.get(si);
                                if (fleetBean1 != null && fleetBean1.getId() != null) {
                                    scheduleFragment.mFleetHashMap.put(fleetBean1.getId(), fleetBean1);
                                }
                            }
                        } else {
                            scheduleFragment.mProgressBar.setVisibility(View.GONE);
                            FMApplication.showToast(R.string.no_fleet_avilable);
                        }
                    } else if (msg.arg1 == 2) {
                        scheduleFragment.mProgressBar.setVisibility(View.GONE);
                        errorInfo = FMApplication.getContext().getString(R.string.fail_to_query_fleet_info);
                        if (bundle != null) {
                            final String responseError = bundle.getString("ErrorMessage");
                            if (responseError != null) {
                                errorInfo += responseError;
                            }
                        }
                        // Stops the 3-second retry loop of MESSAGE_TRY_QUERY_FLEET_SHIFT, since
                        // the fleet it waits for will not appear.
                        removeMessages(MESSAGE_TRY_QUERY_FLEET_SHIFT);
                    }
                    if (ExtraType != 0) {
                        scheduleFragment.mLoadingFleetList = false;
                    }
                    break;
                }

                // Queries one fleet's shifts once that fleet is in mFleetHashMap. Until then the
                // same bundle is re-posted every 3 seconds.
                case MESSAGE_TRY_QUERY_FLEET_SHIFT:
                    bundle = msg.getData();
                    Log.d(TAG, "will send message MESSAGE_TRY_QUERY_FLEET_SHIFT bundle " + ((bundle != null) ? bundle.toString(): "null"));
                    if (bundle != null) {
                        final String fleetIdQuery = bundle.getString("FleetId", null);
                        if (fleetIdQuery != null) {
                            FleetBean fleetBean = scheduleFragment.mFleetHashMap.get(fleetIdQuery);
                            if (fleetBean != null) {
                                scheduleFragment.queryFleetShiftInfoRange(fleetIdQuery);
                                scheduleFragment.updateFleetInfoView(fleetBean);
                            } else {
                                Message fleetRequestMessage = obtainMessage(MESSAGE_TRY_QUERY_FLEET_SHIFT);
                                fleetRequestMessage.setData(bundle);
                                sendMessageDelayed(fleetRequestMessage, 3000);
                            }
                        }
                    }
                    break;

                // Sent by pull-to-refresh and by shift add, delete or date-change events. It stops
                // the refresh spinner, empties the cache and the calendar marks, and re-queries
                // the visible range.
                case MESSAGE_EVENT_SHIFT_RELOAD:
                    scheduleFragment.mRefreshLayout.setRefreshing(false);
                    if (scheduleFragment.mShiftHelperBean != null) {
                        scheduleFragment.mShiftHelperBean.reset();
                    }
                    scheduleFragment.resetStatsProgressView();
                    scheduleFragment.queryShiftInfoRange();
                    break;

                // arg1 is the spinner position. The matching fleet's cache becomes current. If its
                // FleetBean is not in the map, a single-fleet query is sent, and that reply only
                // fills the map entry.
                case MESSAGE_FLEET_INDEX_CHANGE: {
                    scheduleFragment.mCurrentFleetIndex = msg.arg1;
                    final String fleetId = scheduleFragment.getFleetId(scheduleFragment.mCurrentFleetIndex);
                    if (fleetId != null  && !fleetId.isEmpty()) {
                        // If no cache exists for this fleet, mShiftHelperBean becomes null.
                        // setShiftInfo and drawProgress then return early until one is set.
                        scheduleFragment.mShiftHelperBean = scheduleFragment.mShiftHelperBeanHashMap.get(fleetId);
                        if (scheduleFragment.mShiftHelperBean != null) {
                            scheduleFragment.mShiftHelperBean.reset();
                        } else {
                            Log.d(TAG, "mismatch status !!!!!");
                        }
                        FleetBean fleetBean = null;
                        if (scheduleFragment.mFleetHashMap != null) {
                            fleetBean = scheduleFragment.mFleetHashMap.get(fleetId);
                        }
                        if (fleetBean != null) {
                            scheduleFragment.updateFleetInfoView(fleetBean);
                        }  else {
                            scheduleFragment.queryFleetInfo(fleetId);
                        }
                    }
                    scheduleFragment.resetStatsProgressView();
                    scheduleFragment.queryShiftInfoRange();
                    break;
                }

                // Converts the stored query range to seconds for drawProgress, then refreshes the
                // list for the selected day.
                case MESSAGE_EVENT_DRAW_STATS:
                    scheduleFragment.drawProgress(
                            scheduleFragment.mQueryCalenderStart.getTimeInMillis()/1000,
                            scheduleFragment.mQueryCalenderEnd.getTimeInMillis()/1000);
                    scheduleFragment.setShiftInfo(scheduleFragment.mSelectedCalendar);
                    break;

                // Records the request range first, because MESSAGE_EVENT_DRAW_STATS later draws
                // over exactly this range.
                case MESSAGE_TRY_QUERY_SHIFT:
                    scheduleFragment.mProgressBar.setVisibility(View.VISIBLE);
                    bundle = msg.getData();
                    if (bundle != null) {
                        final long timestampFrom = bundle.getLong("TimestampFrom");
                        final long timestampTo = bundle.getLong("TimestampTo");
                        final String driverId = bundle.getString("DriverId", null);
                        final String fleetIdTmp = bundle.getString("FleetId", null);
                        final String vehicleId = bundle.getString("VehicleId", null);
                        scheduleFragment.mQueryCalenderStart.setTimeInMillis(timestampFrom * 1000);
                        scheduleFragment.mQueryCalenderEnd.setTimeInMillis(timestampTo * 1000);
                        scheduleFragment.handleQueryShift(timestampFrom, timestampTo, fleetIdTmp, driverId, vehicleId);
                    } else {
                        Log.d(TAG, "empty bundle");
                    }
                    break;

                // queryShiftInfoRange returns false while the calendar has no visible days, so
                // this polls every 100 ms until it does.
                case MESSAGE_TRY_QUERY_SHIFT_RANGE:
                    // the calendar may not be ready yet, retry shortly
                    if (!scheduleFragment.queryShiftInfoRange()) {
                        sendMessageDelayed(obtainMessage(MESSAGE_TRY_QUERY_SHIFT_RANGE), 100);
                    }
                    break;

                // obj carries a batch of loop ids sent in one request. Otherwise the bundle
                // carries a single LoopId.
                case MESSAGE_TRY_LOOP_ITEM_QUERY:
                    if (msg.obj != null) {
                        final List<String> loopList = (List<String>) msg.obj;
                        if (!loopList.isEmpty()) {
                            scheduleFragment.handleQueryShiftLoops(loopList);
                        }
                    } else {
                        bundle = msg.getData();
                        if (bundle != null) {
                            final String loopId = bundle.getString("LoopId");
                            if (loopId != null) {
                                scheduleFragment.handleQueryShiftLoop(loopId);
                            }
                        }
                    }
                    break;

                // arg1 only carries the batch size for logging. The surviving ids are added to
                // mPendingLoops before the request is posted, so a repeat response that names them
                // is skipped.
                case MESSAGE_TRY_REQUIRE_QUERY_SHIFT_LOOP:
                    if (msg.obj != null) {
                        final List<String> loopList = (List<String>) msg.obj;
                        Log.d(TAG, "MESSAGE_TRY_REQUIRE_QUERY_SHIFT_LOOP " + msg.arg1);
                        // drop invalid ids and ids already being queried
                        Iterator<String> iterator = loopList.iterator();
                        while (iterator.hasNext()) {
                            String loopId = iterator.next();
                            if (loopId == null || loopId.isEmpty() || scheduleFragment.mPendingLoops.contains(loopId)) {
                                iterator.remove();
                            }
                        }
                        if (!loopList.isEmpty()) {
                            scheduleFragment.mPendingLoops.addAll(loopList);
                            Message loopMessage = obtainMessage(MESSAGE_TRY_LOOP_ITEM_QUERY);
                            loopMessage.obj = loopList;
                            sendMessage(loopMessage);
                        }
                    } else {
                        bundle = msg.getData();
                        if (bundle != null) {
                            final String loopId = bundle.getString("LoopId");
                            if (loopId != null && !loopId.isEmpty() && !scheduleFragment.mPendingLoops.contains(loopId)) {
                                scheduleFragment.mPendingLoops.add(loopId);
                                Message loopMessage = obtainMessage(MESSAGE_TRY_LOOP_ITEM_QUERY);
                                loopMessage.setData(bundle);
                                sendMessage(loopMessage);
                            }
                        }
                    }
                    break;

                // arg1 1 is success with a ShiftBean list in obj, and arg1 2 is failure. Failure
                // clears mPendingLoops, so the same loop ids can be requested again on the next
                // query.
                case MESSAGE_SHIFT_RESPONSE:
                    if (scheduleFragment.mPendingLoops.isEmpty() || msg.arg1 == 2) {
                        scheduleFragment.mProgressBar.setVisibility(View.GONE);
                    }
                    bundle = msg.getData();
                    if (msg.arg1 == 2) {
                        scheduleFragment.mPendingLoops.clear();
                        errorInfo = scheduleFragment.getString(R.string.fail_to_query_shift_info);
                        if (bundle != null) {
                            final String responseError = bundle.getString("ErrorMessage");
                            if (responseError != null) {
                                errorInfo += responseError;
                            }
                        }
                    } else if (msg.arg1 == 1) {
                        final List<ShiftBean> shiftBeanList = (List)msg.obj;
                        if (shiftBeanList != null) {
                            scheduleFragment.handleShiftResponse(shiftBeanList);
                            // handleShiftResponse has only queued the loop request at this point.
                            // Unless earlier loops are still pending, stats are therefore drawn
                            // now and drawn again when the loop response empties mPendingLoops.
                            if (scheduleFragment.mPendingLoops.isEmpty()) {
                                sendMessage(obtainMessage(MESSAGE_EVENT_DRAW_STATS));
                            }
                        }
                        scheduleFragment.setShiftInfo(scheduleFragment.mSelectedCalendar);
                    }
                    break;

                // A successful reply carries the raw JSON text in obj. parseShiftLoopResponse
                // removes answered ids from mPendingLoops, and stats are drawn once none remain.
                case MESSAGE_SHIFT_LOOP_RESPONSE:
                    if (scheduleFragment.mPendingLoops.isEmpty() || msg.arg1 == 2) {
                        scheduleFragment.mProgressBar.setVisibility(View.GONE);
                    }
                    bundle = msg.getData();
                    if (msg.arg1 == 2) {
                        scheduleFragment.mPendingLoops.clear();
                        errorInfo = FMApplication.getContext().getString(R.string.fail_to_query_shift_info);
                        if (bundle != null) {
                            final String responseError = bundle.getString("ErrorMessage");
                            if (responseError != null) {
                                errorInfo += responseError;
                            }
                        }
                    } else if (msg.arg1 == 1 && msg.obj != null) {
                        final String jsonString = (String)msg.obj;
                        scheduleFragment.parseShiftLoopResponse(jsonString);
                        if (scheduleFragment.mPendingLoops.isEmpty()) {
                            sendMessage(obtainMessage(MESSAGE_EVENT_DRAW_STATS));
                        }
                    }
                    break;

                // Shows shifts for the day at TimestampFrom (seconds). A missing or zero value
                // falls back to today.
                case MESSAGE_SHOW_SHIFT_INFO_LIST: {
                    long requireTimeInSecs = 0;
                    bundle = msg.getData();
                    if (bundle != null) {
                        requireTimeInSecs = bundle.getLong("TimestampFrom");
                        if (requireTimeInSecs != 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(requireTimeInSecs * 1000);
                            scheduleFragment.setShiftInfo(calendar);
                        }
                    }
                    if (requireTimeInSecs == 0) {
                        scheduleFragment.setTodayShiftInfo();
                    }
                    break;
                }

                // obj is the picked day already rounded to midnight by onCalendarSelect. It
                // becomes the new selection used by later add, detail and idle-list launches.
                case MESSAGE_EVENT_DATE_SELECT: {
                    final Calendar calendar = (Calendar) msg.obj;
                    if (scheduleFragment.mCalendarView.isYearSelectLayoutVisible()) {
                        Log.w(TAG, " Year view is visible ");
                    }
                    Message infoMessage = obtainMessage(MESSAGE_SHOW_SHIFT_INFO_LIST);
                    bundle = new Bundle();
                    bundle.putLong("TimestampFrom", calendar.getTimeInMillis() / 1000);
                    infoMessage.setData(bundle);
                    sendMessage(infoMessage);
                    scheduleFragment.mSelectedCalendar = calendar;
                    break;
                }

                // arg1 says which range changed: 2 for month and 1 for week. A new query is sent
                // only when that range is the one on screen: month change in modes 1 or 3, week
                // change in mode 2. arg1 3 only logs, and 0 does nothing.
                case MESSAGE_EVENT_SCROLL_TO_CHANGE_MODE:
                    if (msg.arg1 == 2) {
                        if (scheduleFragment.mCalendarShowMode == 1 || scheduleFragment.mCalendarShowMode == 3) {
                            scheduleFragment.queryShiftInfoRange();
                        }
                    } else if (msg.arg1 == 1) {
                        if (scheduleFragment.mCalendarShowMode == 2) {
                            scheduleFragment.queryShiftInfoRange();
                        }
                    } else if (msg.arg1 == 3) {
                        Log.d(TAG, FMApplication.getContext().getString(R.string.service_is_not_support_yet));
                    }
                    break;

                // arg1 1 is month only (expanded), 2 is week only (shrunk), and 3 is both layouts.
                // Switching into 3 from week mode expands the layout, so the visible range grows
                // from a week to a month.
                case MESSAGE_SELECT_VIEW_MODE: {
                    // a changed visible range needs a new query
                    boolean changed = false;
                    if (msg.arg1 == 1) {
                        if (!scheduleFragment.mCalendarLayout.isExpand()) {
                            changed = true;
                        }
                        scheduleFragment.mCalendarShowMode = 1;
                        scheduleFragment.mCalendarLayout.setModeOnlyMonthView();
                        scheduleFragment.mCalendarLayout.expand();
                    } else if (msg.arg1 == 2) {
                        if (scheduleFragment.mCalendarLayout.isExpand()) {
                            changed = true;
                        }
                        scheduleFragment.mCalendarShowMode = 2;
                        scheduleFragment.mCalendarLayout.setModeOnlyWeekView();
                        scheduleFragment.mCalendarLayout.shrink();
                    } else if (msg.arg1 == 3) {
                        scheduleFragment.mCalendarLayout.setModeBothMonthWeekView();
                        if (scheduleFragment.mCalendarShowMode == 2) {
                            if (!scheduleFragment.mCalendarLayout.isExpand()) {
                                scheduleFragment.mCalendarLayout.expand();
                            }
                            changed = true;
                        }
                        scheduleFragment.mCalendarShowMode = 3;
                    }
                    if (changed) {
                        sendMessage(obtainMessage(MESSAGE_TRY_QUERY_SHIFT_RANGE));
                    }
                    break;
                }

                case MESSAGE_EVENT_REQUIRE_ADD_SHIFT:
                    if (scheduleFragment.getActivity() != null) {
                        Log.d(TAG, " mFilterMode " + scheduleFragment.mFilterMode + " , LoadingFlag " + scheduleFragment.mLoadingFleetList);
                        intent = new Intent(scheduleFragment.getActivity(), ShiftAddActivity.class);
                        intent.putExtra("TimestampFrom", scheduleFragment.mSelectedCalendar.getTimeInMillis()/1000);
                        scheduleFragment.getActivity().startActivity(intent);
                    }
                    break;

                // obj is the filter icon used as the popup anchor.
                case MESSAGE_EVENT_SHOW_FILTER:
                    if (msg.obj instanceof View) {
                        if (scheduleFragment.mFilterMode == 1 && scheduleFragment.mLoadingFleetList) {
                            FMApplication.showToast(R.string.remind_loading_fleet_info);
                            break;
                        }
                        View anchorView = (View) msg.obj;
                        scheduleFragment.mFilterPopupWindow.showAsDropDown(anchorView);
                    }
                    break;

                // Opens the idle vehicle or idle driver list for the current fleet and selected
                // day. When the count from the last setIdleInfo is zero, only an "empty list"
                // toast is shown.
                case MESSAGE_EVENT_SHOW_STATUS: {
                    Intent intent1 = null;
                    int idleCount = 0;

                    if (msg.arg1 == QUERY_VEHICLE_IDLE) {
                        idleCount = scheduleFragment.mVehicleIdleCount;
                        if (idleCount > 0 && scheduleFragment.getContext() != null) {
                            intent1 = new Intent(scheduleFragment.getContext(), IdleVehicleListActivity.class);
                        }
                    } else if (msg.arg1 == QUERY_DRIVER_IDLE) {
                        idleCount = scheduleFragment.mDriverIdleCount;
                        if (idleCount > 0 && scheduleFragment.getContext() != null) {
                            intent1 = new Intent(scheduleFragment.getContext(), IdleUserListActivity.class);
                        }
                    }
                    if (intent1 != null) {
                        final String fleetId2 = scheduleFragment.getFleetId(scheduleFragment.mCurrentFleetIndex);
                        final String fleetName = scheduleFragment.getFleetName(scheduleFragment.mCurrentFleetIndex);
                        if (fleetId2 != null) {
                            intent1.putExtra("FleetId", fleetId2);
                        }
                        if (fleetName != null) {
                            intent1.putExtra("FleetName", fleetName);
                        }
                        intent1.putExtra("TimestampFrom", scheduleFragment.mSelectedCalendar.getTimeInMillis() / 1000);
                        Log.d(TAG, " her put fleetId " + fleetId2 + " timestampFrom " + scheduleFragment.mSelectedCalendar.getTimeInMillis() / 1000);
                        scheduleFragment.startActivity(intent1);
                    } else {
                        if (idleCount < 1) {
                            FMApplication.showToast(scheduleFragment.getString(R.string.empty_list));
                        }
                    }
                    break;
                }

                // Opens a driver or vehicle picker carrying the current fleet and the visible
                // calendar range in seconds. The FilterMode it passes is 3 for a driver and 4 for
                // a vehicle, the values this fragment reads in onCreate.
                case MESSAGE_EVENT_SHOW_SELECTOR: {
                    intent = null;
                    String fleetName = null;
                    String title = null;
                    int filterMode = 0;
                    if (scheduleFragment.mFilterMode == 1 && scheduleFragment.mLoadingFleetList) {
                        FMApplication.showToast(R.string.remind_loading_fleet_info);
                        break;
                    }
                    if (msg.arg1 == 1) {
                        intent = new Intent(scheduleFragment.getContext(), DriverListPresenterActivity.class);
                        title = FMApplication.getContext().getString(R.string.select_driver);
                        filterMode = 3;
                        intent.putExtra("DisableDriverWithoutPermitVehicle", true);
                    } else if (msg.arg1 == 2) {
                        intent = new Intent(scheduleFragment.getContext(), VehicleListSelectActivity.class);
                        title = FMApplication.getContext().getString(R.string.select_vehicle);
                        filterMode = 4;
                        intent.putExtra("DisableVehicleWithoutPermitDriver", true);
                    }
                    if (intent != null) {
                        final Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("LaunchTargetClass", ScheduleActivity.class);
                        if (title != null && !title.isEmpty()) {
                            bundle2.putString("title", title);
                        }
                        bundle2.putBoolean("DisableGoDetail", true);
                        bundle2.putInt("FilterMode", filterMode);
                        if (filterMode == 3) {
                            bundle2.putBoolean("DisableShowFRStatus", true);
                        }
                        final String fleetId2 = scheduleFragment.getFleetId(scheduleFragment.mCurrentFleetIndex);
                        fleetName = scheduleFragment.getFleetName(scheduleFragment.mCurrentFleetIndex);
                        if (fleetId2 != null) {
                            bundle2.putString("FleetId", fleetId2);
                        }
                        if (fleetName != null) {
                            bundle2.putString("FleetName", fleetName);
                        }
                        final Calendar calendarStart = Calendar.getInstance();
                        final Calendar calendarEnd = Calendar.getInstance();
                        scheduleFragment.getCalendarRange(calendarStart, calendarEnd);
                        bundle2.putLong("TimestampFrom", calendarStart.getTimeInMillis() / 1000);
                        bundle2.putLong("TimestampTo", calendarEnd.getTimeInMillis() / 1000);
                        intent.putExtras(bundle2);
                        if (scheduleFragment.getActivity() != null) {
                            scheduleFragment.getActivity().startActivity(intent);
                        }
                    }
                    break;
                }

                // The picked date comes back as a Calendar at midnight in a MESSAGE_JUMP_TO_DATE
                // message.
                case MESSAGE_SHOW_DATE_PICKER:
                    scheduleFragment.showDatePickerDialog(scheduleFragment.mSelectedCalendar, MESSAGE_JUMP_TO_DATE);
                    break;

                case MESSAGE_JUMP_TO_DATE:
                    if (msg.obj instanceof Calendar) {
                        final Calendar calendar = (Calendar) msg.obj;
                        scheduleFragment.handleDateJump(calendar);
                    }
                    break;

                // Sent from a list row's detail button, with the shift id in obj. For a loop shift
                // whose bean lacks its loop definition, the cached ShiftLoopBean is attached so
                // the detail screen gets both.
                case MESSAGE_EVENT_JUMP_DETAILS: {
                    ShiftBean shiftBean = null;
                    if (msg.arg1 == ShiftInfoAdapter.VIEW_DETAIL) {
                        final String shiftId = (String)msg.obj;
                        if (shiftId != null && !shiftId.isEmpty()) {
                            if (scheduleFragment.mShiftHelperBean != null) {
                                shiftBean = scheduleFragment.mShiftHelperBean.getShiftBean(shiftId);
                            }
                            if (scheduleFragment.getContext() != null) {
                                intent = new Intent(scheduleFragment.getContext(), ShiftDetailActivity.class);
                                intent.putExtra("ShiftId", shiftId);
                                intent.putExtra("TimestampFrom", scheduleFragment.mSelectedCalendar.getTimeInMillis()/1000);
                                if (shiftBean != null) {
                                    intent.putExtra("ShiftBean", shiftBean);
                                    if (shiftBean.getLoopBean() == null && shiftBean.getLoopId() != null && !shiftBean.getLoopId().isEmpty()
                                            && shiftBean.isLoop())
                                    {
                                        ShiftLoopBean shiftLoopBean = scheduleFragment.mShiftHelperBean.getShiftLoopBean(shiftBean.getLoopId());
                                        if (shiftLoopBean != null) {
                                            intent.putExtra("ShiftLoopBean", shiftLoopBean);
                                        }
                                    }
                                }
                                scheduleFragment.startActivity(intent);
                            } else {
                                Log.d(TAG, " fragment context is null. drop event ");
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }

            // Runs after every case. An error toast is suppressed when arg1 is 2 and
            // BaseHttpHelper.isLoginExpired accepts arg2 as the code.
            if (msg.arg1 == 2 && BaseHttpHelper.isLoginExpired(msg.arg2)) {
                errorInfo = null;
            }
            if (errorInfo != null) {
                FMApplication.showToast(errorInfo);
            }
        }
    }

    /**
     * Fills calendarStart with midnight of the first visible day and calendarEnd with the end of
     * the last visible day: the current week in mode 2, the current month in modes 1 and 3.
     * Returns false, leaving both untouched, when the calendar reports no days or the mode is none
     * of these. With a one-day list, the end is taken from that same day. calendarEnd may be null
     * when only the start is needed.
     */
    private boolean getCalendarRange(@NonNull final Calendar calendarStart, final Calendar calendarEnd) {
        List<com.haibin.calendarview.Calendar> calendars = null;
        if (mCalendarShowMode == 2) {
            calendars = mCalendarView.getCurrentWeekCalendars();
        } else if (mCalendarShowMode == 1 || mCalendarShowMode == 3) {
            calendars = mCalendarView.getCurrentMonthCalendars();
        }
        if (calendars != null && !calendars.isEmpty()) {
            com.haibin.calendarview.Calendar startCalendar = calendars.get(0);
            TimeSetUtil.roundDownCalendarDayStart(calendarStart, startCalendar.getTimeInMillis());
            if (calendarEnd != null) {
                com.haibin.calendarview.Calendar endCalendar = startCalendar;
                if (calendars.size() > 1) {
                    endCalendar = calendars.get(calendars.size() - 1);
                }
                TimeSetUtil.roundUpCalendarDayEnd(calendarEnd, endCalendar.getTimeInMillis());
            }
            return true;
        } else {
            Log.d(TAG, "calendars is empty");
        }
        return false;
    }

    /**
     * Returns whether a visible range existed. Only in that case is a shift query posted for it.
     */
    private boolean queryShiftInfoRange(String fleetId, String userId, String vehicleId) {
        final Calendar calendarStart = Calendar.getInstance();
        final Calendar calendarEnd = Calendar.getInstance();
        boolean result = getCalendarRange(calendarStart, calendarEnd);
        if (result) {
            queryShiftInfo(calendarStart.getTimeInMillis()/1000, calendarEnd.getTimeInMillis()/1000, fleetId, userId, vehicleId);
        }
        return result;
    }

    /**
     * Rounds the range outward to whole days. For example, 10:30 on one day to 09:00 two days
     * later becomes midnight of the first day through the end of the third. A timestampTo of 0
     * queries only the day of timestampFrom. The request itself runs later from
     * MESSAGE_TRY_QUERY_SHIFT.
     */
    private void queryShiftInfo(long timestampFrom, final long timestampTo, String fleetIdQuery, String driverId, String vehicleId) {
        Calendar calendar = Calendar.getInstance();
        TimeSetUtil.roundDownCalendarDayStart(calendar, timestampFrom * 1000);
        // Read before the same Calendar is reused for the end time below.
        final long timestampFromNew = calendar.getTimeInMillis() / 1000;
        if (timestampTo != 0) {
            TimeSetUtil.roundUpCalendarDayEnd(calendar, timestampTo * 1000);
        } else {
            TimeSetUtil.roundUpCalendarDayEnd(calendar, timestampFrom * 1000);
        }
        final long timestampToNew = calendar.getTimeInMillis()/1000;
        // mHandler is null after onDestroyView; the query is then dropped.
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(MESSAGE_TRY_QUERY_SHIFT);
            Bundle bundle = new Bundle();
            bundle.putLong("TimestampFrom", timestampFromNew);
            bundle.putLong("TimestampTo", timestampToNew);
            if (fleetIdQuery != null) {
                bundle.putString("FleetId", fleetIdQuery);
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
    }

    /**
     * Idle counts are computed only when the current fleet's FleetBean is cached. Otherwise the
     * counters keep their previous values, or "0" after a reset.
     */
    private void setIdleInfo(ShiftHelperBean.ShiftGroupInfo shiftGroupInfo) {
        final String fleetId = getFleetId(mCurrentFleetIndex);
        FleetBean fleetBean = null;
        List<String> idleDrivers = null;
        List<String> idleVehicles = null;
        if (fleetId != null) {
            fleetBean = mFleetHashMap.get(fleetId);
        }
        if (fleetBean != null) {
            final ShiftHelperBean.ShiftStatsByFleetInfo shiftStatsByFleetInfo = ShiftHelperBean.ShiftStatsByFleetInfo.newInstance(fleetBean, shiftGroupInfo);
            if (shiftStatsByFleetInfo != null) {
                // Stores the stats in FMApplication, where other screens can read them.
                FMApplication.putShiftStatsInfo(shiftStatsByFleetInfo);
            }
            if (shiftStatsByFleetInfo != null) {
                idleDrivers = shiftStatsByFleetInfo.getIdleDriverIDs();
            }
            if (shiftStatsByFleetInfo != null) {
                idleVehicles = shiftStatsByFleetInfo.getIdleVehicleIDs();
            }
            mVehicleIdleCount = (idleVehicles != null) ? idleVehicles.size() : 0;
            mDriverIdleCount = (idleDrivers != null) ? idleDrivers.size() : 0;
            mTextIdleDriverCount.setText(String.valueOf(mDriverIdleCount));
            mTextIdleVehicleCount.setText(String.valueOf(mVehicleIdleCount));
        }
    }

    /**
     * Rebuilds the shift list and the task and idle counters for the day starting at calendar,
     * which must already be at midnight. A day with no group still gets an empty list, a task
     * count of 0, and idle info computed from an empty group for that day. Any exception is logged
     * and the update abandoned.
     */
    private void setShiftInfo(@NonNull final Calendar calendar) {
        int taskCount = 0;
        DateFormat df;
        df = FMApplication.getFullDateFormat();
        if (mShiftHelperBean == null) {
            Log.w(TAG, "setShiftInfo return for mShiftHelperBean is null for time  " + df.format(calendar.getTime()));
            return;
        }
        Log.d(TAG, "setShiftInfo date info " + df.format(calendar.getTime()) + " shiftHelpBean " + mShiftHelperBean.toString());

        try {
            final ShiftHelperBean.ShiftGroupInfo shiftGroupInfo = mShiftHelperBean.getShiftGroupInfo(calendar.getTimeInMillis() / 1000);
            List<ShiftBean> shiftBeanList = null;
            ShiftInfoAdapter adapter;
            if (shiftGroupInfo == null) {
                Log.d(TAG, "fail to find shift in " +  df.format(calendar.getTime()));
            } else {
                shiftBeanList = shiftGroupInfo.getShiftBeans();
            }
            if (shiftGroupInfo != null) {
                taskCount = shiftGroupInfo.getTaskCount();
            }
            mTextTaskCount.setText(String.valueOf(taskCount));
            List<ShiftBean> shiftBeanListNew = null;
            if (shiftBeanList != null) {
                shiftBeanListNew = ShiftHttpHelper.sortShiftBeanByTime(shiftBeanList);
            }
            // A new adapter is built each time, carrying the day's timestamp so rows can label
            // shifts that cross midnight.
            adapter = new ShiftInfoAdapter(getContext(), shiftBeanListNew);
            adapter.setSlotTimestampSec(calendar.getTimeInMillis()/1000);
            adapter.setOnClickListener(ScheduleFragment.this);
            mShiftInfoListView.setAdapter(adapter);
            if (shiftGroupInfo == null) {
                Calendar calendarEnd = Calendar.getInstance();
                TimeSetUtil.roundUpCalendarDayEnd(calendarEnd, calendar.getTimeInMillis());
                ShiftHelperBean.ShiftGroupInfo shiftGroupInfoTmp = new ShiftHelperBean.ShiftGroupInfo(calendar, calendarEnd);
                setIdleInfo(shiftGroupInfoTmp);
            } else {
                setIdleInfo(shiftGroupInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTodayShiftInfo() {
        Log.d(TAG, "setTodayShiftInfo");
        Calendar calendar = Calendar.getInstance();
        calendar.set(mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        TimeSetUtil.roundDownCalendarDayStart(calendar, calendar.getTimeInMillis());
        setShiftInfo(calendar);
    }

    /**
     * month is 1-based, as drawProgress passes it. text is the percentage shown on that day and
     * color the bar color.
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

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * Converts the library's day to a java.util.Calendar at midnight and hands it to the handler,
     * which updates the list and the selection.
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        mYear = calendar.getYear();
        final Message message = mHandler.obtainMessage(MESSAGE_EVENT_DATE_SELECT);
        Calendar selectedCalendar = Calendar.getInstance();
        TimeSetUtil.roundDownCalendarDayStart(selectedCalendar, calendar.getTimeInMillis());
        Log.d(TAG, "onCalendarSelect " + mYear + " select data " + FMApplication.getFullDateFormat().format(selectedCalendar.getTime()));
        message.obj = selectedCalendar;
        mHandler.sendMessage(message);
    }

    private void setYearMonth(int year, int month) {
        // For example, year 2024 and month 3 show as "2024-03".
        mTextYearMonth.setText(String.format(Locale.getDefault(), "%d-%02d", year, month));
    }

    @Override
    public void onYearChange(int year) {
        mYear = year;
        setYearMonth(mYear, mCalendarView.getCurMonth());
    }

    /**
     * arg 2 marks a month change. The handler re-queries only in modes where the month is on
     * screen.
     */
    @Override
    public void onMonthChange(int year, int month) {
        Log.d(TAG, "onMonthChange " + year + " - " + month);
        setYearMonth(year, month);
        Message message = mHandler.obtainMessage(MESSAGE_EVENT_SCROLL_TO_CHANGE_MODE);
        message.arg1 = 2;
        mHandler.sendMessage(message);
    }

    /**
     * arg 1 marks a week change. The handler re-queries only in week mode.
     */
    @Override
    public void onWeekChange(List<com.haibin.calendarview.Calendar> weekCalendars) {
        Message message = mHandler.obtainMessage(MESSAGE_EVENT_SCROLL_TO_CHANGE_MODE);
        message.arg1 = 1;
        mHandler.sendMessage(message);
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
     * Picks the query target from the filter mode. In modes 0 and 1 this is the selected fleet;
     * without a fleet list it is the signed-in user as driver; with a fleet list but no usable
     * fleet index all ids stay null. Mode 3 uses the filter id as driver and mode 4 as vehicle,
     * each with the filter fleet. Returns false when the calendar has no visible days yet.
     */
    private boolean queryShiftInfoRange() {
        String userId = null;
        String fleetId = null;
        String vehicleId = null;
        if (mFilterMode == 0 || mFilterMode == 1) { // search all
            if (mFleetList != null) {
                if (mCurrentFleetIndex > -1 && mCurrentFleetIndex < mFleetList.size()) {
                    FleetBean fleetBean1 = mFleetList.get(mCurrentFleetIndex);
                    if (fleetBean1 != null) {
                        fleetId = fleetBean1.getId();
                        Log.d(TAG, " here fleetId " + fleetId);
                    }
                    if (fleetId == null) {
                        userId = FMApplication.getSharedPreferences().getString("Id", null);
                    }
                }
            } else {
                userId = FMApplication.getSharedPreferences().getString("Id", null);
                Log.d(TAG, " here driverId " + userId);
            }
        } else if (mFilterMode == 4) {
            vehicleId = mFilterId;
            fleetId = mFilterFleetId;
        } else if (mFilterMode == 3) {
            userId = mFilterId;
            fleetId = mFilterFleetId;
        }
        return queryShiftInfoRange(fleetId, userId, vehicleId);
    }

    /**
     * Does nothing until the fleet is in mFleetHashMap.
     */
    private void queryFleetShiftInfoRange(@NonNull String fleetId) {
        FleetBean fleetBean = mFleetHashMap.get(fleetId);
        if (fleetBean != null) {
            queryShiftInfoRange(fleetId, null, null);
        }
    }

    private void handleQueryShift(long timestampFrom, long timestampTo, String fleetIdQuery, String driverId, String vehicleId) {
        ShiftHttpHelper.handleQueryShift(mShiftListener, timestampFrom, timestampTo,
                fleetIdQuery, driverId, vehicleId);
    }

    /**
     * Posts a single loop id. Its response arrives through mShiftQueryLoopListener as
     * MESSAGE_SHIFT_LOOP_RESPONSE.
     */
    private void handleQueryShiftLoop(@NonNull String loopId) {
        Log.d(TAG, "handleQueryShiftLoop " + loopId);
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("LoopId", loopId);
        HttpManager.getInstance().post(HttpAPI.getShiftLoopUrl(),
                mShiftQueryLoopListener, hashMap, token);
    }

    /**
     * Same endpoint as the single query, with LoopId set to the whole list. The reply may then be
     * a JSON array, which parseShiftLoopResponse handles.
     */
    private void handleQueryShiftLoops(@NonNull List<String> loopList) {
        Log.d(TAG, "handleQueryShiftLoops size " + loopList.size());
        String token = FMApplication.getSharedPreferences().getString("token", null);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("LoopId", loopList);
        HttpManager.getInstance().post(HttpAPI.getShiftLoopUrl(),
                mShiftQueryLoopListener, hashMap, token);
    }

    /**
     * A JSON object is one loop and a JSON array holds several. Each loop is converted, gets its
     * time fields filled and is added to the current shift cache. Only array entries with a loop
     * id are removed from mPendingLoops. A parse failure is logged and the rest of the response is
     * skipped.
     */
    private void parseShiftLoopResponse(@NonNull String response) {
        try {
            final Object object = JSON.parse(response);
            if (object instanceof JSONObject) {
                Log.d(TAG, " parseShiftLoopResponse is JSONObject");
                JSONObject jsonObject = (JSONObject) object;
                ShiftLoopBean shiftLoopBean = jsonObject.toJavaObject(ShiftLoopBean.class);
                shiftLoopBean.fillTimeInfoFields();
                mShiftHelperBean.addShiftBeanLoop(shiftLoopBean);
            } else if (object instanceof JSONArray) {
                Log.d(TAG, " parseShiftLoopResponse is JSONArray");
                JSONArray jsonArray = (JSONArray) object;
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ShiftLoopBean shiftLoopBean = jsonObject.toJavaObject(ShiftLoopBean.class);
                    shiftLoopBean.fillTimeInfoFields();
                    mShiftHelperBean.addShiftBeanLoop(shiftLoopBean);
                    if (shiftLoopBean.getLoopId() != null && !shiftLoopBean.getLoopId().isEmpty()) {
                        mPendingLoops.remove(shiftLoopBean.getLoopId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so onEvent can touch mHandler without further switching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        onEvent(messageEvent.getType(), messageEvent.getData());
    }

    /**
     * Any of the six shift add, delete or date-change events reloads the visible range. Other
     * events are ignored.
     */
    public void onEvent(String event, Object obj) {
        Log.e(TAG, "onEvent " + event);
        if ("AcyclicShiftDelete".equals(event) || "CyclicShiftDelete".equals(event)
                || "AcyclicShiftAdd".equals(event) || "CyclicShiftAdd".equals(event)
                || "AcyclicShiftDateChange".equals(event) || "CyclicShiftDateChange".equals(event)) {
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHIFT_RELOAD));
            }
        }
    }

    /**
     * Adds every shift to the current cache and collects the distinct loop ids of loop shifts. For
     * example, three shifts of one loop yield one id. A non-empty id list is posted for loop
     * queries.
     */
    private void handleShiftResponse(List<ShiftBean> shiftBeanList) {
        List<String> loopList = null;
        if (shiftBeanList == null) {
            return;
        }
        for (int i = 0; i < shiftBeanList.size(); i++) {
            ShiftBean shiftBean = shiftBeanList.get(i);
            if (shiftBean.isLoop() && shiftBean.getLoopId() != null && !shiftBean.getLoopId().isEmpty()) {
                if (loopList == null) {
                    loopList = new LinkedList<>();
                }
                if (!loopList.contains(shiftBean.getLoopId())) {
                    loopList.add(shiftBean.getLoopId());
                }
            }
            if (mShiftHelperBean != null) {
                mShiftHelperBean.addShiftBean(shiftBean);
            }
        }
        if (loopList != null && mHandler != null) {
            Message message = mHandler.obtainMessage(MESSAGE_TRY_REQUIRE_QUERY_SHIFT_LOOP);
            message.arg1 = loopList.size();
            message.obj = loopList;
            mHandler.sendMessage(message);
        }
    }


    /**
     * Returns null for an index outside mFleetList, including -1, or before any fleet list has
     * loaded.
     */
    private String getFleetId(int fleetIndex) {
        String fleetId = null;
        if (mFleetList != null) {
            if (fleetIndex > -1 && fleetIndex < mFleetList.size()) {
                FleetBean fleetBean = mFleetList.get(fleetIndex);
                if (fleetBean != null) {
                    fleetId = fleetBean.getId();
                }
            }
        }
        return fleetId;
    }

    private String getFleetName(int fleetIndex) {
        String fleetName = null;
        if (mFleetList != null) {
            if (fleetIndex > -1 && fleetIndex < mFleetList.size()) {
                FleetBean fleetBean = mFleetList.get(fleetIndex);
                if (fleetBean != null) {
                    fleetName = fleetBean.getFleetName();
                }
            }
        }
        return fleetName;
    }

    /**
     * True only when the fleet at fleetIndex has at least one vehicle and at least one driver. An
     * index out of range or a null bean gives false.
     */
    private boolean isValidFleetForShift(int fleetIndex) {
        boolean result = false;
        if (mFleetList != null && fleetIndex > -1 && fleetIndex < mFleetList.size()) {
            FleetBean fleetBean = mFleetList.get(fleetIndex);
            if (fleetBean != null) {
                if (fleetBean.getFleetVehicle() != null && !fleetBean.getFleetVehicle().isEmpty()
                        && fleetBean.getFleetDriver() != null && !fleetBean.getFleetDriver().isEmpty() ) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Sorts by name before the shared helper fills the spinner and the per-fleet cache map.
     */
    private void setFleetSelector(List<FleetBean> fleetBeanList) {
        if (fleetBeanList != null && !fleetBeanList.isEmpty()) {
            fleetBeanList = FleetHttpHelper.sortFleetBeanByName(fleetBeanList);
        }
        HomeAdminFragment.handleShiftByFleet(mShiftHelperBeanHashMap, mFleetSpinner, fleetBeanList);
    }

    /**
     * Marks each day in the range that has shifts with its load percentage, capped below at
     * MIN_PERCENTAGE_ROUND_UP. The load is total task seconds over driver count times an 8-hour
     * day. For example, 14400 task seconds with 3 drivers gives 14400 * 100 / 86400 = 16, and 1000
     * seconds with 1 driver gives 3, shown as 5. An empty or reversed range, a missing cache or a
     * driver count below 1 draws nothing.
     */
    private void drawProgress(long timestampFromSec, long timestampToSec) {
        if (timestampFromSec >= timestampToSec) {
            Log.w(TAG, " wrapped pts , start should smaller than end " + timestampFromSec + " , end " + timestampToSec);
            return;
        }
        if (mShiftHelperBean == null || mDriverCount < 1) {
            return;
        }

        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();
        TimeSetUtil.roundDownCalendarDayStart(calendarFrom, timestampFromSec * 1000);
        TimeSetUtil.roundUpCalendarDayEnd(calendarTo, timestampToSec * 1000);
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();

        DateFormat df;
        df = FMApplication.getFullDateFormat();
        Log.d(TAG, " shiftHelpInfo " + mShiftHelperBean + " stats info ( " + df.format(calendarFrom.getTime()) + " - " + df.format(calendarTo.getTime()) + " )");
        final int DRIVER_DEFAUT_WORK_SEC_PER_DAY = 28800; // 8 hours
        // Per-day groups are rebuilt by statsShiftOnDay_2 for each day of the loop below, so the
        // old ones are cleared first.
        mShiftHelperBean.clearDateGroupInfo();
        Context context = FMApplication.getContext();
        while (calendarFrom.before(calendarTo)) {
            mShiftHelperBean.statsShiftOnDay_2(calendarFrom);
            final ShiftHelperBean.ShiftGroupInfo shiftGroupInfo = mShiftHelperBean.getShiftGroupInfo(calendarFrom.getTimeInMillis() /1000);
            if (shiftGroupInfo != null) {
                shiftGroupInfo.statsShiftInSeconds();
                int percent = (int) (shiftGroupInfo.getTotalTaskTimeSec() * 100 / (mDriverCount * DRIVER_DEFAUT_WORK_SEC_PER_DAY) );
                Log.w(TAG, "find shift in " +  df.format(calendarFrom.getTime()) + " percent " + percent + " driverCount " + mDriverCount);
                if (percent < MIN_PERCENTAGE_ROUND_UP) {
                    percent = MIN_PERCENTAGE_ROUND_UP;
                }
                final com.haibin.calendarview.Calendar calendar = getSchemeCalendar(calendarFrom.get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH) + 1,
                        calendarFrom.get(Calendar.DAY_OF_MONTH), ContextCompat.getColor(context, R.color.bar_green), String.valueOf(percent));
                map.put(calendar.toString(), calendar);
            }
            calendarFrom.add(Calendar.DAY_OF_MONTH, 1);
        }
        // An empty map leaves the existing marks in place. resetStatsProgressView clears them
        // before each new query.
        if (map.size() > 0) {
            mCalendarView.setSchemeDate(map);
        }
    }

    /**
     * An empty id loads every fleet, marks the list as loading and uses the all-fleets helper. Its
     * reply rebuilds the spinner. A non-empty id loads only that fleet into the map.
     */
    public void queryFleetInfo(@NonNull String extraFleetId) {
        final String token = FMApplication.getSharedPreferences().getString("token", null);
        if (!extraFleetId.isEmpty()) {
            FleetHttpHelper.queryFleetInfo(mFleetQueryHttpListener, token, extraFleetId);
        } else {
            mLoadingFleetList = true;
            FleetHttpHelper.queryAllFleetInfo(mAllFleetQueryHttpListener, token);
        }
    }

    /**
     * Sets mDriverCount, which drawProgress divides by. A fleet without drivers sets it to 0, and
     * drawProgress then draws nothing.
     */
    public void updateFleetInfoView(@NonNull FleetBean fleetBean) {
        Log.d(TAG, "updateFleetInfoView fleetInfo " + JSON.toJSONString(fleetBean) );
        List<String> FleetDriver = fleetBean.getFleetDriver();
        Context context = FMApplication.getContext();
        mDriverCount = (FleetDriver != null) ? FleetDriver.size() : 0;
        mTextDebugTotalDriverCount.setText(String.format(Locale.getDefault(), "%s: %d", context.getString(R.string.driver), mDriverCount));
        int vehicleCount = (fleetBean.getFleetVehicle() != null) ? fleetBean.getFleetVehicle().size() : 0;
        mTextDebugTotalVehicleCount.setText(String.format(Locale.getDefault(), "%s: %d", context.getString(R.string.vehicle), vehicleCount));
    }

    /**
     * Clears calendar marks, counters and list before a new query, so stale data for another fleet
     * or range is not shown while it loads.
     */
    public void resetStatsProgressView() {
        if (mShiftHelperBean != null) {
            mShiftHelperBean.clearDateGroupInfo();
        }
        mCalendarView.clearSchemeDate();
        mTextTaskCount.setText("0");
        mTextIdleDriverCount.setText("0");
        mTextIdleVehicleCount.setText("0");
        mShiftInfoListView.setAdapter(null);
    }

    /**
     * Scrolls to the picked date and posts a range-change mode. For example, in week mode a date
     * in another week posts 1 and re-queries, while a date in the same week posts 0 and does
     * nothing. In mode 3, another month posts 2; the same week in the same month posts 1, which
     * mode 3 ignores. Weeks and months are compared only within the same year, so another year
     * counts as a different week and month.
     */
    private void handleDateJump(@NonNull Calendar calendar) {
        boolean sameYear = false;
        boolean sameMonth = false;
        boolean sameWeek = false;
        int mode;
        mode = 0;
        if (mSelectedCalendar != null) {
            sameYear = (calendar.get(Calendar.YEAR) == mSelectedCalendar.get(Calendar.YEAR));
            if (sameYear) {
                sameMonth = (calendar.get(Calendar.MONTH) == mSelectedCalendar.get(Calendar.MONTH));
                sameWeek = (calendar.get(Calendar.WEEK_OF_YEAR) == mSelectedCalendar.get(Calendar.WEEK_OF_YEAR));
            }
        }
        // Replaced only after the comparison above, which needs the previous selection.
        mSelectedCalendar = calendar;
        if (mCalendarShowMode == 2) {
            if (!sameWeek) {
                mode = 1;
            } else {
                mode = 0;
            }
        } else if (mCalendarShowMode == 1) {
            if (!sameMonth) {
                mode = 2;
            } else {
                mode = 0;
            }
        } else if (mCalendarShowMode == 3) {
            if (!sameMonth) {
                mode = 2;
            } else if (sameWeek) {
                mode = 1;
            } else {
                mode = 0;
            }
        } else if (mCalendarShowMode == 4) {
            if (!sameYear) {
                mode = 3;
            } else {
                mode = 0;
            }
        }
        mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SCROLL_TO_CHANGE_MODE, mode, 0));
    }

    public static class ShiftInfoViewHolder {
        ImageView iv_vehicleImage;
        TextView tv_driverName;
        TextView tv_startTime;
        TextView tv_endTime;
        TextView tv_plateNo;
        TextView tv_taskDesc;
        TextView tv_goDetail;
    }

    /**
     * Rows show vehicle image, plate, driver, task text and start and end times for one day's
     * shifts. The detail button of each row carries the shift id as its tag for onClick.
     */
    public static class ShiftInfoAdapter extends BaseAdapter {
        private final Context context;
        private View.OnClickListener onClickListener;
        /**
         * Tag sent as arg1 of MESSAGE_EVENT_JUMP_DETAILS; the handler checks it before opening
         * details.
         */
        private final static int VIEW_DETAIL = 5;
        /**
         * Midnight of the day this list shows, in seconds. It decides whether a shift crossing
         * midnight is labeled "yesterday" or "next day".
         */
        private long slotTimestampSec;
        private final List<ShiftBean> shiftBeanList;
        public ShiftInfoAdapter(Context context, List<ShiftBean> shiftBeanList) {
            this.context = context;
            this.shiftBeanList = shiftBeanList;
        }

        public void setSlotTimestampSec(long slotTimestampSec) {
            this.slotTimestampSec = slotTimestampSec;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public int getCount() {
            return (shiftBeanList != null) ? shiftBeanList.size(): 0;
        }

        @Override
        public Object getItem(int i) {
            Object obj = null;
            if (shiftBeanList != null) {
                obj = shiftBeanList.get(i);
            }
            return obj;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DateFormat df;
            df = FMApplication.getHourMinuteTimeFormat();
            final ShiftInfoViewHolder viewHolder;
            if (view != null) {
                viewHolder = (ShiftInfoViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_shift_task, null);
                viewHolder = new ShiftInfoViewHolder();
                viewHolder.iv_vehicleImage = view.findViewById(R.id.vehicle_image);
                viewHolder.tv_plateNo = view.findViewById(R.id.plateNumber);
                viewHolder.tv_driverName = view.findViewById(R.id.deviceID);
                viewHolder.tv_driverName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                viewHolder.tv_startTime = view.findViewById(R.id.tv_startTime);
                viewHolder.tv_endTime = view.findViewById(R.id.tv_endTime);
                viewHolder.tv_taskDesc = view.findViewById(R.id.tv_desc);
                viewHolder.tv_goDetail = view.findViewById(R.id.tv_go_detail);
                view.setTag(viewHolder);
            }
            ShiftBean shiftBean = (ShiftBean) getItem(i);
            if (shiftBean != null && viewHolder != null) {
                viewHolder.tv_plateNo.setText(shiftBean.getPlateNo());
                viewHolder.tv_driverName.setText(shiftBean.getDriverName());
                final String taskDesp = shiftBean.getTaskDesp();
                if (taskDesp != null && taskDesp.length() > 0) {
                    viewHolder.tv_taskDesc.setVisibility(View.VISIBLE);
                    viewHolder.tv_taskDesc.setText(taskDesp);
                } else {
                    viewHolder.tv_taskDesc.setVisibility(View.GONE);
                    viewHolder.tv_taskDesc.setText("");
                }
                // A day difference of -1 between start and end is the case treated as crossing
                // midnight. When the list's day differs from the start day, the start is labeled
                // "yesterday"; otherwise the end is labeled "next day". A shift from 22:00 to
                // 06:00 thus shows "06:00(next day)" on its start day and "22:00(yesterday)" on
                // the following day.
                if (TimeSetUtil.getDiffInDay(shiftBean.getTimestampFrom(), shiftBean.getTimestampTo()) == -1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(shiftBean.getTimestampFrom() * 1000);
                    final int diffInDay = (slotTimestampSec != 0) ? TimeSetUtil.getDiffInDay(shiftBean.getTimestampFrom(), slotTimestampSec) : 0;
                    if (diffInDay != 0) {
                        viewHolder.tv_startTime.setText(df.format(calendar.getTime()) + "(" + FMApplication.getContext().getString(R.string.yesterday) + ")");
                        calendar.setTimeInMillis(shiftBean.getTimestampTo() * 1000);
                        viewHolder.tv_endTime.setText(df.format(calendar.getTime()));
                    } else {
                        viewHolder.tv_startTime.setText(df.format(calendar.getTime()));
                        calendar.setTimeInMillis(shiftBean.getTimestampTo() * 1000);
                        viewHolder.tv_endTime.setText(df.format(calendar.getTime()) + "(" + FMApplication.getContext().getString(R.string.next_day) + ")");
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(shiftBean.getTimestampFrom() * 1000);
                    viewHolder.tv_startTime.setText(df.format(calendar.getTime()));
                    calendar.setTimeInMillis(shiftBean.getTimestampTo() * 1000);
                    viewHolder.tv_endTime.setText(df.format(calendar.getTime()));
                }

                DownloadImageResource.showNetworkImage(null, context, viewHolder.iv_vehicleImage, R.drawable.forklift_1, 0, false, shiftBean.getVehicleId());
                if (onClickListener != null) {
                    viewHolder.tv_goDetail.setOnClickListener(onClickListener);
                    // Reset on every bind, so a recycled row never keeps the previous shift's id.
                    viewHolder.tv_goDetail.setTag(shiftBean.getId());
                }
            }
            return view;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Back and clear-filter both close the host activity. The idle containers send 2 for
        // vehicles and 1 for drivers, matching the handler's idle constants.
        switch (view.getId()) {
            case R.id.fl_switch_view:
                mSwitchViewPopupWindow.showAsDropDown(view);
                break;
            case R.id.img_back:
            case R.id.img_clear_filter:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.img_add:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_ADD_SHIFT));
                break;
            case R.id.img_filter:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_FILTER, view));
                break;
            case R.id.tv_go_detail:
                String shiftId = (String)view.getTag();
                if (shiftId != null) {
                    Message message = mHandler.obtainMessage(MESSAGE_EVENT_JUMP_DETAILS);
                    message.arg1 = ShiftInfoAdapter.VIEW_DETAIL;
                    message.obj = shiftId;
                    mHandler.sendMessage(message);
                }
                break;
            case R.id.ll_idle_vehicle:
            case R.id.ll_idle_driver:
                Message message = mHandler.obtainMessage(MESSAGE_EVENT_SHOW_STATUS);
                message.arg1 = view.getId() == R.id.ll_idle_vehicle ? 2 : 1;
                mHandler.sendMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * The position is used as the index into mFleetList, so the spinner entries must follow that
     * list's order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d(TAG, "spinner fleet selected " + position);
        Message message = mHandler.obtainMessage(MESSAGE_FLEET_INDEX_CHANGE);
        message.arg1 = position;
        mHandler.sendMessage(message);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public void onRefresh() {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHIFT_RELOAD));
    }

    /**
     * Builds the picked date at local midnight with milliseconds zeroed. It is posted as respWhat
     * with the Calendar in obj, and a respWhat of 0 posts nothing. monthOfYear is passed straight
     * to Calendar.set, which takes 0-based months.
     */
    private void showDatePickerDialog(@NonNull Calendar calendar, final int respWhat) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(null, (view, year, monthOfYear, dayOfMonth) -> {
            Log.d(TAG, "onDateSet " + year + " month " + monthOfYear + " dayOfMonth " + dayOfMonth);
            Calendar selectTime = Calendar.getInstance(Locale.getDefault());
            selectTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            selectTime.set(Calendar.MILLISECOND, 0);
            if (respWhat != 0) {
                Message message = mHandler.obtainMessage(respWhat);
                message.obj = selectTime;
                mHandler.sendMessage(message);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.showNow(getParentFragmentManager(), "DatePicker");
    }
}
