/*
 * Shows one fleet's details (name, company, remark, photo, managers, drivers and vehicles) and
 * lets the user open an edit screen or delete the fleet. All network work goes through HTTP
 * helpers built around the activity's single Handler, which both starts each request and receives
 * the results as numbered messages, so view updates run on that handler's thread. onCreate queues
 * the fleet query, and its result fills the header through setFleetView. setFleetView then queues
 * one lookup per manager id plus one driver query and one vehicle query, and a thread downloads
 * the photo. Deletion goes through a confirm dialog that refuses while the fleet still owns
 * vehicles, drivers or managers, and the company name is cached in shared preferences and queried
 * only when absent.
 */
package com.pelvevan.forklift.management.fleet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.RoleBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.management.driver.DriverDetailActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.VehicleHttpHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class FleetInfoPresenterActivity extends BaseActivity {
    private static final String TAG = FleetInfoPresenterActivity.class.getSimpleName();
    /**
     * What-code that opens the delete confirmation dialog; it is posted by the delete button
     * rather than building the dialog inside the click handler.
     */
    private static final int MESSAGE_DO_COMFIRM = 1;
    /**
     * What-code sent by the photo thread; obj carries the downloaded Bitmap, or null when there
     * was nothing to show.
     */
    private static final int MESSAGE_SHOW_PHOTO = 13;
    /**
     * Each helper is created in onCreate with mHandler, so whatever it reports comes back through
     * handleMessage below.
     */
    private UserHttpHelper mDriverQueryHttpHelper = null;
    private UserHttpHelper mManagerQueryHttpHelper = null;
    private FleetHttpHelper mFleetQueryHttpHelper = null;
    private BaseHttpHelper mVehicleQueryHttpHelper = null;
    private BaseHttpHelper mCompanyQueryHttpHelper = null;
    private FleetHttpHelper mFleetDeleteHttpHelper = null;
    private List<String> mPendingManagers = null;
    /**
     * Manager rows shown in the admin list. setManagerView reassigns this to the sorted copy
     * returned by sortUserInfos and rebuilds the adapter around it.
     */
    private List<UserBean> mManagers = null;




    /**
     * Ids taken from the current FleetBean in fleet order, null ids included; setManagerView only
     * accepts users whose id is in this list.
     */
    private List<String> mManagerIDs = null;
    private Handler mHandler = null;
    /**
     * Read from the "FleetId" intent extra and used for the delete, driver and vehicle requests
     * and in the deletion event.
     */
    private String mFleetId = null;
    /**
     * Static, so it outlives this instance; holds the cached "CompanyName" from the "VIA_Mobile"
     * preferences file.
     */
    static SharedPreferences mSp = null;
    /**
     * Set only when the fleet query returns a non-empty list or an "UpdateFleetBean" event
     * arrives; edit and delete do nothing while it is null.
     */
    private FleetBean mFleetBean = null;


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView backImg;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_edit)
    ImageView img_edit;
    @SuppressLint({"NonConstantResourceId", "LocalSuppress"})
    @BindView(R.id.img_delete)
    ImageView img_delete;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_admin)
    ListView adminLv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_vehicle)
    ListView vehicleLv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_driver)
    ListView driverLv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView fleetNameTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_company)
    TextView companyTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_remark)
    TextView remarkTv;
    @SuppressLint({"NonConstantResourceId", "LocalSuppress"})
    @BindView(R.id.fleet_image)
    ImageView fleetImg;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_vehicle_count)
    TextView vehicleCountTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_manager_count)
    TextView managerCountTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_driver_count)
    TextView driverCountTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;

    /**
     * One handler serves all three buttons. Edit passes the loaded bean as "ObjectBean" to
     * UpdateFleetActivity, and delete posts MESSAGE_DO_COMFIRM so the dialog is built in
     * handleMessage.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({ R.id.img_back, R.id.img_edit,R.id.img_delete})
    public void OnClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
        if (view.getId() == R.id.img_edit) {
            Intent intent = new Intent(this, UpdateFleetActivity.class);
            if (mFleetBean != null) {
                intent.putExtra("ObjectBean", mFleetBean);
                startActivity(intent);
            }
        }
        if (view.getId() == R.id.img_delete) {
            if (mFleetBean != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DO_COMFIRM));
            }
        }
    }



    @Override
    protected void onDestroy() {
        // Passing null removes every queued message and callback, so chained requests and results
        // still waiting in the queue do not run against a destroyed screen.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_info_presenter);
        // Edit stays unclickable until a fleet is loaded in case 321.
        img_edit.setClickable(false);
        titleTv.setText(getString(R.string.fleet_detail));
        List<RoleBean> roleBeans = FMApplication.getUserInfo().getRoles();
        img_delete.setVisibility(View.GONE);
        img_edit.setVisibility(View.GONE);
        //Handle the fleet ID
        Intent intent = getIntent();
        mFleetId = intent.getStringExtra("FleetId");
        // Delete is shown only when some role name equals the literal below. A null role list
        // leaves it hidden, and the loop stops at the first match.
        for (int i = 0; roleBeans != null && i < roleBeans.size(); i++) {
            if (roleBeans.get(i).getRoleName().equals("系统管理员")) {
                img_delete.setVisibility(View.VISIBLE);
                break;
            }
        }
        img_edit.setVisibility(View.VISIBLE);
        // Built on the main thread in onCreate, so the no-argument Handler uses the main looper
        // and every case may touch views. The locals are shared by the cases; an errorMessage set
        // by a failed case is shown once at the end.
        mHandler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(@NonNull Message msg) {
                String errorMessage = null;
                Bundle bundle = null;
                Bitmap bitmap = null;
                String token = null;
                // Cases 301, 302, 401, 201, 1101 and 304 start requests. Cases 321, 322, 421, 221,
                // 1121 and 324 read results where arg1 1 means success and 2 means failure.
                switch (msg.what) {
                    case MESSAGE_DO_COMFIRM:
                        final Dialog dialog = new Dialog(FleetInfoPresenterActivity.this);
                        dialog.setContentView(R.layout.comfirm_to_delete_fleet_dialog_layout);
                        // The checks run in order: vehicles, then drivers, then managers. Only the
                        // first non-empty one is reported, so 0 vehicles and 2 drivers gives the
                        // drivers warning. Deletion is queued as 304 only when all three are
                        // empty.
                        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                            dialog.dismiss();
                            if (mFleetBean != null) {
                                if (mFleetBean.getFleetVehicle().size() > 0) {
                                    FMApplication.showToast(R.string.warning_of_owning_vehicles);
                                } else if (mFleetBean.getFleetDriver().size() > 0) {
                                    FMApplication.showToast(R.string.warning_of_owning_drivers);
                                } else if (mFleetBean.getFleetManager().size() > 0) {
                                    FMApplication.showToast(R.string.warning_of_owning_fleet_managers);
                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(304));
                                }
                            }
                        });
                        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // Stretches the dialog to full width with its height fitting the content.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case MESSAGE_SHOW_PHOTO:
                        bitmap = (Bitmap) msg.obj;
                        // A null bitmap means the fleet had no picPath or getBitmap returned null,
                        // and the default fleet icon is shown instead.
                        if (bitmap != null) {
                            fleetImg.setImageBitmap(bitmap);
                        } else {
                            fleetImg.setImageResource(R.drawable.ico_fleet);
                        }
                        break;

                    case 304:
                        // The token is re-read from the application's preferences for every
                        // request and is null when none is stored.
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        FleetHttpHelper.deleteFleet(mFleetDeleteHttpHelper, token, mFleetId);
                        break;
                    case 324:
                        // Only success closes the screen. A MessageEvent tagged "FleetId" with the
                        // deleted id is posted first, then a toast, then finish.
                        if (msg.arg1 == 1) {
                            postMessageEvent(new MessageEvent("FleetId", mFleetId));
                            FMApplication.showToast(getString(R.string.delete_success));
                            finish();
                        }
                        break;
                    case 1101:
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        BaseHttpHelper.queryCompanyInfo(mCompanyQueryHttpHelper, token);
                        break;

                    case 1121:
                        // On success obj is the company name. It is written to mSp so later
                        // openings skip the query, and it is shown immediately because
                        // setFleetView may already have shown the empty cached value.
                        if (msg.arg1 == 1) {
                            String name = (String) msg.obj;
                            mSp.edit().
                                    putString("CompanyName", name).apply();
                            companyTv.setText(name);
                        }
                        break;
                    case 301:
                        bundle = msg.getData();
                        // 301 needs a bundle holding "FleetId"; the progress bar stays up until
                        // case 321 hides it.
                        if (bundle != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            String fleetId = null;
                            token = FMApplication.getSharedPreferences().getString("token", null);
                            fleetId = bundle.getString("FleetId");
                            FleetHttpHelper.queryFleetInfo(mFleetQueryHttpHelper, token, fleetId);
                        }
                        break;
                    case 321:
                        // Hidden on every outcome, success or failure.
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            List<FleetBean> fleetBeans = (List<FleetBean>) msg.obj;
                            if ((fleetBeans != null) && (!fleetBeans.isEmpty())) {
                                // Only the first fleet of the list is used.
                                mFleetBean = fleetBeans.get(0);
                                img_edit.setClickable(true);
                                setFleetView(mFleetBean);
                                // The photo is fetched on a new thread and handed back as
                                // MESSAGE_SHOW_PHOTO. With a null picPath, obj stays null and the
                                // default icon is shown.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                                        if(mFleetBean.getPicPath()!=null) {
                                            message.obj = DownloadImageResource.getBitmap(mFleetBean.getPicPath());
                                        }
                                        mHandler.sendMessage(message);
                                    }
                                }.start();
                            } else {
                                // A successful but empty or null result is treated as a fleet
                                // already deleted: both buttons are hidden and a toast is shown,
                                // but the screen stays open.
                                img_delete.setVisibility(View.GONE);
                                img_edit.setVisibility(View.GONE);
                                FMApplication.showToast(getString(R.string.fleet_deleted_already));
                            }
                        } else if (msg.arg1 == 2) {
                            // The resource text gets the server's "ErrorMessage" appended
                            // directly, with no separator.
                            errorMessage = getString(R.string.fail_to_query_fleet_info);
                            bundle = msg.getData();
                            if (bundle != null) {
                                String error = bundle.getString("ErrorMessage");
                                if (error != null) {
                                    errorMessage += error;
                                }
                            }
                        }
                        break;

                    case 401:
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        // Vehicles are filtered by this fleet's id, with null for the other
                        // filter.
                        VehicleHttpHelper.queryVehicleInfo(mVehicleQueryHttpHelper, token, null, mFleetId);
                        break;

                    case 421:
                        if (msg.arg1 == 1) {
                            List<VehicleBean> vehicleBeans = (List<VehicleBean>) msg.obj;
                            // An empty result leaves the vehicle list as setFleetView set it.
                            if ((vehicleBeans != null) && (!vehicleBeans.isEmpty())) {
                                setVehicleView(vehicleBeans);
                            }
                        } else if (msg.arg1 == 2) {
                            errorMessage = getString(R.string.fail_to_query_vehicle_info);
                            bundle = msg.getData();
                            if (bundle != null) {
                                String error = bundle.getString("ErrorMessage");
                                if (error != null) {
                                    errorMessage += error;
                                }
                            }
                        }
                        break;

                    case 302:
                        bundle = msg.getData();
                        String managerId = null;
                        if (bundle != null) {
                            // Without a bundle managerId stays null, and the query is still sent
                            // with a null id.
                            managerId = bundle.getString("Id");
                        }
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        UserHttpHelper.queryUserInfo(mManagerQueryHttpHelper, token, managerId, null, null);
                        break;

                    case 322:
                        if (msg.arg1 == 1) {
                            List<UserBean> userBeans = (List<UserBean>) msg.obj;
                            if ((userBeans != null) && (!userBeans.isEmpty())) {
                                // One user is expected per manager lookup, so only the first is
                                // merged in through setManagerView.
                                setManagerView(userBeans.get(0));
                            }
                        } else if (msg.arg1 == 2) {
                            errorMessage = getString(R.string.failed_to_get_user_info);
                            bundle = msg.getData();
                            if (bundle != null) {
                                String error = bundle.getString("ErrorMessage");
                                if (error != null) {
                                    errorMessage += error;
                                }
                            }
                        }
                        break;

                    case 201:
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        // Drivers are filtered by mFleetId in the third argument.
                        UserHttpHelper.queryUserInfo(mDriverQueryHttpHelper, token, null, mFleetId, null);
                        break;
                    case 221:
                        if (msg.arg1 == 1) {
                            List<UserBean> userBeans = (List<UserBean>) msg.obj;
                            if ((userBeans != null) && (!userBeans.isEmpty())) {
                                // Each non-empty result gets a fresh adapter; an empty one leaves
                                // the previous list in place.
                                setDriverView(userBeans);
                            }
                        } else if (msg.arg1 == 2) {
                            errorMessage = getString(R.string.failed_to_get_user_info);
                            bundle = msg.getData();
                            if (bundle != null) {
                                String error = bundle.getString("ErrorMessage");
                                if (error != null) {
                                    errorMessage += error;
                                }
                            }
                        }
                        break;
                    default:
                        break;

                }
                if (msg.arg1 == 2) {
                    // Failures that arg2 marks as an expired login show no toast here; any other
                    // failure text built above is shown once.
                    if (BaseHttpHelper.isLoginExpired(msg.arg2)) {
                        errorMessage = null;
                    }
                }
                if (errorMessage != null) {
                    FMApplication.showToast(errorMessage);
                }
            }
        };
        // Helpers are created here because each needs mHandler. sendMessage only queues, so
        // helpers created after the company request is posted still exist when that message runs.
        mFleetQueryHttpHelper = (FleetHttpHelper) BaseHttpHelper.newInstance(104, mHandler);
        mVehicleQueryHttpHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(105, mHandler);
        // The company name is queried only when it is not cached in SharedPreferences yet
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        // An empty default means nothing is cached; only then is the company helper created and
        // 1101 queued.
        if (mSp.getString("CompanyName", "").equals("")) {
            mCompanyQueryHttpHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(138, mHandler);
            mHandler.sendMessage(mHandler.obtainMessage(1101));
        }
        mDriverQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        mManagerQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(303, mHandler);
        mFleetDeleteHttpHelper = (FleetHttpHelper) BaseHttpHelper.newInstance(136, mHandler);
        //Handle managers Initially
        mManagers = new LinkedList<UserBean>();
        mManagerIDs = new LinkedList<>();
        mPendingManagers = new LinkedList<>();
        // The first admin adapter shares mManagers, so it starts empty.
        UserInfoAdapter adapter = new UserInfoAdapter(getBaseContext(), mManagers);
        adminLv.setAdapter(adapter);
        // Starts the load chain: 301 queries the fleet, and its result triggers the member
        // queries.
        Message message = mHandler.obtainMessage(301);
        Bundle bundle = new Bundle();
        bundle.putString("FleetId", mFleetId);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Each call replaces the adapter, so the list shows exactly the latest result.
     */
    private void setDriverView(@NonNull List<UserBean> userBeans) {
        UserInfoAdapter adapter = new UserInfoAdapter(getBaseContext(), userBeans);
        driverLv.setAdapter(adapter);
    }

    /**
     * Merges one manager lookup result. A user whose id is not in mManagerIDs, such as a manager
     * removed by a fleet update, is dropped. A known user already in mManagers is replaced in
     * place. Otherwise it is appended, the list is re-sorted and the adapter rebuilt. With ids
     * [m1, m2] and m2 answering first, the list holds m2, then m1 is added and the two are ordered
     * by name.
     */
    private void setManagerView(UserBean userBean) {

        if(userBean == null) return;
        String id = userBean.getId();
        if (mManagerIDs.contains(id)) {
            // update the bean for the old member
            boolean isExisted = false;
            for(int i = 0; i < mManagers.size(); i++) {
                if(mManagers.get(i).getId().equals(id)) {
                    mManagers.set(i, userBean);
                    isExisted = true;
                    break;
                }
            }
            if(!isExisted) {
                mManagers.add(userBean);
                // On API 24 and up this is a new LinkedList without the users that have no name.
                // Below that it is the same list, unsorted.
                mManagers = sortUserInfos(mManagers);
                UserInfoAdapter adapter = new UserInfoAdapter(getBaseContext(), mManagers);
                adminLv.setAdapter(adapter);
            }
        }
    }
    /**
     * Wraps each VehicleBean into UserBean.VehicleDTO so the driver screen's vehicle adapter can
     * be reused; null input gives an empty list.
     */
    private void setVehicleView(List<VehicleBean> vehicleBeans){
        List<UserBean.VehicleDTO> list = new LinkedList<>();
        if (vehicleBeans != null) {
            for (int i = 0; i < vehicleBeans.size(); i++) {
                VehicleBean vehicleBean = vehicleBeans.get(i);
                UserBean.VehicleDTO vehicleDTO = new UserBean.VehicleDTO(vehicleBean);
                list.add(vehicleDTO);
            }
        }
        DriverDetailActivity.VehicleInfoAdapter adapter = new DriverDetailActivity.VehicleInfoAdapter(getBaseContext() , list);
        // Hides the row checkboxes (View.GONE) with false as their default state.
        adapter.setCheckBoxDefaultStatus(View.GONE,false);
        vehicleLv.setAdapter(adapter);
    }
    /**
     * Fills the header and re-sends the member queries; each call resets the manager state, so it
     * serves both the first load and later update events.
     */
    private void setFleetView(FleetBean fleetBean) {

        if (fleetBean != null) {
            if ((fleetBean.getFleetName() != null) && (fleetNameTv != null)) {
                fleetNameTv.setText(fleetBean.getFleetName());
            }
            if ((fleetBean.getCompanyId() != null) && (companyTv != null)) {
                // Shows the cached name, which is empty until case 1121 stores and sets it.
                companyTv.setText(mSp.getString("CompanyName", ""));
            }
            if ((fleetBean.getRemark() != null) && (remarkTv != null)) {
                // Renders as the remark label, a colon, then the remark text, e.g. "<label>:north
                // yard".
                remarkTv.setText(String.format(Locale.getDefault(), "%s:%s",
                                getString(R.string.remark), fleetBean.getRemark()));
            }
            // handle managers
            mManagerIDs.clear();
            // Clearing the ids first means lookups for managers no longer in the fleet are ignored
            // by setManagerView.
            mManagers.clear();
            if (fleetBean.getFleetManager() != null) {
                int count = fleetBean.getFleetManager().size();
                List<FleetBean.FleetManager> fleetManagerList = fleetBean.getFleetManager();
                String id = null;
                Bundle bundle = null;
                Message message = null;
                for (int i = 0; i < fleetManagerList.size(); i++) {
                    id = fleetManagerList.get(i).getId();
                    mManagerIDs.add(id);
                    // Null ids stay in mManagerIDs but get no lookup.
                    if (id != null) {
                        message = mHandler.obtainMessage(302);
                        bundle = new Bundle();
                        bundle.putString("Id", id);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                }
                // An adapter over a null list reports zero rows, which clears the admin list when
                // the fleet has no managers.
                if (fleetManagerList.size() == 0) {
                    UserInfoAdapter adapter = new UserInfoAdapter(getBaseContext(), null);
                    adminLv.setAdapter(adapter);
                }
            }
            // E.g. three managers render as "<administrator label> (3)"; a null manager list
            // counts as 0.
            managerCountTv.setText(String.format(Locale.getDefault(), "%s (%d)",
                    getString(R.string.administrator),
                    fleetBean.getFleetManager() != null ? fleetBean.getFleetManager().size() : 0));
            // handle drivers
            if (fleetBean.getFleetDriver() != null) {
                int count = fleetBean.getFleetDriver().size();
                // The driver query is sent even when the fleet lists no drivers; the empty adapter
                // below keeps the list blank until a non-empty result arrives.
                Message message = mHandler.obtainMessage(201);
                Bundle bundle = new Bundle();
                bundle.putString("FleetId", mFleetId);
                message.setData(bundle);
                mHandler.sendMessage(message);
                if (fleetBean.getFleetDriver().size() == 0) {
                    UserInfoAdapter adapter = new UserInfoAdapter(getBaseContext(), null);
                    driverLv.setAdapter(adapter);
                }
            }
            driverCountTv.setText(String.format(Locale.getDefault(), "%s (%d)",
                    getString(R.string.driver),
                    fleetBean.getFleetDriver() != null ? fleetBean.getFleetDriver().size() : 0));
            // handle vehicles
            if (fleetBean.getFleetVehicle() != null) {
                int count = fleetBean.getFleetVehicle().size();
                Message message = mHandler.obtainMessage(401);
                Bundle bundle = new Bundle();
                bundle.putString("FleetId", mFleetId);
                message.setData(bundle);
                mHandler.sendMessage(message);
                if (fleetBean.getFleetVehicle().size() == 0) {
                    // The vehicle list is cleared with a UserInfoAdapter over a null list, which
                    // reports zero rows.
                    UserInfoAdapter adapter = new UserInfoAdapter(getBaseContext(), null);
                    vehicleLv.setAdapter(adapter);
                }
            }
            vehicleCountTv.setText(String.format(Locale.getDefault(), "%s (%d)",
                    getString(R.string.vehicle),
                    fleetBean.getFleetVehicle() != null ? fleetBean.getFleetVehicle().size() : 0));
        }

    }

    @Override
    public void onEvent(String tag, Object obj) {
        // Applies an edited fleet: obj must be a FleetBean. The view is redrawn, member queries
        // are sent again and the photo is re-downloaded on a new thread.
        if ("UpdateFleetBean".equals(tag)) {
            mFleetBean = (FleetBean) obj;
            setFleetView(mFleetBean);
            new Thread() {
                @Override
                public void run() {
                    Message message = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                    if(mFleetBean.getPicPath()!=null) {
                        message.obj = DownloadImageResource.getBitmap(mFleetBean.getPicPath());
                    }
                    mHandler.sendMessage(message);
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sorts the user beans by user name: names starting with a letter first, then digits, then others.
     * @param userBeans the user beans to sort
     */
    @NonNull
    public static List<UserBean> sortUserInfos(@NonNull List<UserBean> userBeans) {
        // Below API 24 nothing is sorted, and the input list itself is returned.
        List<UserBean> sortUserBeans = userBeans;
        List<UserBean> letterUserBeans = new ArrayList<>();
        List<UserBean> digitUserBeans = new ArrayList<>();
        List<UserBean> chineseUserBeans = new ArrayList<>();
        for (int i = 0; i < userBeans.size(); i++) {
            UserBean userBean = userBeans.get(i);
            // Null or empty names join no group, so on API 24 and up they are left out of the
            // result.
            if ((userBean.getUserName() == null) || userBean.getUserName().isEmpty()) continue;
            // Only characters with case count as letters. Characters without case, such as Chinese
            // ones, fall through to the last group.
            if (Character.isUpperCase(userBeans.get(i).getUserName().charAt(0)) ||
                    Character.isLowerCase(userBeans.get(i).getUserName().charAt(0))){
                letterUserBeans.add(userBeans.get(i));
            } else if (Character.isDigit(userBeans.get(i).getUserName().charAt(0))){
                digitUserBeans.add(userBeans.get(i));
            } else { // others, e.g. Chinese
                chineseUserBeans.add(userBeans.get(i));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<UserBean> sortedletterUserBeans = letterUserBeans.stream()
                    .sorted(Comparator.comparing(UserBean::getUserName, (s1, s2) -> {
                        // A gap of exactly 32 between first characters pairs cases like 'B' and
                        // 'b', so plain comparison puts uppercase first: "Bill" before "bob". Any
                        // other pair compares without case, so "alice" sorts before "Bob".
                        if (Math.abs(s1.charAt(0) - s2.charAt(0)) == 32) {
                            return s1.compareTo(s2);
                        } else {
                            return s1.toLowerCase().compareTo(s2.toLowerCase());
                        }
                    }))
                    .collect(Collectors.toCollection(LinkedList::new));

            // Digit names use plain String order, so "10" comes before "9".
            List<UserBean> sorteddigitUserBeans = digitUserBeans.stream()
                    .sorted(Comparator.comparing(UserBean::getUserName))
                    .collect(Collectors.toCollection(LinkedList::new));

            // Other names are ordered by plain String comparison of their characters.
            List<UserBean> sortedchineseUserBeans = chineseUserBeans.stream()
                    .sorted(Comparator.comparing(UserBean::getUserName))
                    .collect(Collectors.toCollection(LinkedList::new));

            // The result is a new LinkedList of letters, then digits, then others; the input list
            // is not modified on this path.
            sortUserBeans = sortedletterUserBeans;
            sortUserBeans.addAll(sorteddigitUserBeans);
            sortUserBeans.addAll(sortedchineseUserBeans);
        }
        return sortUserBeans;
    }

    /**
     * Two-line rows (name and mobile) for the manager and driver lists. The list is held by
     * reference and may be null, which shows no rows.
     */
    private static class UserInfoAdapter extends BaseAdapter{
        private List<UserBean> userBeans = null;
        private final Context context;

        public UserInfoAdapter(Context context, List<UserBean> userBeans) {
            this.context = context;
            this.userBeans = userBeans;
        }

        @Override
        public int getCount() {
            return ((userBeans != null) ? userBeans.size() : 0);
        }

        @Override
        public UserBean getItem(int position) {
            UserBean userBean = null;
            // An out-of-range position or a null list yields null, and getView then leaves the
            // row's text untouched.
            if ((userBeans != null) && (position > -1) && (position < userBeans.size())) {
                userBean = userBeans.get(position);
            }
            return userBean;
        }

        public void addItem(UserBean userBean) {
            // The list is created lazily, so an adapter built over null can still take items, and
            // the view is refreshed after each add.
            if (userBeans == null) {
                userBeans = new LinkedList<UserBean>();
            }
            userBeans.add(userBean);
            notifyDataSetChanged();
        }

        public void updateItem(UserBean userBean, int position) {
            // Out-of-range positions are ignored. This does not call notifyDataSetChanged, so the
            // caller must refresh the view.
            if ((userBeans != null) && (position > -1) && (position < userBeans.size())) {
                userBeans.set(position, userBean);
            }
        }

        @Override
        public long getItemId(int i) {
            // A row's id is simply its position.
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            UserInfoViewHolder holder = null;
            if (view == null) {
                // Inflated without a parent; the holder kept in the tag lets recycled rows skip
                // the findViewById lookups.
                view = LayoutInflater.from(context).inflate(R.layout.item_simple_2_text, null);
                holder = new UserInfoViewHolder();
                holder.nameTv = view.findViewById(R.id.tv_info1);
                holder.mobileTv = view.findViewById(R.id.tv_info2);
                view.setTag(holder);
            } else {
                holder = (UserInfoViewHolder) view.getTag();
            }

            UserBean userBean = getItem(position);
            if (userBean != null) {
                holder.nameTv.setText(userBean.getUserName());
                // The mobile text is cleared when absent so a recycled row does not keep the
                // previous user's number.
                if (userBean.getMobile() !=null)
                    holder.mobileTv.setText(userBean.getMobile());
                else
                    holder.mobileTv.setText("");
            }
            return view;
        }
    }



    /**
     * Caches the two text views of an item_simple_2_text row.
     */
    private static class UserInfoViewHolder {
        TextView nameTv;
        TextView mobileTv;
    }
}
