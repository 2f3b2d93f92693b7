/*
 * Builds a dashboard of seven chart cards for one forklift fleet. The fleet list arrives through
 * mHandler and fills the spinner, and the spinner's selection sets fleetId and calls
 * getWorkbenchData, which fires thirteen POST requests, each wrapped by forFleet so that a reply
 * for a fleet no longer selected is dropped. Every listener parses its reply into shared fields,
 * sets its own bit in httpDone while holding the fragment's monitor, and posts MESSAGE_JOB_DONE.
 * Only when all thirteen bits are set does the handler hide the progress bar and attach a new
 * WorkbenchAdapter. Its view holders then read those shared fields to draw pie, line and bar
 * charts and a driver ranking list.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.AlertTotalBean;
import com.pelvevan.forklift.bean.AvgBean;
import com.pelvevan.forklift.bean.DriverRankBean;
import com.pelvevan.forklift.bean.DriverStatusBean;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.InspectionResultBean;
import com.pelvevan.forklift.bean.VehicleStatusBean;
import com.pelvevan.forklift.bean.VehicleUsageBean;
import com.pelvevan.forklift.common.Utility;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.dashboard.ShowDriverRanksActivity;
import com.pelvevan.forklift.dashboard.ShowMonthDataActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own SwipeRefreshLayout listener. The fields below are written by the network
 * callbacks and read by the view holders once the adapter is attached.
 */
public class TabWorkbenchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = TabWorkbenchFragment.class.getSimpleName();
    /**
     * Holds the card list. initRecyclerView casts it to SwipeRecyclerView, so the layout must
     * declare that class. Its adapter is set to null while a load runs and replaced when every
     * request has finished.
     */
    private RecyclerView mWorkbench_rv = null;
    private SharedPreferences mSp = null;
    /**
     * Static so that the static nested DriverRankAdapter can inflate rows and resolve colors
     * through it. It is assigned in onCreateView, so nothing that reads it may run before that.
     */
    private static Context mContext = null;
    /**
     * Fetches the fleet list. It is created once per fragment instance and is handed mHandler,
     * whose case 321 receives the result.
     */
    private FleetHttpHelper mAllFleetQueryHttpListener = null;
    /**
     * Each listener field from here down is assigned in onCreateView and must exist before
     * getWorkbenchData posts with it. Each one owns exactly one bit of httpDone, on success and on
     * failure alike.
     */
    private HttpManager.HttpListener mVehicleHttpListener = null;
    private HttpManager.HttpListener mWorkHoursHttpListener = null;

    private HttpManager.HttpListener mHoursHttpListener = null;
    private HttpManager.HttpListener mDriverHttpListener = null;
    private HttpManager.HttpListener mAvgAlertHttpListener = null;
    private HttpManager.HttpListener mAlertInfoHttpListener = null;
    private HttpManager.HttpListener mAlertTodayHttpListener = null;
    private HttpManager.HttpListener mVehicleUsageHttpWeekListener = null;
    private HttpManager.HttpListener mVehicleUsageHttpMonthListener = null;

    private HttpManager.HttpListener mInspectionResultHttpWeekListener = null;
    private HttpManager.HttpListener mInspectionResultHttpMonthListener = null;
    private HttpManager.HttpListener mDriverRankHttpWeekListener = null;
    private HttpManager.HttpListener mDriverRankHttpMonthListener = null;

    /**
     * Holds the current vehicle totals. It is created empty in onCreateView and replaced by the
     * parsed reply, and it is also the gate that onBindViewHolder checks for every card.
     */
    private VehicleStatusBean mVehicleStatusBean = null;
    /**
     * Holds the average and today's total of working seconds. The overview card converts both to
     * hours.
     */
    private AvgBean mHoursAvgBean = null;
    private DriverStatusBean mDriverStatusBean = null;
    /**
     * Holds per-category sums over today's half-hour slots since UTC midnight. A new object is
     * built on every successful reply, and it feeds the alert pie chart.
     */
    private AlertTotalBean totalAlert = new AlertTotalBean();
    /**
     * Holds one row per half-hour slot from UTC midnight to now. It is cleared and refilled by the
     * today-alerts listener, which sums its rows into totalAlert.
     */
    private final List<AlertTotalBean> mAlertTotalBeanList = new ArrayList<>();
    /**
     * Holds 25 half-hour alert rows starting at timeHalfDay, one per stacked bar in the alert
     * card.
     */
    private final List<AlertTotalBean> mAlertListDaily = new ArrayList<>();
    /**
     * Holds 25 half-hour vehicle status rows starting at timeHalfDay, one per point of the three
     * lines in the vehicle status card.
     */
    private final List<VehicleStatusBean> mVehicleStatusBeanList = new ArrayList<>();
    /**
     * These week and month lists are final and are cleared and refilled in place on each
     * successful reply. An intent built on a click therefore carries whatever the list holds at
     * that moment.
     */
    private final List<VehicleUsageBean> mVehicleUsageBeanWeekList = new ArrayList<>();
    private final List<VehicleUsageBean>  mVehicleUsageBeanMonthList= new ArrayList<>();
    private final List<InspectionResultBean> mInspectionResultBeanWeekList = new ArrayList<>();
    private final List<InspectionResultBean> mInspectionResultBeanMonthList = new ArrayList<>();

    private final List<DriverRankBean> mDriverRankBeanWeekList = new ArrayList<>();
    private final List<DriverRankBean> mDriverRankBeanMonthList = new ArrayList<>();
    /**
     * Holds the average alert count from the AvgAlert key. The overview card compares it with
     * mAlertTotal and uses it as the divisor of the alert percentage.
     */
    private float mAertAvg;

    /**
     * Holds the sum of all eleven counters in totalAlert, so both critical kinds and both zone
     * kinds count separately here.
     */
    private float mAlertTotal;

    SwipeRefreshLayout refreshLayout;
    /**
     * Holds the list delivered in handler case 321. Its index order is the spinner's position
     * order, so spinner position pos maps to fleetBeans.get(pos).
     */
    private List<FleetBean> fleetBeans = new ArrayList<>();

    private ProgressBar mProgressBar = null;

    /**
     * Holds the Unix time in seconds, taken at the start of each getWorkbenchData. Every request
     * range and every axis label is computed from it, so all cards share one value of now.
     */
    private long timeStart;

    /**
     * Marks the start of the 25-slot half-hour window: timeStart rounded down to a half hour,
     * minus 12 hours. For example, timeStart 1000000 has remainder 1000 mod 1800, giving 999000 -
     * 43200 = 955800.
     */
    private long timeHalfDay;

    /**
     * Posted by every listener after it sets its bit. The handler ignores it until the mask is
     * complete.
     */
    private static final int MESSAGE_JOB_DONE = 1;

    /**
     * Sent by the no-data view's refresh link. Unlike a pull to refresh, it restarts from the
     * fleet query.
     */
    private static final int MESSAGE_TYPE_NO_DATA_REFRESH = 58;

    /**
     * Equals the length of alertLables and mAlertColors, and bounds the legend loop in
     * AlertStatusViewHolder.
     */
    private int alertNum = 9;
    /**
     * Lists colors in the order online, offline, maintenance, the same order as mVehicleLables, so
     * index z names and colors the same series.
     */
    private int[] mVehileStaColors = {R.color.orange, R.color.blue1, R.color.black4};

    /**
     * Holds pie slice colors filled in sorted order, skipping zero counts, so entry j and color j
     * belong to the same status.
     */
    private int[] mVehicleRColors = new int[3];
    /**
     * Lists the nine alert colors in the same order as alertLables, the pie categories and stack
     * values 1 to 9 of each bar.
     */
    private int[] mAlertColors = {R.color.collision, R.color.smoking, R.color.phone, R.color.people_around,
            R.color.camera_invalid, R.color.unpermitted_driver, R.color.fatigue, R.color.speeding, R.color.zone};
    private int[] mAlertRColors = new int[9];

    /**
     * Has ten entries, one per stack value of an alert bar. Index 0 is transparent and paints the
     * filler value 1f that every bar starts with.
     */
    private int[] mFakeAlertColors =
            {R.color.transparent,R.color.collision, R.color.smoking, R.color.phone, R.color.people_around,
             R.color.camera_invalid, R.color.unpermitted_driver, R.color.fatigue, R.color.speeding, R.color.zone};
    /**
     * Records finished requests as a bit set, one bit per request: 1, 2, 4, ... 0x1000, thirteen
     * in all. It is reset to 0 before each load and tested against 8191 (0x1FFF) in the handler.
     * Every write holds the fragment's monitor because each callback does a read-modify-write.
     */
    private int httpDone = 0;

    private int[] mVehicleLables = {R.string.online, R.string.offline, R.string.Maintenance};
    private int [] alertLables = {R.string.report_collision, R.string.report_smoking, R.string.report_phone, R.string.report_people_around,
            R.string.report_camera_invalid, R.string.report_unpermitted_driver, R.string.report_fatigue, R.string.report_speeding, R.string.report_zone};

    /**
     * Filled from alertLables in the AlertStatusViewHolder constructor, and later used as the bar
     * chart's stack labels.
     */
    private String [] alertLableStrings = new String[9];

    /**
     * Gives ranks 1, 2 and 3 their own colors; every lower rank shares index 3.
     */
    private static final int [] mRankColor = {R.color.orange_yellow, R.color.yellow, R.color.orange, R.color.blue_green};

    /**
     * Holds the ten resolved colors of mFakeAlertColors, filled the first time the alert bar chart
     * gets data.
     */
    private int [] fakeColorStrings = new int [10];

    private View mNo_data;

    private Spinner spinner;

    /**
     * Shared by all driver card holders and reassigned whenever one of them sets a ranking
     * adapter.
     */
    private ListView lv_driver_rank;

    /**
     * Holds the id of the selected fleet. getWorkbenchData reads it, and forFleet compares it at
     * reply time to recognise stale replies.
     */
    String fleetId;
    @Override
    public void onRefresh() {
        setRefreshLoading(false);
    }

    /**
     * Acts only on false. It stops the pull spinner, hides the no-data view, shows the progress
     * bar, clears httpDone and detaches the adapter so old cards vanish, then reloads. httpDone
     * must be cleared before the new requests go out, or bits left from the last load would let
     * the mask reach 8191 before every new reply has arrived.
     */
    private void setRefreshLoading(boolean value) {
        if (!value) {
            refreshLayout.setRefreshing(false);
            mNo_data.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            synchronized (TabWorkbenchFragment.this) {
                httpDone = 0;
            }
            mWorkbench_rv.swapAdapter(null, true);
            getWorkbenchData();
        }
    }

    /**
     * The ordinals serve as RecyclerView view types, and the declaration order equals adapter
     * positions 0 to 6, so reordering constants moves cards.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_OVERVIEW,
        ITEM_TYPE_VEHICLE_STATUS,
        ITEM_TYPE_VEHICLE_USE_RATIO,
        ITEM_TYPE_VEHICLE_HOURS,
        ITEM_TYPE_ALERT_STATUS,
        ITEM_TYPE_INSPECTION_RESULT,
        ITEM_TYPE_DRIVER_STATUS
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public TabWorkbenchFragment() {
    }

    public static TabWorkbenchFragment newInstance() {
        return new TabWorkbenchFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workbench, container, false);
        // The token that getWorkbenchData sends comes from this preferences file.
        this.mSp = getActivity().getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        this.mWorkbench_rv = view.findViewById(R.id.workbench);
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.mProgressBar = view.findViewById(R.id.down_progress);
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mNo_data = view.findViewById(R.id.v_no_data);

        spinner = view.findViewById(R.id.spinner_order);

        // Starts with empty beans, so the null checks on the bind paths pass even when a reply
        // fails and leaves a field untouched.
        this.mVehicleStatusBean = new VehicleStatusBean();
        this.mHoursAvgBean = new AvgBean();
        this.mDriverStatusBean = new DriverStatusBean();
        // Writes the static context that DriverRankAdapter and the chart colors use.
        this.mContext = getContext();
        this.refreshLayout.setColorSchemeResources(R.color.colorPrimary);//刷新圆圈颜色
        this.refreshLayout.setOnRefreshListener(this);

        // Built on the thread running onCreateView, so it takes the main looper. Every UI change
        // after a network reply happens inside it, one message at a time.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {           // handle message
                switch (msg.what) {
                    // Delivers the fleet list from the fleet helper. msg.obj carries the list and
                    // arg1 the outcome.
                    case 321:
                        // Handles only arg1 == 1. Any other outcome leaves the spinner and the
                        // progress bar as they are.
                        if (msg.arg1 == 1) {               // 1 for success
                            fleetBeans = (List<FleetBean>) msg.obj;
                            if (fleetBeans != null) {
                                // Selects the first fleet by default, matching the spinner's
                                // initial position 0.
                                fleetId = fleetBeans.get(0).getId();
                                // Builds the names in fleetBeans order so that spinner position
                                // pos indexes fleetBeans directly.
                                String[] planet = new String[fleetBeans.size()];
                                for (int i = 0; i < fleetBeans.size(); i++) {
                                    planet[i] = fleetBeans.get(i).getFleetName();
                                }
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.list_simple_item_center, planet);
                                spinnerAdapter.setDropDownViewResource(R.layout.list_simple_item_checkable);
                                spinner.setAdapter(spinnerAdapter);
                                // Android also reports the spinner's initial selection to this
                                // listener, so this is where the first workbench load starts after
                                // the fleet list arrives, as well as every later fleet switch.
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        // Updates fleetId before the reload, so forFleet drops any
                                        // reply still pending for the previous fleet.
                                        fleetId = fleetBeans.get(pos).getId();
                                        mProgressBar.setVisibility(View.VISIBLE);
                                        synchronized (TabWorkbenchFragment.this) {
                                            httpDone = 0;
                                        }
                                        // Detaching the adapter removes the old fleet's cards
                                        // until the new mask is complete.
                                        mWorkbench_rv.swapAdapter(null, true);
                                        getWorkbenchData();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }

                                });
                            } else {
                                // With no fleet list there is nothing to query, so the spinner is
                                // hidden and the no-data view offers a refresh link.
                                spinner.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                                mNo_data.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case  MESSAGE_JOB_DONE:
                        // all 13 request bits set
                        if (httpDone == 8191) {
                            mProgressBar.setVisibility(View.GONE);
                            // Any earlier MESSAGE_JOB_DONE finds the mask incomplete and does
                            // nothing. A new adapter is built each time, so every card binds
                            // afresh from the shared fields.
                            WorkbenchAdapter adapter = new WorkbenchAdapter();
                            mWorkbench_rv.swapAdapter(adapter, true);
                        }
                        break;
                    // Restarts from the fleet query, because this view is shown only when no fleet
                    // list was obtained.
                    case MESSAGE_TYPE_NO_DATA_REFRESH:
                        refreshLayout.setRefreshing(false);
                        mNo_data.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        synchronized (TabWorkbenchFragment.this) {
                            httpDone = 0;
                        }
                        queryFleetInfo();
                    default:
                        break;
                }
            }
        };
        // The refresh link sits inside the no-data view and posts MESSAGE_TYPE_NO_DATA_REFRESH
        // rather than acting directly.
        TextView tv_refresh = mNo_data.findViewById(R.id.tv_refresh);
        if (tv_refresh != null) {
            tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_refresh) {
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPE_NO_DATA_REFRESH));
                    }
                }
            });
        }
        // callback for vehicle status
        mVehicleHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    // A failure sets the same bit as a success, so a failed request still counts
                    // toward completion. The cards then appear with whatever their fields already
                    // hold.
                    httpDone = httpDone | 1;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // body.string() reads the body once. The text passes through org.json first,
                    // so malformed JSON throws into the catch, and fastjson then maps it onto the
                    // bean.
                    JSONObject jsonObject = new JSONObject(body.string());
                    mVehicleStatusBean = JSON.parseObject(jsonObject.toString(), VehicleStatusBean.class);
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 1;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error goes to onFailure, which sets bit 1 and posts, so one bad
                    // reply cannot keep the cards hidden.
                    onFailure(body, 0);
                }
            }
            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles average and today's working seconds for the overview card, using bit 4.
        mWorkHoursHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 4;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    mHoursAvgBean =  JSON.parseObject(jsonObject.toString(), AvgBean.class);
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 4;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles driver totals and online count for the overview card, using bit 8.
        mDriverHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 8;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);

            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    mDriverStatusBean = JSON.parseObject(jsonObject.toString(), DriverStatusBean.class);
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 8;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles the average alert count for the overview card, using bit 0x10.
        mAvgAlertHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x10;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);

            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    // getDouble reads the average with its fraction; a value such as 2.7 is
                    // stored as 2.7.
                    mAertAvg = (float) jsonObject.getDouble("AvgAlert");
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x10;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles half-hourly alert counts for the alert bar chart, using bit 0x800.
        mAlertInfoHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x800;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                // Reads timeHalfDay at reply time. It equals the TimestampFrom that was sent,
                // unless another load has started since.
                long timMinusDay =  timeHalfDay;
                // If parsing stops midway, the list holds fewer than 25 rows. The bar chart needs
                // at least 25 and then shows no bars.
                mAlertListDaily.clear();
                try {
                    String changeStr = body.string();
                    JSONObject jsonObject = new JSONObject(changeStr);
                    // Reads exactly 25 keys, the Unix seconds of each half-hour slot. With
                    // timeHalfDay 955800 the keys run 955800, 957600 and so on up to 955800 +
                    // 24*1800 = 999000, the slot containing now. A missing key makes getJSONObject
                    // throw, so the whole reply counts as failed.
                    for(int i = 0; i < 25; i++) {
                        JSONObject tmpObject = jsonObject.getJSONObject(String.valueOf(timMinusDay));
                        mAlertListDaily.add((AlertTotalBean)JSON.parseObject(tmpObject.toString(), AlertTotalBean.class));
                        timMinusDay += 1800;
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x800;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles alerts since UTC midnight for the pie chart and the overview totals, using bit
        // 0x20.
        mAlertTodayHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x20;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                // Unix days start at midnight UTC, so this is today's 00:00 UTC, which is 08:00 in
                // UTC+8.
                long timMinusDay = ((timeStart / 86400) * 86400);
                mAlertTotalBeanList.clear();
                // A new totals object makes each load start from zero instead of adding onto the
                // previous fleet's sums.
                totalAlert = new AlertTotalBean();
                try {
                    String changeStr = body.string();
                    JSONObject jsonObject = new JSONObject(changeStr);
                    int j = 0;
                    // Reads one key per half hour from midnight up to, but excluding, timeStart.
                    // At 8100 s past midnight it reads slots 0, 1800, 3600, 5400 and 7200, five
                    // rows. Exactly at midnight the loop runs zero times and all totals stay 0.
                    while (timMinusDay < timeStart) {
                        JSONObject tmpObject = jsonObject.getJSONObject(String.valueOf(timMinusDay));
                        mAlertTotalBeanList.add((AlertTotalBean) JSON.parseObject(tmpObject.toString(), AlertTotalBean.class));
                        // j is the index of the row just added; it matches the list index because
                        // the list was cleared first.
                        totalAlert.setCollision(totalAlert.getCollision() + mAlertTotalBeanList.get(j).getCollision());
                        totalAlert.setSmoking(totalAlert.getSmoking() + mAlertTotalBeanList.get(j).getSmoking());
                        totalAlert.setPhone(totalAlert.getPhone() + mAlertTotalBeanList.get(j).getPhone());
                        totalAlert.setBlockedCamera(totalAlert.getBlockedCamera() + mAlertTotalBeanList.get(j).getBlockedCamera());
                        totalAlert.setFatigue(totalAlert.getFatigue() + mAlertTotalBeanList.get(j).getFatigue());
                        totalAlert.setUnpermittedDriver(totalAlert.getUnpermittedDriver() +mAlertTotalBeanList.get(j).getUnpermittedDriver());
                        totalAlert.setFrontCritical(totalAlert.getFrontCritical() + mAlertTotalBeanList.get(j).getFrontCritical());
                        totalAlert.setRearCritical(totalAlert.getRearCritical() + mAlertTotalBeanList.get(j).getRearCritical());
                        totalAlert.setSpeeding(totalAlert.getSpeeding() + mAlertTotalBeanList.get(j).getSpeeding());
                        totalAlert.setLeaveZone(totalAlert.getLeaveZone() +mAlertTotalBeanList.get(j).getLeaveZone());
                        totalAlert.setEnterZone(totalAlert.getEnterZone() + mAlertTotalBeanList.get(j).getEnterZone());
                        timMinusDay += 1800;
                        j++;
                    }
                    // Unlike the pie chart, which merges front and rear critical and enter and
                    // leave zone, this total adds all eleven counters one by one.
                    mAlertTotal = (totalAlert.getCollision() + totalAlert.getSmoking() + totalAlert.getPhone() + totalAlert.getBlockedCamera()
                            + totalAlert.getFatigue() + totalAlert.getUnpermittedDriver() + totalAlert.getFrontCritical() + totalAlert.getRearCritical()
                            +totalAlert.getSpeeding() + totalAlert.getLeaveZone() + totalAlert.getEnterZone());
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x20;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles half-hourly vehicle status rows for the vehicle status line chart, using bit
        // 0x40.
        mHoursHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x40;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                long timMinusDay = timeHalfDay;
                mVehicleStatusBeanList.clear();
                try {
                    String changeStr = body.string();
                    JSONObject jsonObject = new JSONObject(changeStr);
                    // Uses the same 25 keys as the half-hour alert reply, both starting at
                    // timeHalfDay, so the line chart and the alert bar chart cover the same
                    // window.
                    for(int i = 0; i < 25; i++) {
                        JSONObject tmpObject = jsonObject.getJSONObject(String.valueOf(timMinusDay));
                        mVehicleStatusBeanList.add((VehicleStatusBean)JSON.parseObject(tmpObject.toString(), VehicleStatusBean.class));
                        timMinusDay += 1800;
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x40;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles daily usage rows for the last seven dates, using bit 0x80. Rows are kept in the
        // order the server sends them, and the charts take the first seven.
        mVehicleUsageHttpWeekListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x80;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String changeStr = body.string();
                    JSONArray jsonArray = new JSONArray(changeStr);
                    mVehicleUsageBeanWeekList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmpObject = jsonArray.getJSONObject(i);
                            mVehicleUsageBeanWeekList.add((VehicleUsageBean) JSON.parseObject(tmpObject.toString(), VehicleUsageBean.class));
                        }
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x80;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };



        // Handles daily usage rows for thirty dates, using bit 0x1000. They are shown only in
        // ShowMonthDataActivity, which receives this list.
        mVehicleUsageHttpMonthListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x1000;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String changeStr = body.string();
                    JSONArray jsonArray = new JSONArray(changeStr);
                    mVehicleUsageBeanMonthList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmpObject = jsonArray.getJSONObject(i);
                            mVehicleUsageBeanMonthList.add((VehicleUsageBean) JSON.parseObject(tmpObject.toString(), VehicleUsageBean.class));
                        }
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x1000;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };


        // Handles the driver ranking for the last seven days, using bit 0x400. The driver card
        // shows it by default.
        mDriverRankHttpWeekListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x400;
                }
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String changeStr = body.string();
                    JSONArray jsonArray = new JSONArray(changeStr);
                    mDriverRankBeanWeekList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmpObject = jsonArray.getJSONObject(i);
                            mDriverRankBeanWeekList.add((DriverRankBean) JSON.parseObject(tmpObject.toString(), DriverRankBean.class));
                        }
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x400;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles the driver ranking for thirty days, using bit 2. It is shown after the 30-day
        // toggle and passed to ShowDriverRanksActivity.
        mDriverRankHttpMonthListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 2;
                }
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String changeStr = body.string();
                    JSONArray jsonArray = new JSONArray(changeStr);
                    mDriverRankBeanMonthList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmpObject = jsonArray.getJSONObject(i);
                            mDriverRankBeanMonthList.add((DriverRankBean) JSON.parseObject(tmpObject.toString(), DriverRankBean.class));
                        }
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 2;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {

            }
        };

        // Handles daily inspection outcomes for seven dates, using bit 0x100. The inspection card
        // draws the first seven rows.
        mInspectionResultHttpWeekListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x100;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String changeStr = body.string();
                    JSONArray jsonArray = new JSONArray(changeStr);
                    mInspectionResultBeanWeekList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmpObject = jsonArray.getJSONObject(i);
                            mInspectionResultBeanWeekList.add((InspectionResultBean) JSON.parseObject(tmpObject.toString(), InspectionResultBean.class));
                        }
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x100;
                    }
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {
            }
        };

        // Handles daily inspection outcomes for thirty dates, using bit 0x200. They are passed
        // only to ShowMonthDataActivity.
        mInspectionResultHttpMonthListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                synchronized (TabWorkbenchFragment.this) {
                    httpDone = httpDone | 0x200;
                }
                Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);
                mHandler.sendMessage(message);
            }
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    String changeStr = body.string();
                    JSONArray jsonArray = new JSONArray(changeStr);
                    mInspectionResultBeanMonthList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmpObject = jsonArray.getJSONObject(i);
                            mInspectionResultBeanMonthList.add((InspectionResultBean) JSON.parseObject(tmpObject.toString(), InspectionResultBean.class));
                        }
                    }
                    synchronized (TabWorkbenchFragment.this) {
                        httpDone = httpDone | 0x200;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(body, 0);
                }
            }

            @Override
            public void update(double progress, boolean Finish) {
            }
        };

        // Builds the fleet helper only when the field is still null, so a later onCreateView on
        // the same fragment keeps the helper built first.
        if (null == mAllFleetQueryHttpListener) {
            mAllFleetQueryHttpListener = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
            mAllFleetQueryHttpListener.setExtraType(1);
        }
        // Only starts the fleet query. The workbench requests follow from the spinner selection
        // once the list arrives in case 321.
        queryFleetInfo();
        initRecyclerView();
        return view;
    }

    public void queryFleetInfo() {
        //load fleet data
        String token = FMApplication.getSharedPreferences().getString("token", null);
        FleetHttpHelper.queryAllFleetInfo(mAllFleetQueryHttpListener, token);
    }

    /**
     * Turns Unix seconds given as a string into a yyyy-MM-dd date in the device's default time
     * zone. It appends three zeros to make milliseconds, so "86400" becomes 86400000 ms, one day
     * after the epoch. A non-numeric string throws NumberFormatException.
     */
    public String timeStamp2DateGobal(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lt = Long.parseLong(timeStamp + "000");
        Date date = new Date(lt);
        return sdf.format(date);
    }


    /**
     * Takes a single timestamp and fires all thirteen requests. Posts sharing one time range share
     * one params map, and a new map is made whenever the range changes, so a posted map is never
     * modified afterward.
     */
    private void getWorkbenchData() {
        String token = mSp.getString("token", "");
        // Works in seconds, the unit of every timestamp parameter and of the keys the half-hour
        // listeners look up.
        timeStart = (System.currentTimeMillis() / 1000);
        boolean isAdmin = PermissionUtil.isAdminEnabled(600);
        // A non-admin user gets only a toast. No request is sent, so no bit of httpDone is set on
        // this pass.
        if (isAdmin) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("FleetId", fleetId);
            // Vehicle and driver totals need only FleetId, so both posts reuse this one-key map.
            HttpManager.getInstance().post(HttpAPI.getVehicleStatusUrl(), forFleet(mVehicleHttpListener), params, token);

            HttpManager.getInstance().post(HttpAPI.getDriverInfoUrl(), forFleet(mDriverHttpListener), params, token);

            params = new HashMap<>();
            params.put("FleetId", fleetId);
            params.put("TimeZone", "Asia/Shanghai");
            // Uses 2505600 = 29 * 86400, so AvgFrom to AvgTo spans thirty calendar dates including
            // today. The work-hours and alert-average posts both use this map.
            params.put("AvgFrom", timeStamp2DateGobal(String.valueOf(timeStart -2505600)));
            params.put("AvgTo", timeStamp2DateGobal(String.valueOf(timeStart)));

            HttpManager.getInstance().post(HttpAPI.getWorkhoursInfoUrl(), forFleet(mWorkHoursHttpListener), params, token);

            HttpManager.getInstance().post(HttpAPI.getAlertAvgUrl(), forFleet(mAvgAlertHttpListener), params, token);

            // Computed right before the two half-hour requests that send it as TimestampFrom.
            // Their listeners read it back as the first key when the replies arrive.
            timeHalfDay = timeStart - timeStart%1800 - 43200;

            params = new HashMap<>();
            params.put("FleetId", fleetId);
            params.put("TimestampFrom", timeHalfDay);
            params.put("TimestampTo", timeStart);

            HttpManager.getInstance().post(HttpAPI.getVehicleByhoursUrl(), forFleet(mHoursHttpListener), params, token);

            HttpManager.getInstance().post(HttpAPI.getAlertInfoUrl(), forFleet(mAlertInfoHttpListener), params, token);

            params = new HashMap<>();
            params.put("FleetId", fleetId);
            // Starts at today's midnight UTC, the same start the today-alerts listener uses as its
            // first key, so every key it asks for lies inside this range.
            params.put("TimestampFrom", (timeStart / 86400) * 86400);
            params.put("TimestampTo", timeStart);

            HttpManager.getInstance().post(HttpAPI.getAlertInfoUrl(), forFleet(mAlertTodayHttpListener), params, token);

            params = new HashMap<>();
            params.put("FleetId", fleetId);
            params.put("TimeZone", "Asia/Shanghai");
            // The week range starts six days before now, 518400 = 6 * 86400, so with today it
            // spans seven dates. This matches the seven points the week charts read.
            params.put("DateFrom", timeStamp2DateGobal(String.valueOf(timeStart - 518400)));
            params.put("DateTo", timeStamp2DateGobal(String.valueOf(timeStart)));


            HttpManager.getInstance().post(HttpAPI.getVehicleUsageUrl(), forFleet(mVehicleUsageHttpWeekListener), params, token);

            HttpManager.getInstance().post(HttpAPI.getInspectionUrl(), forFleet(mInspectionResultHttpWeekListener), params, token);

            params = new HashMap<>();
            params.put("FleetId", fleetId);
            params.put("TimeZone", "Asia/Shanghai");
            // The month range also starts 29 days back, the same span as the averages above, and
            // feeds the usage and inspection month lists.
            params.put("DateFrom", timeStamp2DateGobal(String.valueOf(timeStart - 2505600)));
            params.put("DateTo", timeStamp2DateGobal(String.valueOf(timeStart)));

            HttpManager.getInstance().post(HttpAPI.getVehicleUsageUrl(), forFleet(mVehicleUsageHttpMonthListener), params, token);

            HttpManager.getInstance().post(HttpAPI.getInspectionUrl(), forFleet(mInspectionResultHttpMonthListener), params, token);

            params = new HashMap<>();
            params.put("FleetId", fleetId);
            // The week ranking starts at midnight UTC six days ago and is given in seconds, unlike
            // the date strings of the usage requests.
            params.put("TimestampFrom", ((timeStart / 86400) * 86400 - 518400));
            params.put("TimestampTo", timeStart);
            HttpManager.getInstance().post(HttpAPI.getDriverRank_Url(), forFleet(mDriverRankHttpWeekListener), params, token);

            params = new HashMap<>();
            params.put("FleetId", fleetId);
            // 2505600 is 29 days in seconds, measured back from today's midnight UTC.
            params.put("TimestampFrom", (timeStart / 86400) * 86400 - 2505600);//大约一个月
            params.put("TimestampTo", timeStart);
            HttpManager.getInstance().post(HttpAPI.getDriverRank_Url(), forFleet(mDriverRankHttpMonthListener), params, token);

        } else {
            String str = "mismatch role " + isAdmin + " , expect admin" ;
            FMApplication.showToast(str);
        }
    }

    /**
     * Hands a reply on only while the fleet it was asked for is still the one selected: a reply
     * that comes after the user has switched fleet is dropped, so the cards show one fleet.
     */
    private HttpManager.HttpListener forFleet(final HttpManager.HttpListener listener) {
        // Captured when the request is built and compared with the current fleetId when the reply
        // arrives. Objects.equals also treats two null ids as equal.
        final String askedFleetId = fleetId;
        return new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                // A dropped reply never sets its bit. That is harmless, because a fleet switch has
                // already reset httpDone and issued a new request for that bit.
                if (Objects.equals(askedFleetId, fleetId)) {
                    listener.onFailure(body, code);
                }
            }

            @Override
            public void onSuccess(ResponseBody body) {
                if (Objects.equals(askedFleetId, fleetId)) {
                    listener.onSuccess(body);
                }
            }

            @Override
            public void update(double progress, boolean done) {
                // Progress updates pass through without the fleet check.
                listener.update(progress, done);
            }
        };
    }

    /**
     * Configures the list once per view: vertical layout, fixed size, a divider taken from
     * shape_divider_high when that drawable resolves, and no swipe menu items, drag or swipe.
     */
    public void initRecyclerView() {
        if (this.mWorkbench_rv != null) {
            // LinearLayoutManager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mWorkbench_rv.setHasFixedSize(true);

            // divider line
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
            Drawable divider = ContextCompat.getDrawable(mContext, R.drawable.shape_divider_high);
            if (null != divider) {
                dividerItemDecoration.setDrawable(divider);
            }
            mWorkbench_rv.addItemDecoration(dividerItemDecoration);

            // swipe recycler
            SwipeRecyclerView swipeRecyclerView = (SwipeRecyclerView) mWorkbench_rv;
            swipeRecyclerView.setLayoutManager(linearLayoutManager);
            // Adds nothing to either menu, so no card shows swipe actions.
            swipeRecyclerView.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            });

            // With empty menus, a click here only logs the direction, the menu position and the
            // adapter position.
            swipeRecyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();

                Log.d(TAG, "item direction " + direction + " menuPosition " + menuPosition + " inPos" + adapterPosition);
            });

            swipeRecyclerView.setLongPressDragEnabled(false);
            swipeRecyclerView.setItemViewSwipeEnabled(false);
        }
    }


    /**
     * Works like timeStamp2DateGobal but formats MM.dd for chart axes. On the week axes, value 6
     * gives today's month and day.
     */
    public String timeStamp2Date(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        long lt = Long.parseLong(timeStamp + "000");

        Date date = new Date(lt);
        return sdf.format(date);
    }

    /**
     * Shows a fixed set of seven cards in ITEM_TYPE order. It is built only after all thirteen
     * replies are in, so every holder binds from a complete set of shared fields.
     */
    private class WorkbenchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public WorkbenchAdapter() {
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemCount is 7 and getItemViewType maps positions 0 to 6 onto these seven
            // ordinals, so the null return below is never reached.
            if (viewType == ITEM_TYPE.ITEM_TYPE_OVERVIEW.ordinal()) {
                return new OverviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview, parent, false));
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_VEHICLE_STATUS.ordinal()) {
                return new VehicleStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_status_current, parent, false));
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_VEHICLE_USE_RATIO.ordinal()) {
                return new VehicleUseRatioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_use_ratio, parent, false));
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_VEHICLE_HOURS.ordinal()) {
                return new VehicleHoursViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_hours, parent, false));
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_ALERT_STATUS.ordinal()) {
                return new AlertStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_alert_status, parent, false));
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_INSPECTION_RESULT.ordinal()) {
                return new InspectionResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inspection_result, parent, false));
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_DRIVER_STATUS.ordinal()) {
                return new DriverStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_driver_status, parent, false));
            }
            return null;

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every card, whatever its data source, is gated on mVehicleStatusBean being non-null.
            if (holder instanceof OverviewViewHolder && mVehicleStatusBean != null) {
                ((OverviewViewHolder) holder).setData();
            }
            if (holder instanceof VehicleStatusViewHolder && mVehicleStatusBean != null) {
                ((VehicleStatusViewHolder) holder).setData();
            }
            if (holder instanceof VehicleUseRatioViewHolder && mVehicleStatusBean != null) {
                ((VehicleUseRatioViewHolder) holder).setData();
            }
            if (holder instanceof VehicleHoursViewHolder && mVehicleStatusBean != null) {
                ((VehicleHoursViewHolder) holder).setData();
            }
            if (holder instanceof AlertStatusViewHolder && mVehicleStatusBean != null) {
                ((AlertStatusViewHolder) holder).setData();
            }
            if (holder instanceof InspectionResultViewHolder && mVehicleStatusBean != null) {
                ((InspectionResultViewHolder) holder).setData();
            }
            if (holder instanceof DriverStatusViewHolder && mVehicleStatusBean != null) {
                ((DriverStatusViewHolder) holder).setData();
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Position equals ordinal here; moving a card means changing both this mapping and the
            // enum order.
            if (position == 0) {
                return ITEM_TYPE.ITEM_TYPE_OVERVIEW.ordinal();
            } else if (position == 1) {
                return ITEM_TYPE.ITEM_TYPE_VEHICLE_STATUS.ordinal();
            } else if (position == 2) {
                return ITEM_TYPE.ITEM_TYPE_VEHICLE_USE_RATIO.ordinal();
            } else if (position == 3) {
                return ITEM_TYPE.ITEM_TYPE_VEHICLE_HOURS.ordinal();
            } else if (position == 4) {
                return ITEM_TYPE.ITEM_TYPE_ALERT_STATUS.ordinal();
            } else if (position == 5) {
                return ITEM_TYPE.ITEM_TYPE_INSPECTION_RESULT.ordinal();
            } else if (position == 6) {
                return ITEM_TYPE.ITEM_TYPE_DRIVER_STATUS.ordinal();
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return 7;
        }
    }

    /**
     * Holds the overview card: vehicle and driver counts, today's working hours against the
     * average, and today's alerts against the average, each with a colored percentage badge.
     */
    private class OverviewViewHolder extends RecyclerView.ViewHolder {
        TextView vehicle_total;
        TextView vehicle_online;
        TextView driver_total;
        TextView online_daily;
        TextView hours_daily;
        TextView total_hours_daily;
        TextView hours_percent;
        TextView alert_daily;
        TextView total_alert_daily;
        TextView alert_percent;

        public OverviewViewHolder(@NonNull View itemView) {
            super(itemView);
            vehicle_total = itemView.findViewById(R.id.vehicle_total);
            vehicle_online = itemView.findViewById(R.id.vehicle_online);
            driver_total = itemView.findViewById(R.id.driver_total);
            online_daily = itemView.findViewById(R.id.online_daily);
            hours_daily = itemView.findViewById(R.id.hours_daily);
            total_hours_daily = itemView.findViewById(R.id.total_hours_daily);
            hours_percent = itemView.findViewById(R.id.hours_percent);
            alert_daily = itemView.findViewById(R.id.alert_daily);
            total_alert_daily = itemView.findViewById(R.id.total_alert_daily);
            alert_percent = itemView.findViewById(R.id.alert_percent);
        }

        @SuppressLint("SetTextI18n")
        public void setData() {
            // "0.#" keeps at most one decimal, so 2.46 becomes 2.5; "0" rounds the percentages to
            // whole numbers.
            NumberFormat formatter =  new DecimalFormat("0.#");
            NumberFormat formatter1 = new DecimalFormat("0");
            if (mVehicleStatusBean != null) {
                vehicle_total.setText(String.valueOf(mVehicleStatusBean.getTotal()));
                vehicle_online.setText(String.valueOf(mVehicleStatusBean.getOnline()));
            }
            if (mDriverStatusBean != null) {
                driver_total.setText(String.valueOf(mDriverStatusBean.getTotal()));
                online_daily.setText(String.valueOf(mDriverStatusBean.getOnline()));
            }
            if (mHoursAvgBean != null) {
                // Converts seconds to hours: 9000 s shows as 2.5.
                String temp1 = formatter.format(mHoursAvgBean.getAverage()/3600f);
                hours_daily.setText(temp1);
                String temp2 = formatter.format(mHoursAvgBean.getTotal()/3600f);
                total_hours_daily.setText(temp2);
                // Assumes the badge's background is a GradientDrawable, whose fill is recolored
                // below.
                GradientDrawable myGrad = (GradientDrawable)hours_percent.getBackground();
                // Turns red when today's total exceeds the average, and teal otherwise, including
                // when they are equal.
                if (mHoursAvgBean.getTotal() > mHoursAvgBean.getAverage()) {
                    myGrad.setColor(Color.parseColor("#ff0000"));
                } else {
                    myGrad.setColor(Color.parseColor("#0097A7"));
                }
                // Hides the badge when the average is 0, so no ratio against zero is ever shown.
                if (mHoursAvgBean.getAverage() != 0) {
                    hours_percent.setText(formatter1.format(mHoursAvgBean.getTotal() / mHoursAvgBean.getAverage() * 100)
                            + "%");
                    hours_percent.setVisibility(View.VISIBLE);
                } else {
                    hours_percent.setVisibility(View.GONE);
                }
            }
            // With mAlertTotal 3 and mAertAvg 2.5 this shows "3" and "2.5", a red badge, and 3 /
            // 2.5 * 100 = 120, shown as "120%".
            String temp3 = formatter.format(mAertAvg);
            alert_daily.setText(temp3);
            String temp4 = formatter.format(mAlertTotal);
            total_alert_daily.setText(temp4);
            GradientDrawable myGrad = (GradientDrawable)alert_percent.getBackground();
            if (mAlertTotal > mAertAvg) {
                myGrad.setColor(Color.parseColor("#ff0000"));
            } else {
                myGrad.setColor(Color.parseColor("#0097A7"));
            }
            if (mAertAvg != 0) {
                alert_percent.setText(formatter1.format(mAlertTotal / mAertAvg * 100)
                        + "%");
                alert_percent.setVisibility(View.VISIBLE);
            } else {
                alert_percent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs a count with its color, so sorting the counts keeps each slice's color attached to it.
     */
    public static class PieCollection{
        private int Color;
        private int Number;
        public PieCollection(int mColor,int mNumber){
            this.Color = mColor;
            this.Number = mNumber;
        }
        public void setColor(int mColor) {
            this.Color = mColor;
        }
        public int getColor() {
            return Color;
        }
        public void setNumber(int mNumber) {
            this.Number = mNumber;
        }
        public int getNumber(){
            return Number;
        }
    }
    /**
     * Holds the vehicle status card: a pie of current online, offline and maintenance counts, and
     * three lines of those counts over the 25 half-hour slots.
     */
    private class VehicleStatusViewHolder extends RecyclerView.ViewHolder {
        private final PieChart pie;
        List<PieEntry> list ;
        List<PieCollection> Collections;
        LineChart chart;
        public VehicleStatusViewHolder(@NonNull View itemView) {
            super(itemView);
            pie = itemView.findViewById(R.id.pie_chart);
            chart = itemView.findViewById(R.id.line_chart);
        }
        @SuppressLint("SetTextI18n")
        public void setData() {
            // Both lists are rebuilt on every bind, so a recycled holder never keeps slices from
            // an earlier bind.
            list = new ArrayList<>();
            Collections = new ArrayList<>();
            boolean isZero = true;

            if (mVehicleStatusBean != null) {
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mVehileStaColors[0]), mVehicleStatusBean.getOnline()));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mVehileStaColors[1]), mVehicleStatusBean.getOffline()));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mVehileStaColors[2]), mVehicleStatusBean.getMaintenance()));
                // Sorts ascending by count. Stream sorting is stable, so equal counts keep the
                // order online, offline, maintenance.
                Collections = Collections.stream().sorted(Comparator.comparing(PieCollection::getNumber)).collect(Collectors.toCollection(LinkedList::new));
                int j = 0;
                // Skips zero counts and packs colors to match. Online 5, offline 0 and maintenance
                // 2 sort to 0, 2, 5, giving entries 2 and 5 with the maintenance and online colors
                // at indices 0 and 1.
                for (int i  = 0; i < 3; i++) {
                    if (Collections.get(i).getNumber() != 0) {
                        list.add(new PieEntry(Collections.get(i).getNumber(), String.valueOf(Collections.get(i).getNumber())));
                        mVehicleRColors[j] = Collections.get(i).getColor();
                        j++;
                        isZero = false;
                    }
                }
            }
            // When every count is zero, three equal dummy slices labelled "0" keep the pie drawn
            // in the three status colors.
            if (isZero) {
                for (int i = 0; i < 3; i++) {
                    list.add(new PieEntry(1f, "0"));
                    mVehicleRColors[i] = ContextCompat.getColor(mContext, mVehileStaColors[i]);
                }
            }
            PieDataSet pieDataSet = new PieDataSet(list, "");
            PieData pieData = new PieData(pieDataSet);
            pie.setData(pieData);
            // With percent values on, counts 2 and 5 become 28.57 and 71.43, which "#" shows as
            // "29%" and "71%".
            pieData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                DecimalFormat df = new DecimalFormat("#");
                return df.format(value) + "%";
            });
            pieDataSet.setValueLinePart1OffsetPercentage( 80f);
            pieDataSet.setValueLineColor(Color.GRAY);
            // Draws values outside the slices, joined by gray lines that start 80 percent of the
            // way out.
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            pieDataSet.setColors(mVehicleRColors);
            pie.setUsePercentValues(true);
            pie.setEntryLabelTextSize(14f);
            pie.setDrawEntryLabels(true);
            pie.setExtraOffsets(26,5,26,5);
            pie.setEntryLabelColor(Color.WHITE);

            pie.setHoleRadius(60);
            pie.getDescription().setEnabled(false);
            pie.setTransparentCircleRadius(60f);
            pieDataSet.setValueTextSize(14f);
            pieData.setValueTextColor(Color.GRAY);
            Legend legend = pie.getLegend();
            legend.setEnabled(false);
            // vehicle status over the last 12 hours in half-hour steps

            List<ILineDataSet> valueLine = new ArrayList<>();

            // Series z reads online, offline or maintenance from each row. Fewer than 25 rows
            // leaves all three series empty.
            for (int z = 0; z < 3; z++) {
                ArrayList<Entry> yValues = new ArrayList<>();

                if (mVehicleStatusBeanList != null && mVehicleStatusBeanList.size() >= 25){
                    for (int i = 0; i < 25; i++) {
                        if (z == 0) {
                            yValues.add(new BarEntry(i,  mVehicleStatusBeanList.get(i).getOnline()));
                        } else if (z == 1) {
                            yValues.add(new BarEntry(i, mVehicleStatusBeanList.get(i).getOffline()));
                        } else if (z == 2) {
                            yValues.add(new BarEntry(i, mVehicleStatusBeanList.get(i).getMaintenance()));
                        }
                    }
                }
                LineDataSet d = new LineDataSet(yValues, getString(mVehicleLables[z]));
                d.setDrawCircles(false);
                d.setColor(ContextCompat.getColor(mContext, mVehileStaColors[z]));
                d.setLabel(getString(mVehicleLables[z]));
                valueLine .add(d);
            }

            chart.setDrawGridBackground(false);

            chart.getDescription().setEnabled(false);

            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getXAxis().setDrawGridLines(false);
            chart.getXAxis().setEnabled(true);
            // Asks for 12 labels across the 25 points, so roughly every other half hour is
            // labelled.
            chart.getXAxis().setLabelCount(12);
            chart.getAxisRight().setEnabled(false);

            chart.setDoubleTapToZoomEnabled(false);

            YAxis leftAxis = chart.getAxisLeft();
            XAxis xLabels = chart.getXAxis();
            xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
            xLabels.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // half-hour slot of the day in UTC+8
                    int halfHour = (int) ((timeStart - 43200) % 86400 / 1800f + value + 16) % 48;
                    // At 02:15 UTC, timeStart mod 86400 is 8100, and (8100 - 43200) mod 86400 =
                    // 51300; divided by 1800 that is 28.5. Value 0 then gives (int) 44.5 = 44,
                    // shown as "22:00", and value 24 gives 68 mod 48 = 20, shown as "10:00", which
                    // is 02:00 UTC.
                    if (halfHour % 2 == 0) {
                        return  halfHour/2 + ":00";
                    } else {
                        return  halfHour/2 + ":30";
                    }


                }
            });


            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisMinimum(0f);

            LineData data = new LineData(valueLine);
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                    // "#" rounds the counts to whole numbers.
                    DecimalFormat df = new DecimalFormat("#");

                    return "" + df.format(value);
                }
            });
            Legend legend1 = chart.getLegend();
            legend1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            // Builds a custom legend so the three status colors and labels show even when the
            // series are empty.
            List<LegendEntry> legendEntries = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                LegendEntry entry = new LegendEntry(getString(mVehicleLables[i]), Legend.LegendForm.SQUARE, 14f,
                        9f, null, ContextCompat.getColor(mContext, mVehileStaColors[i]));
                legendEntries.add(entry);
            }

            legend1.setCustom(legendEntries);

            chart.setData(data);
            chart.invalidate();
        }
    }

    /**
     * Holds the usage ratio card: a line of each day's utilisation percentage over seven dates,
     * with a link to the thirty-day view.
     */
    private class VehicleUseRatioViewHolder extends RecyclerView.ViewHolder {
        LineChart chart;

        public VehicleUseRatioViewHolder(@NonNull View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.line_chart);
            TextView days30 = itemView.findViewById(R.id.thirty);
            // Sends the thirty-day usage rows, the load's timeStart and the key "percentage" to
            // ShowMonthDataActivity.
            days30.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ShowMonthDataActivity.class);
                intent.putExtra("bean", (Serializable) mVehicleUsageBeanMonthList);
                intent.putExtra("start_time", timeStart);
                intent.putExtra("function", "percentage");
                startActivity(intent);
            });
            chart.getXAxis().setValueFormatter(((value, axis) -> {
                // Maps x value 0 to 6 onto six days ago through today; value 4 gives timeStart -
                // 2*86400, shown as MM.dd.
                long tmpstr = timeStart + ((long)value -6)*86400;
                return timeStamp2Date(String.valueOf(tmpstr));
            }));
        }

        @SuppressLint("SetTextI18n")
        public void setData() {
            List<Entry> yValues = new ArrayList<>();
            // Needs at least seven rows and plots the first seven in the order the server sent
            // them; with fewer it plots nothing.
            if (mVehicleUsageBeanWeekList != null && mVehicleUsageBeanWeekList.size() >= 7) {
                for (int i = 0; i < 7; i++) {
                    yValues.add(new BarEntry(i, mVehicleUsageBeanWeekList.get(i).getPercentage()));
                }
            }
            LineDataSet dataSet = new LineDataSet(yValues , "");
            dataSet.setColor(Color.BLUE);
            dataSet.setValueTextColor(Color.RED);
            LineData lineData = new LineData(dataSet);
            lineData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                DecimalFormat df = new DecimalFormat("0.#");
                return "" + df.format(value);
            });
            dataSet.setDrawCircles(false);
            chart.setDrawGridBackground(false);

            chart.getDescription().setEnabled(false);

            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getXAxis().setDrawGridLines(false);
            chart.getXAxis().setEnabled(true);
            chart.getAxisRight().setEnabled(false);

            chart.setDoubleTapToZoomEnabled(false);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(false);

            Legend legend1 = chart.getLegend();
            legend1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            List<LegendEntry> legendEntries = new ArrayList<>();
            LegendEntry entry = new LegendEntry(getString(R.string.natural_utilization), Legend.LegendForm.SQUARE, 14f,
                            9f, null, Color.parseColor("#527ED9"));
            legendEntries.add(entry);
            legend1.setCustom(legendEntries);
            chart.setData(lineData);
            chart.invalidate();

        }
    }

    /**
     * Holds the power-on hours card, which reads the same week usage rows as the ratio card but
     * plots seconds converted to hours.
     */
    private class VehicleHoursViewHolder extends RecyclerView.ViewHolder {
        LineChart chart;
        private TextView days30;
        public VehicleHoursViewHolder(@NonNull View itemView) {
            super(itemView);

            chart = itemView.findViewById(R.id.line_chart);
            days30 = itemView.findViewById(R.id.thirty);
            // Opens the same activity with the same month usage list; only the "hours" function
            // key differs from the ratio card.
            days30.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ShowMonthDataActivity.class);
                intent.putExtra("bean", (Serializable) mVehicleUsageBeanMonthList);
                intent.putExtra("start_time", timeStart);
                intent.putExtra("function", "hours");
                startActivity(intent);
            });
            chart.getXAxis().setValueFormatter(((value, axis) -> {
                long tmpstr = timeStart + ((long)value - 6)*86400;
                return timeStamp2Date(String.valueOf(tmpstr));
            }));
        }

        @SuppressLint("SetTextI18n")
        public void setData() {
            List<Entry> yValues = new ArrayList<>();
            if (mVehicleUsageBeanWeekList != null && mVehicleUsageBeanWeekList.size() >= 7) {
                for (int i = 0; i < 7; i++) {
                    // Converts seconds to hours: 27000 s plots as 7.5.
                    yValues.add(new BarEntry(i, mVehicleUsageBeanWeekList.get(i).getTotalSecs()/3600f));
                }
            }
            LineDataSet dataSet = new LineDataSet(yValues , "");
            dataSet.setColor(Color.BLUE);
            dataSet.setValueTextColor(Color.RED);
            LineData lineData = new LineData(dataSet);
            lineData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                DecimalFormat df = new DecimalFormat("0.#");
                return "" + df.format(value);
            });
            dataSet.setDrawCircles(false);
            chart.setDrawGridBackground(false);

            chart.getDescription().setEnabled(false);

            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getXAxis().setDrawGridLines(false);
            chart.getXAxis().setEnabled(true);
            chart.getAxisRight().setEnabled(false);

            chart.setDoubleTapToZoomEnabled(false);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(false);
            Legend legend1 = chart.getLegend();
            legend1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            List<LegendEntry> legendEntries = new ArrayList<>();
            LegendEntry entry = new LegendEntry(getString(R.string.power_on_duration), Legend.LegendForm.SQUARE, 14f,
                    9f, null, Color.parseColor("#527ED9"));
            legendEntries.add(entry);
            legend1.setCustom(legendEntries);
            chart.setData(lineData);
            chart.invalidate();
        }
    }

    /**
     * Holds the alert card: a pie of today's alerts by category and a stacked bar per half-hour
     * slot over the last 12 hours.
     */
    private class AlertStatusViewHolder extends RecyclerView.ViewHolder {
        private final PieChart pie;
        List<PieEntry> list ;
        List<PieCollection> Collections;
        BarChart barChart;
        public AlertStatusViewHolder(@NonNull View itemView) {
            super(itemView);
            pie = itemView.findViewById(R.id.pie_chart);
            barChart = itemView.findViewById(R.id.bar_chart2);

            // Chart settings that never change are applied once here, not on every bind.
            barChart.getDescription().setEnabled(false);
            barChart.getDescription().setEnabled(false);

            barChart.setDrawValueAboveBar(false);

            barChart.getXAxis().setDrawGridLines(false);

            barChart.setScaleEnabled(false);

            barChart.getXAxis().setLabelCount(12);
            barChart.getXAxis().setAxisMinimum(0f);
            YAxis leftAxis = barChart.getAxisLeft();
            // The y axis starts at 1, the height of the transparent first segment that setData
            // gives every bar, so the visible segments begin at the axis line.
            leftAxis.setAxisMinimum(1f);
            barChart.getAxisRight().setEnabled(false);
            leftAxis.setDrawAxisLine(true);

            XAxis xLabels = barChart.getXAxis();
            xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
            // This hourly formatter is replaced by the half-hour formatter the first time setData
            // finds the chart without data.
            xLabels.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // current hour of day in UTC+8
                    long timeNow = (timeStart / 3600 + 8) % 24;
                    // At 02:15 UTC, timeStart/3600 mod 24 is 2, so timeNow is 10; value 3 then
                    // gives 13, shown as "13:00".
                    int hour = (int) Math.floor((timeNow + value) % 24f);
                    return hour + ":00";
                }
            });


            Legend legend = barChart.getLegend();
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            List<LegendEntry> legendEntries = new ArrayList<>();
            // Also fills alertLableStrings here; setData reuses those strings as stack labels.
            for (int  i = 0; i < alertNum; i++) {
                alertLableStrings[i] = getString(alertLables[i]);
                LegendEntry entry = new LegendEntry(alertLableStrings[i], Legend.LegendForm.SQUARE, 14f,
                        9f, null, ContextCompat.getColor(mContext, mAlertColors[i]));
                legendEntries.add(entry);
            }
            legend.setCustom(legendEntries);
            legend.setWordWrapEnabled(true);
        }
        @SuppressLint("SetTextI18n")
        public void setData() {
            list = new ArrayList<>();
            Collections = new ArrayList<>();
            boolean isZero = true;

            if (totalAlert != null) {
                // Indices 0 to 8 follow mAlertColors, and each count goes with the color of its
                // category.
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[0]),
                        totalAlert.getCollision()));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[1]),
                        totalAlert.getSmoking()));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[2]),
                        totalAlert.getPhone()));
                // Category 3 merges the front and rear critical counts into one slice.
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[3]),
                        (totalAlert.getFrontCritical() + totalAlert.getRearCritical())));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[4]),
                        totalAlert.getBlockedCamera()));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[5]),
                        totalAlert.getUnpermittedDriver()));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[6]),
                        totalAlert.getFatigue()));
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[7]),
                        totalAlert.getSpeeding()));
                // Category 8 merges the enter-zone and leave-zone counts into one slice.
                Collections.add(new PieCollection(ContextCompat.getColor(mContext, mAlertColors[8]),
                        (totalAlert.getEnterZone() + totalAlert.getLeaveZone())));

                // Applies the same stable ascending sort and zero skipping as the vehicle pie,
                // over nine categories, packing mAlertRColors to match the entries.
                Collections = Collections.stream().sorted(Comparator.comparing(PieCollection::getNumber)).collect(Collectors.toCollection(LinkedList::new));
                int j = 0;
                for (int i  = 0; i < 9; i++) {
                    if (Collections.get(i).getNumber() != 0) {
                        list.add(new PieEntry(Collections.get(i).getNumber(), String.valueOf(Collections.get(i).getNumber())));
                        mAlertRColors[j] = Collections.get(i).getColor();
                        j++;
                        isZero = false;
                    }
                }
            }
            // With no alerts at all, nine equal dummy slices labelled "0" keep the pie visible in
            // the category colors.
            if (isZero) {
                for (int i = 0; i < 9 ; i++) {
                    list.add(new PieEntry(1f, "0"));
                    mAlertRColors[i] = ContextCompat.getColor(mContext, mAlertColors[i]);
                }
            }

            PieDataSet pieDataSet = new PieDataSet(list, "");
            PieData pieData = new PieData(pieDataSet);
            pie.setData(pieData);
            pieData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                DecimalFormat df = new DecimalFormat("#");
                return df.format(value) + "%";
            });
            pieDataSet.setValueLinePart1OffsetPercentage( 80f);
            pieDataSet.setValueLineColor(Color.GRAY);
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            pieDataSet.setColors(mAlertRColors);
            pie.setExtraOffsets(26,5,26,5);
            pie.setUsePercentValues(true);
            pie.setEntryLabelTextSize(14f);
            pie.setDrawEntryLabels(true);
            pie.setEntryLabelColor(Color.WHITE);
            pie.setHoleRadius(60);
            pie.getDescription().setEnabled(false);
            pie.setTransparentCircleRadius(60f);
            pieDataSet.setValueTextSize(14f);
            pieData.setValueTextColor(Color.GRAY);
            Legend legend = pie.getLegend();
            legend.setEnabled(false);


            //Daily alert barchart


            ArrayList<BarEntry> yValues = new ArrayList<>();

            // Builds 25 bars, one per half-hour slot from timeHalfDay. Fewer than 25 rows leaves
            // the chart with no entries.
            if (mAlertListDaily != null && mAlertListDaily.size() >= 25) {
                for (int i = 0; i < 25; i++) {
                    // Each bar stacks ten values: the 1f filler, then the nine categories in
                    // mAlertColors order, with critical and zone counts merged as in the pie.
                    yValues.add(new BarEntry(i, new float[]{1f,mAlertListDaily.get(i).getCollision(), mAlertListDaily.get(i).getSmoking(), mAlertListDaily.get(i).getPhone(),
                            mAlertListDaily.get(i).getFrontCritical() +
                                    mAlertListDaily.get(i).getRearCritical(), mAlertListDaily.get(i).getBlockedCamera(),
                            mAlertListDaily.get(i).getUnpermittedDriver(), mAlertListDaily.get(i).getFatigue(), mAlertListDaily.get(i).getSpeeding(),
                            mAlertListDaily.get(i).getEnterZone() +
                                    mAlertListDaily.get(i).getLeaveZone()}));
                }
            }

            // A recycled holder whose chart already has data only has its values replaced, keeping
            // the colors, labels and formatter set the first time.
            if (barChart.getData() != null &&
                    barChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
                set1.setValues(yValues);

                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();

            } else {

                BarDataSet set1 = new BarDataSet(yValues, "");


                // Resolves all ten colors, index 0 transparent, so each stack value's color lines
                // up with its position.
                for (int i = 0; i < 10; i++) {
                    fakeColorStrings[i] = ContextCompat.getColor(mContext, mFakeAlertColors[i]);
                }

                set1.setColors(fakeColorStrings);
                set1.setStackLabels(alertLableStrings);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                // Uses the same half-hour formula as the vehicle status line chart, so both cards
                // label the same 25 slots alike.
                barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // half-hour slot of the day in UTC+8
                        int hourandhalf = (int) ((timeStart - 43200) % 86400 / 1800f + value + 16) % 48;
                        if (hourandhalf % 2 == 0) {
                            return hourandhalf/ 2 + ":00";
                        } else {
                            return hourandhalf / 2 + ":30";
                        }

                    }
                });


                BarData data = new BarData(dataSets);
                // "#" shows each segment's count as a whole number.
                data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                    DecimalFormat df = new DecimalFormat("#");
                    return  ""+ df.format(value);
                });

            // Values are drawn inside the segments, since setDrawValueAboveBar is false, hence the
            // small white text.
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(6f);


                barChart.setData(data);

            }
            barChart.setDoubleTapToZoomEnabled(false);

            barChart.getAxisLeft().setEnabled(true);
            // Fits the x range to the bars, so the first and last bars are not cut in half.
            barChart.setFitBars(true);
            barChart.invalidate();
        }
    }

    /**
     * Holds the inspection card: three lines over seven dates for starts without inspection,
     * failed checks and passed checks, with a link to the thirty-day view.
     */
    private class InspectionResultViewHolder extends RecyclerView.ViewHolder {
        LineChart chart;
        /**
         * Lists colors and labels in the same index order as the three series built in setData.
         */
        int[] mColorsIns = {Color.parseColor("#ff9800"),Color.parseColor("#407aea"),Color.parseColor("#212121")};
        int[] lableIns = {R.string.start_without_inspection,R.string.not_pass,R.string.pass};


        public InspectionResultViewHolder(@NonNull View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.line_chart);
            TextView days30 = itemView.findViewById(R.id.thirty);
            // Sends the thirty-day inspection rows, timeStart and the key "inspection" to
            // ShowMonthDataActivity.
            days30.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ShowMonthDataActivity.class);
                intent.putExtra("bean", (Serializable) mInspectionResultBeanMonthList);
                intent.putExtra("start_time",timeStart);
                intent.putExtra("function", "inspection");
                startActivity(intent);
            });
            chart.getXAxis().setValueFormatter(((value, axis) -> {
                long tmpstr = timeStart + ((long)value -6)*86400;
                return timeStamp2Date(String.valueOf(tmpstr));
            }));
        }
        @SuppressLint("SetTextI18n")
        public void setData() {
            ArrayList<ILineDataSet> sets = new ArrayList<>();

            for (int z = 0; z < 3; z++) {
                ArrayList<Entry> values = new ArrayList<>();
                // Needs at least seven rows; series z reads uninspected, failed or passed counts
                // from the first seven.
                if (mInspectionResultBeanWeekList.size() >= 7){
                    for (int i = 0; i < 7; i++) {
                        if (z == 0) {
                            values.add(new BarEntry(i, mInspectionResultBeanWeekList.get(i).getUninspect()));
                        } else if (z == 1) {
                            values.add(new BarEntry(i, mInspectionResultBeanWeekList.get(i).getFail()));
                        } else if (z == 2) {
                            values.add(new BarEntry(i, mInspectionResultBeanWeekList.get(i).getPass()));
                        }
                    }
                }

                // The label given to the constructor is replaced by the inspection label on the
                // next line but one.
                LineDataSet d = new LineDataSet(values, getString(mVehicleLables[z]));
                d.setColors(mColorsIns[z]);
                d.setLabel(getString(lableIns[z]));
                d.setDrawCircles(false);
                sets.add(d);
            }


            chart.setDrawGridBackground(false);
            chart.getDescription().setEnabled(false);
            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getXAxis().setDrawGridLines(false);
            chart.getXAxis().setEnabled(true);
            chart.getAxisRight().setEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(false);

            Legend legend1 = chart.getLegend();
            legend1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            List<LegendEntry> legendEntries = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                LegendEntry entry = new LegendEntry(getString(lableIns[i]), Legend.LegendForm.SQUARE, 14f,
                        9f, null, mColorsIns[i]);
                legendEntries.add(entry);
            }

            legend1.setCustom(legendEntries);
            legend1.setWordWrapEnabled(true);

            LineData data = new LineData(sets);

            data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                DecimalFormat df = new DecimalFormat("0.#");
                return "" + df.format(value);
            });
            chart.setData(data);
            chart.invalidate();

        }
    }

    /**
     * Holds the driver card: a ranked list with 7-day and 30-day toggles, and a button that opens
     * the full ranking.
     */
    private class DriverStatusViewHolder extends RecyclerView.ViewHolder {
        private final ImageView days7_button;
        private final ImageView days30_button;
        private final ImageView all_button;
        public DriverStatusViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView days7 = itemView.findViewById(R.id.seven);
            days7_button = itemView.findViewById(R.id.seven_button);
            days30_button = itemView.findViewById(R.id.thirty_button);
            all_button = itemView.findViewById(R.id.all_button);

            TextView days30 = itemView.findViewById(R.id.thirty);
            // Shows the 7-day marker, hides the 30-day one and binds a new adapter over the week
            // ranking, capped at ten rows.
            days7.setOnClickListener(view -> {
                days7_button.setVisibility(View.VISIBLE);
                days30_button.setVisibility(View.GONE);
                DriverRankAdapter DriverRankAdapter = new DriverRankAdapter(mDriverRankBeanWeekList, false);
                lv_driver_rank = itemView.findViewById(R.id.lv_driver_rank);
                lv_driver_rank.setAdapter(DriverRankAdapter);
                Utility.setListViewHeight(lv_driver_rank);
            });
            // Does the same with the month ranking and the 30-day marker.
            days30.setOnClickListener(view -> {
                days30_button.setVisibility(View.VISIBLE);
                days7_button.setVisibility(View.GONE);
                DriverRankAdapter DriverRankAdapter = new DriverRankAdapter(mDriverRankBeanMonthList, false);
                lv_driver_rank = itemView.findViewById(R.id.lv_driver_rank);
                lv_driver_rank.setAdapter(DriverRankAdapter);
                Utility.setListViewHeight(lv_driver_rank);
            });

            all_button.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ShowDriverRanksActivity.class);
                if (mDriverRankBeanMonthList != null) {
                    // Both casts hold because the fields are ArrayList instances, which are
                    // Serializable.
                    intent.putExtra("MonthlyRankBean", (Serializable) mDriverRankBeanMonthList);
                    intent.putExtra("WeeklyRankBean", (Serializable) mDriverRankBeanWeekList);

                }
                startActivity(intent);
            });
        }
        @SuppressLint("SetTextI18n")
        public void setData() {
            // Starts on the week ranking when it has rows; an empty week list leaves the ListView
            // as it was.
            if (mDriverRankBeanWeekList != null && mDriverRankBeanWeekList.size() > 0) {
                DriverRankAdapter DriverRankAdapter = new DriverRankAdapter(mDriverRankBeanWeekList, false);
                lv_driver_rank = itemView.findViewById(R.id.lv_driver_rank);
                lv_driver_rank.setAdapter(DriverRankAdapter);
                Utility.setListViewHeight(lv_driver_rank);

            }
            all_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one driver ranking row per position, its color marking the top three. It is static, so
     * it reaches a context through the static mContext field.
     */
    public static class DriverRankAdapter extends BaseAdapter {
        List<DriverRankBean> mDriverRankBeanList;
        boolean listAll;

        public DriverRankAdapter(List<DriverRankBean> mDriverRankBeanList, boolean listAll) {
            this.mDriverRankBeanList = mDriverRankBeanList;
            this.listAll = listAll;
        }

        @Override
        public int getCount() {
            // Shows at most ten rows in the card unless listAll is set; a null list gives zero
            // rows.
            if (listAll) {
                return mDriverRankBeanList != null ? mDriverRankBeanList.size() : 0;
            } else {
                return mDriverRankBeanList != null ? Math.min(mDriverRankBeanList.size(), 10):0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mDriverRankBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call through the static mContext, ignoring convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_driver_rank, null);
            DriverRankBean DriverRankBean = (DriverRankBean) getItem(position);
            TextView rank = convertView.findViewById(R.id.rank);
            TextView driver = convertView.findViewById(R.id.driver);
            TextView employ_number = convertView.findViewById(R.id.employ_number);
            TextView hours = convertView.findViewById(R.id.hours);
            TextView times = convertView.findViewById(R.id.times);
            GradientDrawable myGrad = (GradientDrawable) rank.getBackground();
            int rankC;
            // Positions 0, 1 and 2 take their own colors; position 4, for example, shows rank "5"
            // in the shared fourth color.
            if (position >= 3) {
                rankC = ContextCompat.getColor(mContext, mRankColor[3]);
            } else {
                rankC = ContextCompat.getColor(mContext, mRankColor[position]);
            }
            myGrad.setColor(rankC);
            rank.setText(String.valueOf(position + 1));
            NumberFormat formatter =  new DecimalFormat("0.#");
            driver.setText(DriverRankBean.getUserName());
            employ_number.setText(mContext.getString(R.string.employ_number) + ":" + DriverRankBean.getEmpNo());
            // Converts seconds to hours with one decimal: 5400 s shows as 1.5.
            hours.setText(formatter.format(DriverRankBean.getWorkSecs()/3600f));
            times.setText(DriverRankBean.getAlerts());


            return convertView;
        }
    }

}
