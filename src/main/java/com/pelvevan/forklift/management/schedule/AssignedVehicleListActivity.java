/*
 * Lists the vehicles that appear in one fleet's shifts over a time range, and opens a schedule
 * filtered to the vehicle the user taps. onCreate reads the fleet id, name and range from the
 * intent, gives VehicleListView an empty adapter, then posts message 101, which shows the progress
 * bar, logs the range and starts the shift query. A 121 message brings the result, and
 * statsAssignedVehicles reduces the shifts to unique fleet vehicles sorted by plate number and
 * swaps in a new adapter. Taps become message 56, so navigation also runs on the handler.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ShiftHttpHelper;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.widget.VehicleListView;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AssignedVehicleListActivity extends BaseActivity implements View.OnClickListener {

    private static final boolean DEBUG = true;

    private static final String TAG = "AssignedDriverList";

    private Handler mHandler;

    /**
     * Built from the handler by BaseHttpHelper.newInstance and passed to the shift query, which is
     * why onCreate creates the handler first.
     */
    private HttpManager.HttpListener mHttpListener = null;
    private VehicleListView mVehicle_lv = null;

    private String mFleetId;
    private String mFleetName;

    private ProgressBar progressBar = null;

    /**
     * Range bounds from the intent, 0 when absent, treated as seconds: the handler multiplies by
     * 1000 to build Dates, so 90 becomes 90000 ms.
     */
    private long timestampFrom;
    private long timestampTo;

    /**
     * Backing list for the vehicles; statsAssignedVehicles clears and refills it, then replaces it
     * with the sorted list.
     */
    private List<VehicleBean> vehicleBeanList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_vehicle_list);

        Intent intent = getIntent();
        if (intent != null) {
            mFleetId = intent.getStringExtra("FleetId");
            mFleetName = intent.getStringExtra("FleetName");

            timestampFrom = intent.getLongExtra("TimestampFrom", 0);
            timestampTo = intent.getLongExtra("TimestampTo", 0);
        }
        vehicleBeanList = new LinkedList<>();

        initView();

        // The handler exists before the listener is made from it, and the query starts only when
        // the looper delivers 101, after onCreate has finished.
        mHandler = new AssignedHandler(this);
        mHttpListener = BaseHttpHelper.newInstance(101, mHandler);
        Message msg = mHandler.obtainMessage(101);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Clearing queued messages and nulling the handler keeps late results or taps from acting
        // on a destroyed screen; the tap listener checks for null.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.onDestroy();
    }

    private void initView() {

        mVehicle_lv = findViewById(R.id.vl_list);
        progressBar = findViewById(R.id.down_progress);


        TextView tv_title = findViewById(R.id.title);
        tv_title.setText(getString(R.string.vehicle_shift));

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        // The view is initialised first, then given an empty adapter through setAdapter, because
        // there is no adapter to swap yet.
        mVehicle_lv.initRecyclerView(getBaseContext());

        List<VehicleBean> vehicles = new LinkedList<>();
        updateRecyclerView(vehicles, false);
    }

    /**
     * Each call builds a new adapter over the given list: the first fill uses setAdapter and later
     * fills use swapAdapter with true. The hidden bind status and the click listener are set on
     * each new adapter, since they belong to the adapter and would be lost when it is replaced.
     */
    private void updateRecyclerView(@NonNull List<VehicleBean> vehicleBeans, boolean swapAdapter) {
        if (mVehicle_lv != null) {
            VehicleListView.VehicleRecyclerAdapter adapter = new VehicleListView.VehicleRecyclerAdapter(vehicleBeans, getBaseContext());

            if (swapAdapter) {
               mVehicle_lv.swapAdapter(adapter, true);
            } else {
               mVehicle_lv.setAdapter(adapter);
            }

            adapter.setVehicleBindStatusVisible(View.GONE);
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * A tap is posted as message 56, with arg1 5 marking a vehicle lookup, arg2 holding the
     * position and obj the tapped view; it is dropped once onDestroy has nulled the handler.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(56);
                msg.arg1 = 5; //查询设备
                msg.arg2 = position;
                msg.obj = view;
                mHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Rebuilds the vehicle list with one entry per vehicle id, in order of first appearance,
     * keeping only vehicles that the fleet bean lists. For example, shifts on vehicles V1, V2, V1,
     * where the fleet lists only V1, give [V1], and V2 is logged and skipped. With no fleet bean,
     * every shift is skipped and the list ends up empty.
     */
    private void statsAssignedVehicles(List<ShiftBean> shiftList) {

        vehicleBeanList.clear();

        if (shiftList != null && !shiftList.isEmpty()) {
            HashMap<String, VehicleBean> vehicleBeanHashMap = new HashMap<>();
            FleetBean fleetBean = FMApplication.getFleetBean(mFleetId);
            List<String> validVehicles = null;
            if (fleetBean != null) {
                validVehicles = fleetBean.getFleetVehicle();
            }


            for (int i = 0; i < shiftList.size(); i++) {
                ShiftBean tmpShift = shiftList.get(i);

                String vehicleId = tmpShift.getVehicleId();
                // The map holds only accepted vehicles, so a rejected vehicle id is checked and
                // logged again on each of its shifts.
                if (vehicleBeanHashMap.containsKey(vehicleId) == false) {
                    boolean isValidDriver = (validVehicles!= null && validVehicles.contains(vehicleId));
                    if (isValidDriver == false) { //不属于这个车队的，不在这个交接列表里显示
                        Log.d(TAG, " invalid userId " + vehicleId + " name " + tmpShift.getDriverName() + " shiftId " + tmpShift.getId());
                        continue;
                    }

                    VehicleBean vehicleBean = new VehicleBean();
                    vehicleBean.setId(vehicleId);
                    // Plate number and fleet id come from the first shift seen for the vehicle,
                    // while the fleet name comes from the intent.
                    vehicleBean.setPlateNo(tmpShift.getPlateNo());
                    vehicleBean.setFleetId(tmpShift.getFleetId());
                    vehicleBean.setFleetName(mFleetName);
                    vehicleBeanHashMap.put(vehicleId, vehicleBean);

                    Log.d(TAG, "userId " + vehicleId + " name " + tmpShift.getDriverName() + " shiftId " + tmpShift.getId());
                    vehicleBeanList.add(vehicleBean);
                }
            }
        }

        List<VehicleBean> vehicleBeans = vehicleBeanList;
        // Any non-empty list is sorted by plate number, even one with a single entry, and the
        // result becomes the backing list.
        if (vehicleBeanList != null && vehicleBeanList.isEmpty() == false ) {
            vehicleBeans = VehicleHttpHelper.sortVehicleBeanByPlateNo(vehicleBeanList);
            vehicleBeanList = vehicleBeans;
        }
        // Ensures updateRecyclerView, which takes a non-null list, gets one even if the sort
        // returns null.
        if (vehicleBeans == null) {
            vehicleBeans = new LinkedList<>();
        }

        // Swaps rather than sets, because initView has already installed an adapter.
        updateRecyclerView(vehicleBeans, true);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    private static class AssignedHandler extends Handler {
        private final WeakReference<AssignedVehicleListActivity> vehicleListActivity;

        public AssignedHandler(AssignedVehicleListActivity activity) {
            vehicleListActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AssignedVehicleListActivity activity = vehicleListActivity.get();
            if (activity == null) {
                return;
            }

            // The date format is used only by the range log line under message 101.
            DateFormat dateFormat = FMApplication.getFullDateFormat();
            Date dateStart, dateEnd;
            Bundle userData;

            switch (msg.what) {
                case 56: {
                    // Only arg1 5 is acted on; for any other value, message 56 does nothing. The
                    // vehicle is looked up by position in VehicleListView, and if none is found,
                    // the failure is only logged.
                    if (msg.arg1 == 5) { //查询设备信息

                         VehicleBean vehicleBean = null;
                         if (activity.mVehicle_lv != null) {
                             vehicleBean = activity.mVehicle_lv.getVehicleBeanAt(msg.arg2);
                         }
                         int selectPos = msg.arg2;
                         Log.d(TAG, " clicked at pos "+ selectPos);

                        if (vehicleBean != null) {
                            Intent intent = new Intent(activity, ScheduleActivity.class);

                            // FilterMode 4 with the vehicle id as FilterId; a zero bound is left
                            // out of the intent, as on the drivers screen.
                            intent.putExtra("FilterMode", 4);
                            intent.putExtra("FilterId", vehicleBean.getId());
                            intent.putExtra("FleetId", activity.mFleetId);
                            if (activity.timestampFrom != 0) intent.putExtra("TimestampFrom", activity.timestampFrom);
                            if (activity.timestampTo != 0) intent.putExtra("TimestampTo", activity.timestampTo);

                            Log.d(TAG, "click item holder info ( Id =  " + vehicleBean.getPlateNo() + " , name = " + vehicleBean.getFleetId());
                            activity.startActivity(intent);
                            break;

                        } else {
                            Log.d(TAG, "fail to find vehicle info");
                        }
                    }
                    break;
                }
                case 101:
                    activity.progressBar.setVisibility(View.VISIBLE);

                    // Seconds are turned into milliseconds for the log, so a missing bound of 0
                    // shows as the epoch.
                    dateStart = new Date(activity.timestampFrom * 1000);
                    dateEnd = new Date(activity.timestampTo * 1000);
                    Log.d(TAG, " timestampInfo ( " +dateFormat.format(dateStart) + " ~ " + dateFormat.format(dateEnd) + " ) ");

                    ShiftHttpHelper.queryShiftByFleet(activity.timestampFrom, activity.timestampTo, activity.mFleetId, activity.mHttpListener);
                    break;
                case 121:
                    activity.progressBar.setVisibility(View.GONE);

                    // arg1 1 is success with the shift list in obj, and arg1 2 is failure with an
                    // optional ErrorMessage in the data bundle. An empty success still rebuilds
                    // the list, clearing old rows, before the empty-list toast.
                    if (msg.arg1 == 1) { //操作成功
                        List<ShiftBean> shiftBeanList  = (List<ShiftBean>)msg.obj;
                        activity.statsAssignedVehicles(shiftBeanList);

                        if (shiftBeanList == null || shiftBeanList.isEmpty() ) {
                            FMApplication.showToast(activity.getString(R.string.empty_list));
                        }
                    } else if (msg.arg1 == 2) {
                        userData = msg.getData();
                        String errInfo = activity.getString(R.string.fail_to_query_shift_info);
                        if (userData != null) {
                            errInfo += userData.getString("ErrorMessage", "" );
                        }

                        FMApplication.showToast(errInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
