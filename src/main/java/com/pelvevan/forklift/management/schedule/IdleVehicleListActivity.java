/*
 * Shows the idle vehicles of one fleet. onCreate reads the fleet id and start timestamp, looks up
 * the cached shift stats and installs an empty adapter. Only if the stats list idle vehicle ids
 * does it send a fleet vehicle query and show the spinner. IdlerVehicleHandler receives the reply,
 * keeps the vehicles whose ids are idle, sorts them by plate number and builds a new adapter.
 * Tapping a row only shows a toast.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.ShiftHelperBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.widget.VehicleListView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class IdleVehicleListActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "IdleVehicle";
    private ProgressBar mProgressBar = null;
    private String mFleetId;
    private VehicleListView mVehicle_lv = null;
    private Handler mHandler = null;
    private HttpManager.HttpListener mQueryVehicleListener = null;
    /**
     * Cached stats for this fleet and start time; null when none are cached, in which case no
     * query is sent.
     */
    private ShiftHelperBean.ShiftStatsByFleetInfo shiftStatsByFleetInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_idle_vehicles);

        Intent intent = getIntent();
        if (null != intent) {
            mFleetId = intent.getStringExtra("FleetId");
            // A missing extra gives 0, which is still used for the stats lookup.
            long timestampFrom = intent.getLongExtra("TimestampFrom", 0);
            shiftStatsByFleetInfo = FMApplication.getShiftStatsInfo(mFleetId, timestampFrom);
        }
        TextView title_tv = findViewById(R.id.title);
        title_tv.setText(getString(R.string.idle_vehicle));

        mProgressBar = findViewById(R.id.down_progress);
        mVehicle_lv = findViewById(R.id.vl_list);
        ImageView back_img = findViewById(R.id.img_back);
        back_img.setOnClickListener(this);

        Context mContext = this.getBaseContext();
        mHandler = new IdlerVehicleHandler(this);
        // The listener wraps mHandler, so the handler must be created before any query is sent.
        mQueryVehicleListener =  BaseHttpHelper.newInstance(105,mHandler);
        initRecyclerView(mContext);

        // Checking first avoids a network call when there are no idle ids to match; the handler
        // reads the stats without a null test, so it depends on the query being sent only from the
        // else branch.
        if (shiftStatsByFleetInfo == null || shiftStatsByFleetInfo.getIdleVehicleIDs() == null || shiftStatsByFleetInfo.getIdleVehicleIDs().isEmpty()) {
            FMApplication.showToast(getString(R.string.empty_list));
        }else {
            queryFleetVehicles(mFleetId);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy(){
        // Clears pending replies so none reach the views of a destroyed activity.
        if (null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Sets up the list widget with an empty adapter so the screen shows an empty list until the
     * reply arrives.
     */
    private void initRecyclerView(Context context){
        if (mVehicle_lv != null){
            mVehicle_lv.initRecyclerView(context);
            updateRecyclerView(null);
        }
    }
    /**
     * Builds a new adapter on each call instead of updating the old one; bind-status and detail
     * controls are hidden, and row taps go to itemClickListener. A null list is passed to the
     * adapter unchanged.
     */
    private void updateRecyclerView(List<VehicleBean> vehicleBeanList){
        if (mVehicle_lv != null){
            VehicleListView.VehicleRecyclerAdapter vehicleRecyclerAdapter = new VehicleListView.VehicleRecyclerAdapter(vehicleBeanList, getBaseContext());
            vehicleRecyclerAdapter.setOnItemClickListener(itemClickListener);
            vehicleRecyclerAdapter.setVehicleBindStatusVisible(View.GONE);
            vehicleRecyclerAdapter.setVehicleGoDetailVisible(View.GONE);
            mVehicle_lv.setAdapter(vehicleRecyclerAdapter);
        }
    }

    /**
     * Sends the vehicle query for the fleet with the saved token, which is null if none is stored;
     * the reply reaches IdlerVehicleHandler through mQueryVehicleListener.
     */
    public void queryFleetVehicles(String fleetId){
        SharedPreferences sp = FMApplication.getSharedPreferences();
        String token = sp.getString("token", null);
        VehicleHttpHelper.queryVehicleInfo(mQueryVehicleListener,token,null,fleetId);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back)
        {
            onBackPressed();
        }
    }
    /***添加recyclerView组件点击事项****/
    BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, pos) -> FMApplication.showToast(getString(R.string.service_is_not_support_yet));

    @SuppressLint("HandlerLeak")
    private class IdlerVehicleHandler extends Handler{

        /**
         * Weak reference so pending messages do not keep the activity alive; messages that arrive
         * after it is collected are dropped.
         */
        private final WeakReference<AppCompatActivity> appCompatActivityWeakReference;
        public IdlerVehicleHandler(AppCompatActivity appCompatActivity){
            appCompatActivityWeakReference = new WeakReference<>(appCompatActivity);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            AppCompatActivity appCompatActivity = appCompatActivityWeakReference.get();
            if (appCompatActivity == null) {
                return;
            }
            // Only code 421 with arg1 1 updates the list; any other arg1 under that code only
            // hides the spinner.
            if (msg.what == 421){
                mProgressBar.setVisibility(View.GONE);
                if (msg.arg1 == 1){
                    List<VehicleBean> vehicleBeanList = (List<VehicleBean>) msg.obj;
                    List<String> idleVehicleId = shiftStatsByFleetInfo.getIdleVehicleIDs();
                    List<VehicleBean> idleVehicleBeanList = null;
                    // The outer loop over idle ids keeps their order, e.g. idle [v2, v1] against
                    // vehicles [v1, v2, v3] give [v2, v1] before sorting.
                    if (idleVehicleId != null) {
                        idleVehicleBeanList = new LinkedList<>();
                        for (int i = 0; i < idleVehicleId.size(); i++) {
                            for (int j = 0; j < vehicleBeanList.size(); j++) {
                                if (vehicleBeanList.get(j).getId().equals(idleVehicleId.get(i))) {
                                    idleVehicleBeanList.add(vehicleBeanList.get(j));
                                }
                            }
                        }
                    }else {
                        Log.d(TAG,"fail to get global idle vehicle list");
                    }
                    // A null or empty result skips sorting and is passed on unchanged.
                    List<VehicleBean> sortedIdleVehicleBeanList = idleVehicleBeanList;
                    if (idleVehicleBeanList != null && !idleVehicleBeanList.isEmpty()) {
                        sortedIdleVehicleBeanList = VehicleHttpHelper.sortVehicleBeanByPlateNo(idleVehicleBeanList);
                    }

                    updateRecyclerView(sortedIdleVehicleBeanList);
                }
            }
        }
    }

}
