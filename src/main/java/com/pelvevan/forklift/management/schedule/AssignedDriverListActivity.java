/*
 * Shows the drivers who hold shifts in one fleet over a time range, and opens a schedule filtered
 * to the driver the user taps. onCreate reads the fleet and the range from the intent, sets up the
 * list, then posts message 101 to its handler, which shows the progress bar and starts the shift
 * query. A 121 message carries the outcome, and on success statsAssignedDrivers turns the shifts
 * into a de-duplicated, fleet-filtered, sorted driver list and installs a new adapter. Item taps
 * are posted as messages as well, so querying, list updates and navigation all run through the one
 * handler.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ShiftHttpHelper;
import com.pelvevan.forklift.utils.UserHttpHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AssignedDriverListActivity extends BaseActivity implements View.OnClickListener{
    private static final boolean DEBUG = false;

    private static final String TAG = "AssignedDriverList";

    /**
     * Message code for item taps; it must stay distinct from 101 and 121, which the same handler
     * uses for starting the query and for its result.
     */
    private static final int MESSAGE_EVENT_LAUNCH_ACTIVITY = 1;

    private HttpManager.HttpListener mHttpListener = null;

    private Handler mHandler;

    private ListView mUsers_lv; // ListView
    private String mFleetId;
    private String mFleetName;

    private ProgressBar progressBar = null;

    /**
     * Range bounds from the intent extras, 0 when an extra is absent; only nonzero values are
     * forwarded when a schedule is opened.
     */
    private long timestampFrom;
    private long timestampTo;

    /**
     * Backs the driver adapter; statsAssignedDrivers clears and refills it, and may replace it
     * with the sorted list.
     */
    private List<UserBean> userBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_driver_list);

        Intent intent = getIntent();
        if (intent != null) {
            mFleetId = intent.getStringExtra("FleetId");
            mFleetName = intent.getStringExtra("FleetName");

            timestampFrom = intent.getLongExtra("TimestampFrom", 0);
            timestampTo = intent.getLongExtra("TimestampTo", 0);
        }
        Log.d(TAG, "mFleetId "+ mFleetId + " fleetName " + mFleetName);

        userBeanList = new LinkedList<>();
        initView();

        // The handler has to exist before the listener is built from it and before 101 is posted,
        // and the query itself only starts once the looper delivers 101 after onCreate returns.
        mHandler = new AssignedHandler(this);
        mHttpListener = (ShiftHttpHelper) BaseHttpHelper.newInstance(101, mHandler);
        Message msg = mHandler.obtainMessage(101);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Removing pending messages and nulling the handler stops queued query or tap messages
        // from running after destroy; the item listener checks for null, so later taps are
        // ignored.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.onDestroy();
    }

    private void initView(){
        TextView tv_title = findViewById(R.id.title);
        tv_title.setText(R.string.driver_shift);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        mUsers_lv = findViewById(R.id.lv_users);
        mUsers_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The tap is posted rather than handled here, with the position in arg1, and the
                // handler checks it against the adapter's count at delivery.
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(MESSAGE_EVENT_LAUNCH_ACTIVITY);
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            }
        });
        // Starts with an adapter over the still-empty list so the ListView is ready before any
        // result; statsAssignedDrivers later replaces it.
        IdleUserListActivity.UserInfoAdapter adapter = new IdleUserListActivity.UserInfoAdapter(getBaseContext(), userBeanList);
        mUsers_lv.setAdapter(adapter);

        progressBar = findViewById(R.id.down_progress);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Rebuilds the driver list from shifts, with one entry per driver id in order of first
     * appearance, and keeps only drivers that the fleet bean lists. For example, shifts for
     * drivers A, B, A, C, where the fleet lists A and B, give [A, B] before sorting, and C is
     * logged and skipped. If no fleet bean is found, validDrivers stays null and every shift is
     * skipped, leaving the list empty.
     */
    private void statsAssignedDrivers(List<ShiftBean> shiftList) {

        userBeanList.clear();

        if (shiftList != null && !shiftList.isEmpty()) {
            HashMap<String, UserBean> userBeanHash = new HashMap<>();

            FleetBean fleetBean = FMApplication.getFleetBean(mFleetId);
            List<String> validDrivers = null;
            if (fleetBean != null) {
                validDrivers = fleetBean.getFleetDriver();
            }


            for (int i = 0; i < shiftList.size(); i++) {
                ShiftBean tmpShift = shiftList.get(i);

                String driverId = tmpShift.getDriverId();
                // The map holds only accepted drivers, so a rejected driver id is checked and
                // logged again on each of its shifts.
                if (userBeanHash.containsKey(driverId) == false) { //到交接司机的列表里面查询
                    boolean isValidDriver = (validDrivers!= null && validDrivers.contains(driverId));
                    if (isValidDriver == false) { //不属于这个车队的，不在这个交接列表里显示
                        Log.d(TAG, " invalid userId " + driverId + " name " + tmpShift.getDriverName() + " shiftId " + tmpShift.getId());
                        continue;
                    }

                    UserBean userBean = new UserBean();
                    userBean.setId(driverId);
                    // The name comes from the first shift seen for that driver; names on its later
                    // shifts are ignored.
                    userBean.setUserName(tmpShift.getDriverName());
                    userBeanHash.put(driverId, userBean);

                    Log.d(TAG, "userId " + driverId + " name " + tmpShift.getDriverName() + " shiftId " + tmpShift.getId());
                    userBeanList.add(userBean);
                }
            }
        }

        List<UserBean> resultList = userBeanList;
        // Lists of zero or one entry are used as they are; two or more go through sortUserInfos,
        // whose result becomes the new backing list.
        if (userBeanList.isEmpty() == false && userBeanList.size() > 1 ) {
            resultList = UserHttpHelper.sortUserInfos(userBeanList, false);
            userBeanList = resultList;
        }

        // A fresh adapter is set instead of refreshing the old one, because userBeanList may now
        // be a different list object from the one the first adapter was given.
        IdleUserListActivity.UserInfoAdapter adapter = new IdleUserListActivity.UserInfoAdapter(getBaseContext(), resultList);
        mUsers_lv.setAdapter(adapter);
    }



    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable; if it has been collected, the message is dropped.
     */
    private static class AssignedHandler extends Handler {
        private final WeakReference<AssignedDriverListActivity> driverListActivity;

        public AssignedHandler(AssignedDriverListActivity activity) {
            driverListActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AssignedDriverListActivity activity = driverListActivity.get();
            if (activity == null) {
                return;
            }

            FMApplication.getFullDateFormat();
            Bundle userData;

            switch (msg.what) {
                case MESSAGE_EVENT_LAUNCH_ACTIVITY:
                    int position = msg.arg1;
                    // The item is read back from the adapter now in place, so the position maps
                    // onto the latest list that statsAssignedDrivers installed.
                    if (position > -1 && position < activity.mUsers_lv.getAdapter().getCount()) {

                        UserBean userBean = (UserBean) activity.mUsers_lv.getAdapter().getItem(msg.arg1);

                        if (activity.getBaseContext() != null && userBean != null) {

                            Intent intent = new Intent(activity.getBaseContext(), ScheduleActivity.class);
                            // FilterMode 3 with the driver id as FilterId; a zero bound, which
                            // onCreate also stores when an extra is missing, is left out of the
                            // intent.
                            intent.putExtra("FilterMode", 3);
                            intent.putExtra("FilterId", userBean.getId());
                            intent.putExtra("FleetId", activity.mFleetId);

                            if (activity.timestampFrom != 0) intent.putExtra("TimestampFrom", activity.timestampFrom);
                            if (activity.timestampTo != 0) intent.putExtra("TimestampTo", activity.timestampTo);

                            activity.startActivity(intent);
                        }
                    }
                    break;
                case 101:
                    activity.progressBar.setVisibility(View.VISIBLE);

                    ShiftHttpHelper.queryShiftByFleet(activity.timestampFrom, activity.timestampTo, activity.mFleetId, activity.mHttpListener);
                    break;
                case 121:
                    activity.progressBar.setVisibility(View.GONE);

                    // arg1 1 means success with the shift list in obj, and arg1 2 means failure
                    // with an optional ErrorMessage in the data bundle, appended to the localized
                    // prefix. The list is rebuilt even for an empty result, so old entries are
                    // cleared before the empty-list toast. Any other arg1 only hides the progress
                    // bar.
                    if (msg.arg1 == 1) { //操作成功
                        List<ShiftBean> shiftBeanList  = (List<ShiftBean>)msg.obj;
                        activity.statsAssignedDrivers(shiftBeanList);

                        if (shiftBeanList == null || shiftBeanList.isEmpty()) {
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
