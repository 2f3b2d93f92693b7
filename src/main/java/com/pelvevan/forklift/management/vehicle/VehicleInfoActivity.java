/*
 * Shows one forklift's details as a fixed-position list and lets a user refresh it, edit or delete
 * the vehicle, and bind, unbind or calibrate its device. onCreate builds a main-thread Handler,
 * and every action and HTTP result goes through it as a numbered message. The vehicle comes from
 * FMApplication; the handler then fetches its device and organization, and a refresh re-fetches
 * the vehicle itself. The device query result builds the VehicleRecyclerAdapter. The view holders
 * read the shared mVehicleBean, deviceBean and mOrganizations fields each time they bind, and the
 * unbind result patches visible rows in place.
 */
package com.pelvevan.forklift.management.vehicle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.DeviceBean;
import com.pelvevan.forklift.bean.Driver;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.OrganizationBean;
import com.pelvevan.forklift.bean.UpdateVehicleBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.AlertUnbindDialogFragment;
import com.pelvevan.forklift.management.vehicle.calibration.ChoseCalibrationCameraActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * 车辆具体信息显示
 */
public class VehicleInfoActivity extends BaseActivity implements BaseDialogFragment.OnDialogClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "VehicleInfoActivity";
    /**
     * Named handler codes; the handler also switches on bare literals: 58 refresh, 59 edited
     * vehicle, 402 device query, 403 bind, 404 unbind, 407 delete, 421/422/424/427/621 HTTP
     * results and 601 organization query.
     */
    private static final int MESSAGE_REQUIRE_CONFIRM_UNBIND_VEHICLE = 1;
    private static final int MESSAGE_DO_COMFIRM = 14;
    private static final int MESSAGE_ENABLE_CLICK = 15;
    private static final int MESSAGE_JOB_DONE = 16;
    private static final int MESSAGE_SET_FOCUS = 17;
    private static final int MESSAGE_SHOW_PHOTO = 13;
    private static final int MESSAGE_WAIT_UPLOAD_IMAGE = 18;
    private final DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
    /**
     * Formats the registration, inspection and manufacture dates in ShowInfoViewHolder.setData;
     * that is only called from onBindViewHolder on the main thread.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Static, and assigned only in onCreate; handleUnbindDevice reads the token from it, while the
     * other requests read FMApplication.getSharedPreferences().
     */
    static SharedPreferences mSp = null;
    private SwipeRecyclerView swipeRecyclerView;
    /**
     * Stays null until the first 422 device result creates a VehicleRecyclerAdapter; cases 421 and
     * 59 re-set this same instance to force every row to rebind.
     */
    private RecyclerView.Adapter mAdapter = null;
    private VehicleHttpHelper mVehicleDeleteHttpHelper;
    List<FleetBean> fleetBeanList;
    /**
     * Filled by result 621; the group row displays only the first element's name.
     */
    List<OrganizationBean> mOrganizations;
    List<Driver> drivers = new ArrayList<>();
    List<String> driverIdAdd = new ArrayList<>();
    List<String> driverIdDel = new ArrayList<>();
    List<String> driverIdList = new ArrayList<>();
    private BaseHttpHelper mOrganizationQueryHelper = null;
    private BaseHttpHelper mVehicleQueryHelper = null;
    List<UserBean> userBeanList;
    private UpdateVehicleBean mUpdateVehicleBean = null;
    /**
     * Current vehicle, first taken from FMApplication and then replaced by results 421 and 59.
     * Holders and handler cases dereference it without null checks, so it must be set before the
     * list or any query runs.
     */
    private VehicleBean mVehicleBean = null;
    private String fleetName;
    private String newFleetName;
    private String organizationName;
    private String regdate;
    private String modelName;
    private String expiredate;
    private String factorydate;
    private Calendar calendar_reg;
    private Calendar calendar_expire;
    private Calendar calendar_factory;
    private boolean modelFlag = false;
    private boolean fleetFlag = false;
    private boolean userFlag = false;
    private boolean organizationFlag = false;
    boolean setLiftingHeight = true;
    Uri outputUri;
    private String fleetId;
    Uri imageUri;
    File photoFile;
    String photoKey;
    private PopupWindow popupWindow;
    private Context mContext;
    /**
     * Created in onCreate on the main thread, so posted work and background-thread messages all
     * run on the UI thread in arrival order.
     */
    private Handler mHandler;
    /**
     * Set from the first element of a successful 422 result and cleared on unbind; the four device
     * rows read it, and show empty text when it is null.
     */
    private DeviceBean deviceBean;
    /**
     * Both listeners are created from BaseHttpHelper with mHandler; their results are handled by
     * cases 422 and 424.
     */
    private HttpManager.HttpListener mDeviceInfoQueryHelper, mUnBindHttpListener;
    /**
     * True when the launching intent sets "DisableOption"; together with resourceAdminEnabled it
     * hides edit and delete and drops the bind row from getItemCount.
     */
    private boolean mDisableOption;
    boolean resourceAdminEnabled = true;

    /**
     * View-type ids: the adapter uses these ordinals as its int view types, so getItemViewType and
     * onCreateViewHolder must agree on them.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TITLE,
        ITEM_TYPE_INFO,
        ITEM_TYPE_EDIT,
        ITEM_TYPE_REMARK,
        ITEM_TYPE_PHOTO,
        ITEM_TYPE_DETAIL,
        ITEM_TYPE_FIXED_INFO,
        ITEM_TYPE_BIND,
    }
    /**
     * Row layout of the list: each adapter position equals one of these ordinals, e.g.
     * ITEM_DRIVERS is position 11 and ITEM_BIND_UNBIND is 23. Reordering or inserting entries
     * moves rows, headers and click targets.
     */
    private enum ITEM_INFO {
        ITEM_PHOTO,
        ITEM_MODEL,
        ITEM_REG_DATE,
        ITEM_EXPIRE_DATE,
        ITEM_MCODE,
        ITEM_FNUM,
        ITEM_FDATE,
        ITEM_REMARK,
        ITEM_GOBAL_INFO,
        ITEM_FLEET,
        ITEM_GROUP,
        ITEM_DRIVERS,
        ITEM_PARTS,
        ITEM_Manufacturer,
        ITEM_PortalType,
        ITEM_LiftingHeight,
        ITEM_EngineManufacturer,
        ITEM_EngineNo,
        ITEM_DEVICE_INFO,
        ITEM_DEVICE_ID,
        ITEM_DEVICE_MODEL,
        ITEM_DEVICE_FIRMWARE,
        ITEM_DEVICE_SIM,
        ITEM_BIND_UNBIND,
    }

    /**
     * Swipe-to-refresh goes through case 58, which stops the swipe spinner at once and uses the
     * progress bar while the vehicle query runs.
     */
    @Override
    public void onRefresh() {
        // 刷新
        mHandler.sendMessage(mHandler.obtainMessage(58));
    }

    @Override
    public void onDialogClick(DialogFragment dialogFragment, @NonNull Message msg) {
        // Codes come from AlertUnbindDialogFragment: 11 keeps the device, 10 confirms. For 10, the
        // unbind message is queued before the dismiss, and it runs after this method returns.
        switch (msg.what) {
            case 11:
                // 不解绑
                if (alertUnbindDialogFragment != null) {
                    // Allowing state loss avoids an exception if the activity's state was already
                    // saved when the dialog button fires.
                    alertUnbindDialogFragment.dismissAllowingStateLoss();
                }
                break;
            case 10:
                // 解绑
                mHandler.sendMessage(mHandler.obtainMessage(404));
                if (alertUnbindDialogFragment != null) {
                    alertUnbindDialogFragment.dismissAllowingStateLoss();
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.img_edit, R.id.img_delete})
    public void OnClick(View v) {
        // Edit and delete act only once a vehicle is loaded; back just defers to onBackPressed.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_edit:
                Intent intent = new Intent(this, UpdateVehicleActivity.class);
                if (mVehicleBean != null) {
                    intent.putExtra("VehicleId", mVehicleBean.getId());
                    startActivity(intent);
                }
                break;
            // Deleting needs two steps: this shows the confirm dialog, and only its confirm button
            // sends 407.
            case R.id.img_delete:
                if (mVehicleBean != null) {
                    // 提示框
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DO_COMFIRM));
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vehicle_info_list)
    RecyclerView mInfo_rv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_edit)
    ImageView img_edit;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_delete)
    ImageView img_delete;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;
    /**
     * Kept so onDialogClick can dismiss the dialog that showAlertDialog opened most recently.
     */
    private AlertUnbindDialogFragment alertUnbindDialogFragment;
    private int httpDone = 0;
    boolean addImage = false;
    boolean uploadDone = false;

    /**
     * 弹出对话框
     */
    private void showAlertDialog(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any fragment already under the tag is removed with commitNow, so it is gone before
        // showNow adds the new one and two unbind dialogs never stack. Both callers pass
        // AlertUnbindDialogFragment.TAG, which is also the tag used for the new fragment.
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            Log.w(TAG, "found exist dialog will remove ");
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitNow();
        }
        alertUnbindDialogFragment = new AlertUnbindDialogFragment();
        alertUnbindDialogFragment.setOnDialogClickListener(this);
        alertUnbindDialogFragment.showNow(fragmentManager, AlertUnbindDialogFragment.TAG);
    }

    /**
     * 消息接收
     */
    @Override
    public void onEvent(String key, Object value) {
        // Events keyed "VehicleEdit" are handed to case 59, which accepts the value only if it is
        // a VehicleBean; other keys are ignored.
        if ("VehicleEdit".equals(key)) {
            // 更新叉车信息
            mHandler.sendMessage(mHandler.obtainMessage(59, value));
        }

    }

    /**
     * 请求查询设备信息
     *
     * @param deviceId id
     */
    private void requireQueryDeviceInfo(@NonNull String deviceId) {
        // 请求查询设备
        if (!deviceId.isEmpty()) {
            // An empty id sends nothing; otherwise the id goes into the message's data bundle
            // under "DeviceId" and case 402 sends the query.
            Message msg = mHandler.obtainMessage(402);
            Bundle bundle = new Bundle();
            bundle.putString("DeviceId", deviceId);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 解绑
     *
     * @param vehicleId vehicleId
     * @param deviceId  deviceId
     */
    private void handleUnbindDevice(String vehicleId, String deviceId) {
        // 提交解绑
        HashMap<String, Object> params = new HashMap<>();
        // The body carries both the vehicle id and the device id; the reply reaches
        // mUnBindHttpListener, which is handled by case 424.
        params.put("Id", vehicleId);
        params.put("DeviceId", deviceId);
        // Falls back to an empty token if "token" is missing from the "VIA_Mobile" preferences.
        String token = mSp.getString("token", "");
        HttpManager.getInstance().post(HttpAPI.getVehicleUnbindDeviceUrl(), mUnBindHttpListener, params, token);
    }

    /**
     * 启动标定
     */
    private void startCalibration() {
        // Reached from the photo row's calibration area, which setData shows only while the
        // vehicle has a device id.
        Intent intent = new Intent(this, ChoseCalibrationCameraActivity.class);
        intent.putExtra("deviceId", mVehicleBean.getDeviceId());
        intent.putExtra("vehicleId", mVehicleBean.getId());
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_vehicle_info);
        // All list rows, dialogs and HTTP callbacks meet here. Because the handler runs on the
        // main looper, messages sent from onCreate are handled only after onCreate returns.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // Sent by the bind row's button when the vehicle already has a device id.
                    case MESSAGE_REQUIRE_CONFIRM_UNBIND_VEHICLE:
                        showAlertDialog(AlertUnbindDialogFragment.TAG);
                        break;
                    case MESSAGE_DO_COMFIRM: {
                        Dialog dialog = new Dialog(VehicleInfoActivity.this);
                        dialog.setContentView(R.layout.comfirm_to_delete_vehicle_dialog_layout);
                        // The confirm button re-checks the vehicle before asking for deletion, and
                        // the dialog is dismissed either way.
                        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                            dialog.dismiss();
                            if (mVehicleBean != null) {
                                // 删除叉车
                                mHandler.sendMessage(mHandler.obtainMessage(407));
                            }
                        });
                        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
                        dialog.show();
                        // The width is set after show(), because the dialog window gets its
                        // default layout when it is shown.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    break;
                    // Queries device info keyed by the current vehicle's id with a null second
                    // argument; the result arrives as 422.
                    case 402: {
                        // 查询设备信息
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        VehicleHttpHelper.queryDeviceInfo(mDeviceInfoQueryHelper, token, null, mVehicleBean.getId());
                    }
                    break;
                    // Passes the vehicle id to the QR-code screen that binds a device.
                    case 403: {
                        // 扫码绑定设备
                        Intent intent = new Intent(getBaseContext(), QrCodeBindDeviceActivity.class);
                        intent.putExtra("VehicleId", mVehicleBean.getId());
                        startActivity(intent);
                    }
                    break;
                    case 404: {
                        // Uses deviceBean's id when the device query succeeded, else the vehicle's
                        // device id. The spinner stays until result 424.
                        progressBar.setVisibility(View.VISIBLE);
                        // Without the unbind dialog step, this would send the request with no
                        // confirmation.
                        handleUnbindDevice(mVehicleBean.getId(), deviceBean != null ? deviceBean.getId() : mVehicleBean.getDeviceId());
                    }
                    break;
                    // Comes from the delete dialog's confirm button; the result arrives as 427.
                    case 407: {
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        VehicleHttpHelper.deleteVehicle(mVehicleDeleteHttpHelper, token, mVehicleBean.getId());
                    }
                    break;
                    case 424: {
                        // 解绑结果
                        progressBar.setVisibility(View.GONE);
                        // Every update below sits inside this check, so it runs only when the bind
                        // row (position 23) is laid out. Rows that are off screen are not touched
                        // here; they bind later from the cleared fields.
                        View view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_BIND_UNBIND.ordinal());
                        if (view_item != null) {
                            if (msg.arg1 == 1) {
                                ((Button) view_item.findViewById(R.id.bind_device)).setText(R.string.bind);
                                FMApplication.showToast(getString(R.string.unbind_success));
                                // Clearing both fields keeps later rebinds consistent: the photo
                                // row then shows "unbound", the device rows show empty text, and
                                // the bind button's click goes to 403.
                                mVehicleBean.setDeviceId(null);
                                deviceBean = null;
                                View view1 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_PHOTO.ordinal());
                                if (view1 != null) {
                                    ((TextView) view1.findViewById(R.id.deviceStatus)).setText(getString(R.string.device_status) + getString(R.string.unbound));
                                }
                                View view2 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DEVICE_MODEL.ordinal());
                                if (view2 != null) {
                                    ((TextView) view2.findViewById(R.id.modify_content)).setText("");
                                }
                                View view3 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DEVICE_ID.ordinal());
                                if (view3 != null) {
                                    ((TextView) view3.findViewById(R.id.modify_content)).setText("");
                                }
                                View view4 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DEVICE_SIM.ordinal());
                                if (view4 != null) {
                                    ((TextView) view4.findViewById(R.id.modify_content)).setText("");
                                }
                                View view5 = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_DEVICE_FIRMWARE.ordinal());
                                if (view5 != null) {
                                    ((TextView) view5.findViewById(R.id.modify_content)).setText("");
                                }
                            } else if (msg.arg1 == 2) {
                                String reason = getString(R.string.unbind_failed);
                                // On failure the vehicle is reloaded through case 58, so the rows
                                // reflect what the server actually holds.
                                mHandler.sendMessage(mHandler.obtainMessage(58));
                            }
                        }
                    }
                    break;
                    // Stops the swipe spinner at once and shows the progress bar instead. Without
                    // a loaded vehicle the query is skipped, and the progress bar then stays as it
                    // was.
                    case 58: {
                        // 刷新叉车信息
                        mSwipeRefreshLayout.setRefreshing(false);
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        if (mVehicleBean != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            VehicleHttpHelper.queryVehicleInfo(mVehicleQueryHelper, token, mVehicleBean.getId(), null);
                        }
                    }
                    break;
                    case 427:
                        // 删除结果
                        if (msg.arg1 == 1) {
                            // Tells other screens which vehicle was deleted before this one
                            // closes.
                            postMessageEvent(new MessageEvent("VehicleId", mVehicleBean.getId()));
                            FMApplication.showToast(getString(R.string.delete_success));
                            finish();
                        }
                        if (msg.arg1 == 2) {
                            // Server error codes 519005 to 519008 each pick their own string
                            // resource; any other failure code shows the generic delete-failed
                            // text.
                            if(msg.arg2 == 519005){
                                FMApplication.showToast(getString(R.string.failed_to_delete_vehicle_with_device));
                            }else if(msg.arg2 == 519006){
                                FMApplication.showToast(getString(R.string.failed_to_delete_vehicle_with_shift));
                            }else if(msg.arg2 == 519007){
                                FMApplication.showToast(getString(R.string.failed_to_delete_vehicle_with_driver));
                            }else if(msg.arg2 == 519008){
                                FMApplication.showToast(getString(R.string.failed_to_delete_vehicle_with_maintenance));
                            }else {
                                FMApplication.showToast(getString(R.string.failed_to_delete));
                            }
                        }
                        break;
                    case 421:
                        // 叉车查询结果
                        progressBar.setVisibility(View.GONE);
                        // arg1 is 1 on success and 2 on failure, as in the other result cases. A
                        // successful but empty list leaves the current vehicle and rows unchanged.
                        if (msg.arg1 == 1) {
                            List<VehicleBean> vehicleBeans = (List<VehicleBean>) msg.obj;
                            if (vehicleBeans != null && !vehicleBeans.isEmpty()) {
                                // The first returned vehicle replaces the current one. Re-setting
                                // the adapter rebinds every row, and the device and organization
                                // are then fetched again only if their ids are present.
                                mVehicleBean = vehicleBeans.get(0);
                                swipeRecyclerView.setAdapter(mAdapter);
                                progressBar.setVisibility(View.GONE);
                                if (mVehicleBean != null && mVehicleBean.getDeviceId() != null
                                        && !mVehicleBean.getDeviceId().isEmpty()) {
                                    requireQueryDeviceInfo(mVehicleBean.getDeviceId());
                                }
                                if (mVehicleBean != null && mVehicleBean.getOrganizationId() != null
                                        && !mVehicleBean.getOrganizationId().isEmpty()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(601));
                                }
                            }
                        } else if (msg.arg1 == 2) {
                            String reason = getString(R.string.fail_to_query_vehicle_info);
                            FMApplication.showToast(reason);
                        }
                        break;
                    // Posted by the photo row's download thread; the bitmap is applied here
                    // because views may only be touched on the main thread.
                    case MESSAGE_SHOW_PHOTO: {
                        // The row is looked up by position 0 at the time the message arrives. If
                        // it is off screen, the bitmap is dropped and no zoom listener is set.
                        View view_item = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_INFO.ITEM_PHOTO.ordinal());
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (view_item != null) {
                            if (bitmap != null) {
                                ((ImageView) view_item.findViewById(R.id.vehicle_image)).setImageBitmap(bitmap);
                            } else {
                                ((ImageView) view_item.findViewById(R.id.vehicle_image)).setImageResource(R.drawable.forklift_1);
                            }
                            // Tapping the photo opens a full-screen black dialog with the image,
                            // and tapping the image closes it. With no bitmap, the dialog shows a
                            // default avatar drawable.
                            view_item.findViewById(R.id.vehicle_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final Dialog dialog = new Dialog(VehicleInfoActivity.this);
                                    ImageView image = new ImageView(VehicleInfoActivity.this);
                                    if (bitmap != null) {
                                        image.setImageBitmap(bitmap);
                                    } else {
                                        image.setImageResource(R.drawable.driver_avatar);
                                    }
                                    dialog.setContentView(image);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    dialog.show();
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                            });
                        }
                    }
                    break;
                    // Replaces the vehicle with the edited copy from onEvent, then rebinds through
                    // the existing adapter; no server query is made.
                    case 59:
                        // 叉车信息已编辑
                        if (msg.obj instanceof VehicleBean) {
                            mVehicleBean = (VehicleBean) msg.obj;
                            swipeRecyclerView.setAdapter(mAdapter);
                        }
                        break;
                    case 601: {
                        // 查询组织信息
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        // Looks up the organization by the vehicle's organization id; the result
                        // arrives as 621.
                        BaseHttpHelper.queryOrganizationInfo(mOrganizationQueryHelper, token, mVehicleBean.getOrganizationId(), null);
                    }
                    break;
                    // Only stores the list. The group row picks it up the next time it binds, for
                    // example after result 422 or 421 re-sets the adapter.
                    case 621:
                        // 组织查询结果
                        if (msg.arg1 == 1) {
                            mOrganizations = (List<OrganizationBean>) msg.obj;
                        }
                        break;
                    // Builds a fresh adapter whether the query succeeded or not, so the list first
                    // appears once this result arrives. On failure deviceBean keeps its previous
                    // value.
                    case 422: {
                        // 设备信息查询结果
                        List<DeviceBean> deviceBeans = null;
                        if (msg.arg1 == 1) {
                            deviceBeans = (List<DeviceBean>) msg.obj;
                            if (deviceBeans != null && !deviceBeans.isEmpty()) {
                                deviceBean = deviceBeans.get(0);
                            }
                        }

                        mAdapter = new VehicleRecyclerAdapter(mContext);
                        swipeRecyclerView.setAdapter(mAdapter);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        };

        // 判断管理员权限
        resourceAdminEnabled = PermissionUtil.isAdminEnabled(800);
        // 是否禁用编辑/删除选项
        mDisableOption = getIntent().getBooleanExtra("DisableOption", false);
        // The admin check and the DisableOption extra both hide the edit and delete icons here;
        // getItemCount uses the same pair to decide on the bind row.
        if (mDisableOption || !resourceAdminEnabled) {
            img_edit.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
        }

        // Requests the camera and storage permissions up front with request code 1.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        }, 1);

        // The vehicle picked on the previous screen is read from FMApplication rather than from
        // the intent.
        mVehicleBean = FMApplication.getSelectedVehicleBean();

        if (mVehicleBean != null && mVehicleBean.getOrganizationId() != null
                && !mVehicleBean.getOrganizationId().isEmpty()) {
            // Sent before mOrganizationQueryHelper is created two lines below. This works only
            // because the message is handled after onCreate returns, when the helper exists.
            mHandler.sendMessage(mHandler.obtainMessage(601));
        }
        // Each helper gets mHandler; the handler cases above receive their query, delete and
        // unbind results.
        mDeviceInfoQueryHelper = BaseHttpHelper.newInstance(111, mHandler);
        mVehicleDeleteHttpHelper = (VehicleHttpHelper) BaseHttpHelper.newInstance(137, mHandler);
        mOrganizationQueryHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(112, mHandler);
        mVehicleQueryHelper = (BaseHttpHelper) BaseHttpHelper.newInstance(105, mHandler);
        mUnBindHttpListener = BaseHttpHelper.newInstance(114, mHandler);

        // The first device query; its 422 result creates the adapter, so without this message the
        // list would never fill.
        mHandler.sendMessage(mHandler.obtainMessage(402));


        titleTv.setText(R.string.vehicle_info);
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);

        // The base context is used by the adapter and for colour lookups in the photo row.
        mContext = getBaseContext();
        initRecyclerView(mContext);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Sets up the list once. The adapter itself is attached later, by the handler's 422 result.
     */
    private void initRecyclerView(Context context) {
        if (mInfo_rv != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mInfo_rv.setHasFixedSize(true);
            // The bound view must actually be a SwipeRecyclerView in the layout; otherwise this
            // cast throws.
            swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            swipeRecyclerView.setLayoutManager(layoutManager);
            swipeRecyclerView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 1 opens the model screen, but only when the vehicle has a model.
                    if (position == ITEM_INFO.ITEM_MODEL.ordinal() && VehicleInfoActivity.this.mVehicleBean.getModel() != null) {
                        Intent intent = new Intent(VehicleInfoActivity.this, ModelInfoActivity.class);
                        intent.putExtra("ModelId", VehicleInfoActivity.this.mVehicleBean.getModel().getId());
                        VehicleInfoActivity.this.startActivity(intent);
                    }
                    // Position 11 opens the permitted-driver list only when at least one driver
                    // exists. The list itself is passed through FMApplication, not the intent.
                    if (position == ITEM_INFO.ITEM_DRIVERS.ordinal() && VehicleInfoActivity.this.mVehicleBean.getDriver() != null && VehicleInfoActivity.this.mVehicleBean.getDriver().size() != 0) {
                        Intent intent = new Intent(VehicleInfoActivity.this, PermitUserPresenterActivity.class);
                        intent.putExtra("title", VehicleInfoActivity.this.getString(R.string.permit_drivers));
                        intent.putExtra("DisableShowFRStatus", true);
                        FMApplication.setPermitDrivers(VehicleInfoActivity.this.mVehicleBean.getDriver());
                        intent.putExtra("FleetName", VehicleInfoActivity.this.mVehicleBean.getFleetName());
                        // The "OpaqueID" extra carries the driver list's toString() text.
                        intent.putExtra("OpaqueID", VehicleInfoActivity.this.mVehicleBean.getDriver().toString());
                        intent.putExtra("VehicleId", VehicleInfoActivity.this.mVehicleBean.getId());
                        VehicleInfoActivity.this.startActivity(intent);

                    }
                }
            });

            // 拖拽排序。
            swipeRecyclerView.setLongPressDragEnabled(false); // 长按拖拽，默认关闭。

            // 侧滑删除。
            swipeRecyclerView.setItemViewSwipeEnabled(false); // 侧滑删除，关闭。
        }

    }

    /**
     * Deletes every match of regEx and trims the result; for example "A-1 " with "-" becomes "A1 "
     * and then "A1". An invalid pattern throws PatternSyntaxException.
     */
    public String stringFilter(String str, String regEx) throws PatternSyntaxException {
        // 清除掉匹配 regEx 的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Groups drivers by the first character of their name: letters, then digits, then everything
     * else. Each group is sorted, and the groups are joined in that order into a new LinkedList.
     */
    public static List<Driver> sortDriverInfos(@NonNull List<Driver> userBeanList) {
        List<Driver> letterUserBeanList = new ArrayList<>();
        List<Driver> digitUserBeanList = new ArrayList<>();
        List<Driver> chineseUserBeanList = new ArrayList<>();
        for (int i = 0; i < userBeanList.size(); i++) {
            Driver userBean = userBeanList.get(i);
            // Drivers with a null or empty name are dropped from the groups, so they are missing
            // from the sorted result.
            if (userBean.getDriverName() == null || userBean.getDriverName().isEmpty()) {
                continue;
            }
            // Character.isUpperCase/isLowerCase treat any cased Unicode letter as a letter.
            // Characters that are neither letters nor digits, including punctuation, go to the
            // last group.
            if (Character.isUpperCase(userBeanList.get(i).getDriverName().charAt(0)) || Character.isLowerCase(userBeanList.get(i).getDriverName().charAt(0))) {
                letterUserBeanList.add(userBeanList.get(i));
            } else if (Character.isDigit(userBeanList.get(i).getDriverName().charAt(0))) {
                digitUserBeanList.add(userBeanList.get(i));
            } else {
                chineseUserBeanList.add(userBeanList.get(i));
            }
        }
        // Below API 24 the streams are unavailable, so the input list is returned as-is, unsorted
        // and still holding any unnamed drivers.
        List<Driver> sortedUserBeanList = userBeanList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<Driver> sortedletterUserBeanList = letterUserBeanList.stream().sorted(Comparator.comparing(Driver::getDriverName, (s1, s2) -> {
                // First letters 32 apart, such as 'A' (65) and 'a' (97), compare case-sensitively,
                // so "Apple" sorts before "apple". Other pairs compare lower-cased: "bob" against
                // "Alice" gives 98-65=33, so "alice" and "bob" are compared and Alice comes first.
                if (Math.abs(s1.charAt(0) - s2.charAt(0)) == 32) {
                    return s1.compareTo(s2);
                } else {
                    return s1.toLowerCase().compareTo(s2.toLowerCase());
                }
            })).collect(Collectors.toCollection(LinkedList::new));
            // Digit-led and other names use plain String order, which is by UTF-16 code unit.
            List<Driver> sorteddigitUserBeanList = digitUserBeanList.stream().sorted(Comparator.comparing(Driver::getDriverName)).collect(Collectors.toCollection(LinkedList::new));
            List<Driver> sortedchineseUserBeanList = chineseUserBeanList.stream().sorted(Comparator.comparing(Driver::getDriverName)).collect(Collectors.toCollection(LinkedList::new));
            // The letter list is the base of the result and the other groups are appended to it,
            // giving letters, digits, others.
            sortedUserBeanList = sortedletterUserBeanList;
            sortedUserBeanList.addAll(sorteddigitUserBeanList);
            sortedUserBeanList.addAll(sortedchineseUserBeanList);
        }
        return sortedUserBeanList;
    }

    /**
     * Binds the label/value rows; setData picks its content from the ITEM_INFO ordinal equal to
     * the row position.
     */
    class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView info, content;
        private ImageView button;
        private Context context;

        public ShowInfoViewHolder(View view, Context context) {
            super(view);
            info = (TextView) view.findViewById(R.id.modify_info);
            content = (TextView) view.findViewById(R.id.modify_content);
            button = (ImageView) view.findViewById(R.id.forward_iv);
            this.context = context;
        }

        public void setData(int pos) {
            // The arrow is hidden first because holders are recycled. Only the model row and a
            // non-empty driver row turn it back on.
            button.setVisibility(View.GONE);
            if (pos == ITEM_INFO.ITEM_MODEL.ordinal()) {
                button.setVisibility(View.VISIBLE);
                info.setText(R.string.model);
                if (mVehicleBean.getModel() != null) {
                    content.setText(mVehicleBean.getModel().getModelName());
                } else {
                    content.setText("");
                }
            }
            // Shows the driver count as text, for example "3" for three permitted drivers, or the
            // "none" string for a null or empty list.
            if (pos == ITEM_INFO.ITEM_DRIVERS.ordinal()) {
                info.setText(R.string.permit_drivers);
                if (mVehicleBean.getDriver() == null || mVehicleBean.getDriver().size() == 0) {
                    content.setText(R.string.none);
                } else {
                    content.setText("" + mVehicleBean.getDriver().size());
                    button.setVisibility(View.VISIBLE);
                }
            }
            if (pos == ITEM_INFO.ITEM_REG_DATE.ordinal()) {
                info.setText(R.string.registe_date);
                // Zero means no date and leaves the text empty. Other values are treated as
                // seconds and multiplied by 1000 for Date, e.g. 86400 becomes 86400000 ms.
                if (mVehicleBean.getRegDate() != 0) {
                    content.setText(sdf.format(new Date(mVehicleBean.getRegDate() * 1000)));
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_EXPIRE_DATE.ordinal()) {
                info.setText(R.string.next_annual_inspection_date);
                if (mVehicleBean.getExpiredDate() != 0) {
                    content.setText(sdf.format(new Date(mVehicleBean.getExpiredDate() * 1000)));
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_FDATE.ordinal()) {
                info.setText(R.string.manufacture_date);
                if (mVehicleBean.getManufactureDate() != 0) {
                    content.setText(sdf.format(new Date(mVehicleBean.getManufactureDate() * 1000)));
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_FLEET.ordinal()) {
                info.setText(R.string.fleet);
                if (mVehicleBean.getFleetName() != null) {
                    content.setText(mVehicleBean.getFleetName());
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_GROUP.ordinal()) {
                info.setText(R.string.organization_Id);
                // Needs both a loaded organization list and an organization id on the vehicle;
                // otherwise the row stays blank.
                if (mOrganizations == null || mOrganizations.isEmpty() || mVehicleBean.getOrganizationId() == null) {
                    content.setText("");
                } else {
                    content.setText(mOrganizations.get(0).getOrganizationName());
                }
            }
            if (pos == ITEM_INFO.ITEM_MCODE.ordinal()) {
                info.setText(R.string.asset_number);
                if (mVehicleBean.getAssetNo() == null || mVehicleBean.getAssetNo().length() == 0) {
                    content.setText("");
                } else {
                    content.setText(mVehicleBean.getAssetNo());
                }
            }
            if (pos == ITEM_INFO.ITEM_FNUM.ordinal()) {
                info.setText(R.string.manufacture_code);
                if (mVehicleBean.getManufactureCode() == null || mVehicleBean.getManufactureCode().length() == 0) {
                    content.setText("");
                } else {
                    content.setText(mVehicleBean.getManufactureCode());
                }
            }
            if (pos == ITEM_INFO.ITEM_REMARK.ordinal()) {
                info.setText(R.string.remark);
                if (mVehicleBean.getRemark() == null || mVehicleBean.getRemark().length() == 0) {
                    content.setText("");
                } else {
                    content.setText(mVehicleBean.getRemark());
                }
            }
            if (pos == ITEM_INFO.ITEM_Manufacturer.ordinal()) {
                info.setText(R.string.manufacturer);
                if (mVehicleBean.getManufacturer() == null || mVehicleBean.getManufacturer().length() == 0) {
                    content.setText("");
                } else {
                    content.setText(mVehicleBean.getManufacturer());
                }
            }
            if (pos == ITEM_INFO.ITEM_PortalType.ordinal()) {
                info.setText(R.string.portal_type);
                if (mVehicleBean.getPortalType() == null || mVehicleBean.getPortalType().length() == 0) {
                    content.setText("");
                } else {
                    content.setText(mVehicleBean.getPortalType());
                }
            }
            if (pos == ITEM_INFO.ITEM_LiftingHeight.ordinal()) {
                info.setText(R.string.lifting_height);
                // While the flag is true the height is always printed via String.valueOf, so a
                // zero height shows as a number, not blank.
                if (setLiftingHeight) {
                    content.setText(String.valueOf(mVehicleBean.getLiftingHeight()));
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_EngineManufacturer.ordinal()) {
                info.setText(R.string.engine_manufacturer);
                if (mVehicleBean.getEngineManufacturer() == null || mVehicleBean.getEngineManufacturer().length() == 0) {
                    content.setText("");
                } else {
                    content.setText(mVehicleBean.getEngineManufacturer());
                }
            }
            if (pos == ITEM_INFO.ITEM_EngineNo.ordinal()) {
                info.setText(R.string.engine_number);
                if (mVehicleBean.getEngineNo() == null || mVehicleBean.getEngineNo().length() == 0) {
                    content.setText("");
                } else {
                    content.setText(mVehicleBean.getEngineNo());
                }
            }
            if (pos == ITEM_INFO.ITEM_DEVICE_MODEL.ordinal()) {
                info.setText(R.string.device_model);
                if (deviceBean != null) {
                    content.setText(deviceBean.getMainModel());
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_DEVICE_ID.ordinal()) {
                info.setText(R.string.device_id2);
                // Makes the device id selectable so it can be copied.
                content.setTextIsSelectable(true);
                if (deviceBean != null) {
                    content.setText(deviceBean.getId());
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_DEVICE_SIM.ordinal()) {
                info.setText(R.string.device_sim);
                if (deviceBean != null) {
                    content.setText(deviceBean.getICCID());
                } else {
                    content.setText("");
                }
            }
            if (pos == ITEM_INFO.ITEM_DEVICE_FIRMWARE.ordinal()) {
                info.setText(R.string.device_firmware);
                if (deviceBean != null) {
                    content.setText(deviceBean.getFirmware());
                } else {
                    content.setText("");
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Section header rows at positions 8, 12 and 18, each given its heading string.
     */
    class ShowTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mName;

        public ShowTitleViewHolder(View view, Context context) {
            super(view);
            mName = (TextView) view.findViewById(R.id.name);
        }

        public void setData(int pos) {
            if (pos == ITEM_INFO.ITEM_GOBAL_INFO.ordinal()) {
                mName.setText(R.string.fleet_and_driver_info);
            }
            if (pos == ITEM_INFO.ITEM_PARTS.ordinal()) {
                mName.setText(R.string.accessory_info);
            }
            if (pos == ITEM_INFO.ITEM_DEVICE_INFO.ordinal()) {
                mName.setText(R.string.device);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Holds a detail row's label, value and arrow views; its setData leaves them as inflated.
     */
    class ShowDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView info, content;
        private ImageView button;

        public ShowDetailHolder(View view, Context context) {
            super(view);
            info = (TextView) view.findViewById(R.id.modify_info);
            content = (TextView) view.findViewById(R.id.modify_content);
            button = (ImageView) view.findViewById(R.id.forward_iv);
        }

        public void setData(int pos) {
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Holds a label and value view from item_fixed_info; its setData leaves them as inflated.
     */
    class ShowFixedInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView info, content;

        public ShowFixedInfoHolder(View view, Context context) {
            super(view);
            info = (TextView) view.findViewById(R.id.modify_info);
            content = (TextView) view.findViewById(R.id.modify_content);
        }

        public void setData(int pos) {
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Row 0: vehicle photo, plate number, device status and the calibration entry.
     */
    class ShowPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photo;
        private TextView plant, deviceStatus;
        private View calibration;

        public ShowPhotoHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.vehicle_image);
            plant = (TextView) view.findViewById(R.id.plateNumber);
            deviceStatus = (TextView) view.findViewById(R.id.deviceStatus);
            calibration = view.findViewById(R.id.ll_calibration);
            // The calibration click is wired once, when the holder is created.
            calibration.setOnClickListener(v -> startCalibration());
            // The download starts when the holder is created, not on each bind. It runs on a plain
            // thread, and the bitmap (possibly null) goes back through MESSAGE_SHOW_PHOTO. Without
            // a picture path, the default forklift drawable is shown directly.
            if (mVehicleBean.getPicPath() != null && !mVehicleBean.getPicPath().isEmpty()) {
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO);
                        msg.obj = DownloadImageResource.getBitmap(mVehicleBean.getPicPath());
                        mHandler.sendMessage(msg);
                    }
                }.start();
            } else {
                photo.setImageResource(R.drawable.forklift_1);
            }

        }

        public void setData() {
            plant.setText(mVehicleBean.getPlateNo());
            // A non-empty device id means bound: status in the split-line colour and calibration
            // visible. Otherwise the status reads unbound in orange-yellow and calibration is
            // hidden.
            if (!TextUtils.isEmpty(mVehicleBean.getDeviceId())) {
                deviceStatus.setText(getString(R.string.device_status) + getString(R.string.bound));
                deviceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.split_line));
                calibration.setVisibility(View.VISIBLE);
            } else {
                deviceStatus.setText(getString(R.string.device_status) + getString(R.string.unbound));
                deviceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.orange_yellow));
                calibration.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Row 23: one button that either binds or asks to unbind, depending on whether the vehicle has
     * a device id.
     */
    class ShowButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Button button;

        public ShowButtonHolder(View view, Context context) {
            super(view);
            button = (Button) view.findViewById(R.id.bind_device);
            // The label is set only here at creation, because setData does nothing. After an
            // unbind, case 424 relabels the button directly.
            if (mVehicleBean.getDeviceId() == null || mVehicleBean.getDeviceId().isEmpty()) {
                button.setText(R.string.bind);
            } else {
                button.setText(R.string.unbind);
            }
            button.setOnClickListener(view1 -> {
                // The device id is checked again at click time, so the same button switches
                // between binding (403) and the unbind dialog after case 424 clears the id.
                if (mVehicleBean.getDeviceId() == null || mVehicleBean.getDeviceId().isEmpty()) {
                    // 绑定设备
                    mHandler.sendMessage(mHandler.obtainMessage(403));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REQUIRE_CONFIRM_UNBIND_VEHICLE));
                }
            });
        }

        public void setData(int pos) {

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.forward_iv:
                    break;
            }
        }
    }

    /**
     * Row 7 shows the vehicle's remark as free text.
     */
    class ShowRemarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView remark;

        public ShowRemarkViewHolder(View itemView) {
            super(itemView);
            remark = (TextView) itemView.findViewById(R.id.remark);

        }

        @SuppressLint("ResourceType")
        public void setData() {
            remark.setText(mVehicleBean.getRemark());
        }

        @Override
        public void onClick(View v) {
        }

    }

    /**
     * Serves the fixed rows indexed by ITEM_INFO ordinals, reading the activity's shared fields
     * each time it binds.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;

        public VehicleRecyclerAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type from getItemViewType gets its layout and holder here.
            if (viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {

                View v = getLayoutInflater().inflate(R.layout.listview_maintenance_title, parent, false);
                RecyclerView.ViewHolder holder = new VehicleInfoActivity.ShowTitleViewHolder(v, mContext);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_INFO.ordinal()) {
                View v = getLayoutInflater().inflate(R.layout.item_fixed_info, parent, false);
                RecyclerView.ViewHolder holder = new VehicleInfoActivity.ShowInfoViewHolder(v, mContext);
                // An empty click listener on the row view itself.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_REMARK.ordinal()) {
                View v = getLayoutInflater().inflate(R.layout.item_remark_info, parent, false);
                RecyclerView.ViewHolder holder = new VehicleInfoActivity.ShowRemarkViewHolder(v);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal()) {

                View v = getLayoutInflater().inflate(R.layout.list_vehicle_property, parent, false);
                RecyclerView.ViewHolder holder = new VehicleInfoActivity.ShowPhotoHolder(v);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_DETAIL.ordinal()) {
                View v = getLayoutInflater().inflate(R.layout.item_maintenance, parent, false);
                RecyclerView.ViewHolder holder = new VehicleInfoActivity.ShowDetailHolder(v, mContext);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_FIXED_INFO.ordinal()) {
                View v = getLayoutInflater().inflate(R.layout.item_fixed_info, parent, false);
                RecyclerView.ViewHolder holder = new VehicleInfoActivity.ShowFixedInfoHolder(v, mContext);
                return holder;
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_BIND.ordinal()) {
                View v = getLayoutInflater().inflate(R.layout.item_button, parent, false);
                RecyclerView.ViewHolder holder = new VehicleInfoActivity.ShowButtonHolder(v, mContext);
                return holder;
            } else {
                return null;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder class, not the position, picks which setData runs; title and info holders
            // still use the position to choose their text.
            if (holder instanceof ShowTitleViewHolder) {
                ((ShowTitleViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowInfoViewHolder) {
                ((ShowInfoViewHolder) holder).setData(position);
            }
            if (holder instanceof ShowRemarkViewHolder) {
                ((ShowRemarkViewHolder) holder).setData();
            }
            if (holder instanceof ShowPhotoHolder) {
                ((ShowPhotoHolder) holder).setData();
            }
            if (holder instanceof ShowFixedInfoHolder) {
                ((ShowFixedInfoHolder) holder).setData(position);
            }
            if (holder instanceof ShowButtonHolder) {
                ((ShowButtonHolder) holder).setData(position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 8, 12 and 18 are headers, 0 is the photo, 7 the remark and 23 the bind
            // button; every other position is a label/value row.
            if (position == ITEM_INFO.ITEM_GOBAL_INFO.ordinal() || position == ITEM_INFO.ITEM_PARTS.ordinal() || position == ITEM_INFO.ITEM_DEVICE_INFO.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_TITLE.ordinal();
            }
            if (position == ITEM_INFO.ITEM_PHOTO.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_PHOTO.ordinal();
            } else if (position == ITEM_INFO.ITEM_REMARK.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_REMARK.ordinal();
            } else if (position == ITEM_INFO.ITEM_BIND_UNBIND.ordinal()) {
                return ITEM_TYPE.ITEM_TYPE_BIND.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
            }
        }

        @Override
        public int getItemCount() {
            // The bind row is always last, so the count is 23 when editing is disabled or the user
            // is not an admin (hiding it) and 24 otherwise.
            int len = mDisableOption || !resourceAdminEnabled ? ITEM_INFO.ITEM_BIND_UNBIND.ordinal() : ITEM_INFO.ITEM_BIND_UNBIND.ordinal() + 1;
            return len;
        }
    }
}
