/*
 * Shows the logged-in driver a punch-in QR code and follows the punch-in through to a connected
 * vehicle and a spot inspection. Clicks, lifecycle callbacks and network replies all become
 * messages to one HomeDriverHandler, which holds the step logic and updates the views. It posts
 * follow-up messages to itself, for example 401 after a successful status reply, or 201 and then a
 * selector dialog after a failed one. State is shared through SharedPreferences ("token", "Id",
 * "userInfo", "QrCodeContent", "P"), FMApplication's punched vehicle bean and a few fields such as
 * the countdown counter. onCreate must run before onCreateView, because onCreateView posts to the
 * handler that onCreate builds.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.InspectActivity;
import com.pelvevan.forklift.QrCodeActivity;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.bean.InspectionTemplateBean;
import com.pelvevan.forklift.bean.PunchInStatusBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.BottomListSelectDialog;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.InspectionHttpHelper;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.QRCodeUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.zxing.android.CaptureActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment showing the driver's punch-in QR code and vehicle status.
  */

public class HomeDriverFragment extends Fragment implements View.OnClickListener, BaseDialogFragment.OnDialogClickListener {
    private static final boolean ENABLE_QRCODE_COUNTDOWN = false;
    private static final boolean ENABLE_SHOW_UNBIND_VEHICLE = false;
    private static final int QRCODE_VALID_TIME_SECOND = 60;
    /**
     * The status countdown lasts 30 seconds, and a status query is sent on every tick whose
     * remaining count is a multiple of 3.
     */
    private static final int AUTO_QUERY_PUNCH_IN_TIME_SECOND = 30;
    private static final int NEXT_QUERY_PUNCH_IN_TIME_SECOND = 3;

    /**
     * Request code passed to startActivityForResult when opening the scanner.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final int MESSAGE_REQUIRE_HANDLE_QRCODE = 1;  // display stored qrcode content
    private static final int MESSAGE_REQUIRE_NEW_PUNCH_IN =  2;  // require new punch-in
    private static final int MESSAGE_QUERY_PUNCH_IN_STATUS = 3;
    private static final int MESSAGE_QRCODE_COUNTDOWN = 11;
    private static final int MESSAGE_PUNCH_IN_STATUS_COUNTDOWN = 12;
    private static final float QRCODE_INVALID_ALPHA = 0.03F;

    /**
     * Values accepted by updateVehicleInfoView and stored in mPunchStatus; any other value is
     * ignored there.
     */
    private static final int PUNCHIN_STATUS_INIT = 1 ;
    private static final int PUNCHIN_STATUS_SUCCESS = 3 ;
    private static final int PUNCHIN_STATUS_FAILED = 4;

    private static final boolean TEST = false;
    private static final boolean mShowQrcode = true;

    private static final String TAG = HomeDriverFragment.class.getName();

    /**
     * Built in onCreate and set to null in onDestroy, so every view step and network reply is
     * handled on this handler's thread.
     */
    private Handler mSyncHandle = null;
    private VehicleHttpHelper mVehicleListener = null;
    private HttpManager.HttpListener mPunchinQRCodeListener = null;
    private HttpManager.HttpListener mPunchinQueryListener = null;

    private String mUserInfo;
    private SharedPreferences mSp;

    private TextView mFleetName_tv;
    private TextView mPlateNumber_tv;
    private TextView mConnectStatus_tv;
    private TextView mDriveVehicle_tv;
    private TextView mInspectVehicle_tv;
    private ProgressBar mProgressBar;
    private ViewGroup mQRCodeContainer;
    private LinearLayout mRefreshQRCode_ll;
    private ImageView mQrCodeImage;
    private int mQrcodeWidth;
    private Button mScanButton;
    private Button mQrCodeButton;
    private View mPunchStatusMark_v = null;
    /**
     * Set by updateVehicleInfoView and set straight to FAILED by a failed 231 reply; the countdown
     * reads it when it ends to decide whether to open the vehicle selector.
     */
    private int mPunchStatus;
    /**
     * Last punch-in status from a 231 reply; case 501 reads it to tell an unpermitted driver apart
     * from a missing vehicle. A reply without a bean resets it to null.
     */
    private PunchInStatusBean mPunchInStatusBean;

    /**
     * Holds the fragment only weakly, so delayed countdown messages still in the queue do not keep
     * a destroyed fragment alive; once it has been collected, every message is dropped.
     */
    private static class HomeDriverHandler extends Handler {
        private final WeakReference<HomeDriverFragment> homeDriverFragmentWeakReference;

        public HomeDriverHandler(HomeDriverFragment homeDriverFragment) {
            homeDriverFragmentWeakReference = new WeakReference<>(homeDriverFragment);
        }

        /**
         * Request codes (401, 501, 201) start network calls, and reply codes (421, 521, 230, 231,
         * 221) carry arg1 1 for success and 2 (or 3 for 231) for failure. Any case can set
         * errorInfo, and one toast is shown after the switch.
         */
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            HomeDriverFragment homeDriverFragment = homeDriverFragmentWeakReference.get();
            // Collects at most one user-facing error per message; it stays null on success paths,
            // so no toast appears.
            String errorInfo = null;
            if (homeDriverFragment == null) {
                return;
            }

            Log.d(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                // Redraws a QR code restored from preferences without asking the server for a new
                // one.
                case MESSAGE_REQUIRE_HANDLE_QRCODE: {
                    if (msg.obj instanceof String) {
                        String content = (String) msg.obj;
                        homeDriverFragment.handleQrCode(content);
                    }
                    break;
                }
                // Greys the status mark and asks for a new punch-in id. If no driver Id is stored,
                // no request goes out, so the status is made tappable again and the refresh
                // overlay is shown.
                case MESSAGE_REQUIRE_NEW_PUNCH_IN:
                {
                    homeDriverFragment.mPunchStatusMark_v.setBackgroundResource(R.color.light_grey);
                    // Tapping the status stays disabled until 230 answers.
                    homeDriverFragment.mConnectStatus_tv.setClickable(false);
                    if (!homeDriverFragment.getNewPunchInId()) {
                        homeDriverFragment.mConnectStatus_tv.setClickable(true);
                        homeDriverFragment.mRefreshQRCode_ll.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case MESSAGE_QRCODE_COUNTDOWN: {
                    break;
                }
                // One status query. Sent every 3 seconds by the countdown and once directly when
                // the status text is tapped.
                case MESSAGE_QUERY_PUNCH_IN_STATUS: {
                    homeDriverFragment.mProgressBar.setVisibility(View.VISIBLE);
                    // The view is reset to the initial state only when no countdown is running;
                    // during a countdown the counter is above 0, so the repeated queries leave the
                    // countdown text alone.
                    if (homeDriverFragment.mAutoQueryPunchLeftTimeSec == 0) {
                        homeDriverFragment.updateVehicleInfoView(PUNCHIN_STATUS_INIT);
                    }
                    // The stored userInfo is parsed only to check that it is valid JSON. A parse
                    // failure is caught and logged and no query is sent, while a missing userInfo
                    // gives a toast.
                    String saved_user_info = homeDriverFragment.mSp.getString("userInfo", null);
                    String loginToken = homeDriverFragment.mSp.getString("token", null);
                    if (saved_user_info != null) {
                        try {
                            JSONObject loginObject = JSON.parseObject(saved_user_info);
                            if (loginObject != null) {
                                String driverID = homeDriverFragment.mSp.getString("Id", null);
                                String punchInID = homeDriverFragment.mSp.getString("P", null);
                                UserHttpHelper.queryPunchInStatus(homeDriverFragment.mPunchinQueryListener, loginToken, driverID, punchInID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        FMApplication.showToast(R.string.failed_to_get_user_info);
                    }
                    break;
                }
                case MESSAGE_PUNCH_IN_STATUS_COUNTDOWN:  // handle message MESSAGE_PUNCH_IN_STATUS_COUNTDOWN
                {
                    // A message carrying the full 30 starts a new countdown: the view is reset and
                    // the counter is armed, which lets the check below pass.
                    if (msg.arg1 == AUTO_QUERY_PUNCH_IN_TIME_SECOND) {
                        homeDriverFragment.mPunchStatusMark_v.setBackgroundResource(R.color.light_grey);
                        homeDriverFragment.updateVehicleInfoView(PUNCHIN_STATUS_INIT);  // set display and buttons initial state
                        homeDriverFragment.mAutoQueryPunchLeftTimeSec = msg.arg1;
                        homeDriverFragment.mIsUnPermitDriver_img.setVisibility(View.GONE);
                    }
                    // The count is lowered before it is shown, so the text starts at 29. Example:
                    // at 30 it becomes 29, with no query because 29 % 3 != 0; at 27 a query is
                    // sent, and queries follow at 24, 21, down to 3.
                    msg.arg1--;
                    // Both the message count and the shared counter must be positive. Case 231
                    // sets the counter to 0 on success, so the next delayed tick falls into the
                    // else branch and stops rescheduling.
                    if (msg.arg1 > 0 && homeDriverFragment.mAutoQueryPunchLeftTimeSec > 0) {
                        homeDriverFragment.mConnectStatus_tv.setClickable(false);
                        String countString = String.format(Locale.getDefault(),"%s(%d %s)", FMApplication.getContext().getString(R.string.connecting), msg.arg1, FMApplication.getContext().getString(R.string.seconds));
                        Log.d(TAG,"MESSAGE_PUNCH_IN_STATUS_COUNTDOWN countString is " + countString );
                        homeDriverFragment.mConnectStatus_tv.setText(countString);
                        if (msg.arg1 % NEXT_QUERY_PUNCH_IN_TIME_SECOND == 0) {
                            sendMessage(obtainMessage(MESSAGE_QUERY_PUNCH_IN_STATUS));
                        }
                        // A fresh message carries the count forward one second later; the message
                        // being handled is recycled after dispatch and cannot be sent again.
                        Message msg2 = obtainMessage(MESSAGE_PUNCH_IN_STATUS_COUNTDOWN);
                        msg2.arg1 = msg.arg1;
                        sendMessageDelayed(msg2, 1000);
                        homeDriverFragment.mAutoQueryPunchLeftTimeSec = msg.arg1;
                    } else  {
                        homeDriverFragment.mConnectStatus_tv.setClickable(true);
                        homeDriverFragment.updateVehicleInfoView(homeDriverFragment.mPunchStatus);
                        // The counter is still 1 only when the countdown ran out on its own (the
                        // tick carrying 1 set it, and nothing cleared it). Only that case, with a
                        // failed reply, opens the manual vehicle selector; a cleared counter of 0
                        // just hides the spinner.
                        if (homeDriverFragment.mPunchStatus == PUNCHIN_STATUS_FAILED &&
                                homeDriverFragment.mAutoQueryPunchLeftTimeSec == 1) {  // next punch in time tick to 0
                            homeDriverFragment.prepareVehicleSelector();
                        }else {
                            homeDriverFragment.mProgressBar.setVisibility(View.GONE);
                        }
                        // Marks the countdown idle, so later status queries may reset the view
                        // again and a failed reply is handled at once.
                        homeDriverFragment.mAutoQueryPunchLeftTimeSec = 0;

                    }
                    break;
                }
                // Looks up one vehicle by id. Posted after a successful punch-in, after a manual
                // selection and by the test helper; nothing is sent when the bundle has no
                // VehicleId.
                case 401: { // query vehicle info by vehicle id
                    Bundle bundle = msg.getData();
                    String vehicleId = null;
                    if (bundle != null) {
                        vehicleId = bundle.getString("VehicleId");
                    }
                    String loginToken = homeDriverFragment.mSp.getString("token", null);
                    if (vehicleId != null) {
                        VehicleHttpHelper.queryVehicleInfo(homeDriverFragment.mVehicleListener, loginToken, vehicleId, null);
                    }
                    break;
                }
                // An ExtraType of 0 (the default) marks a single-vehicle lookup. Its first bean
                // becomes the application-wide punched vehicle used by the inspection flow, and
                // the inspect button is enabled and highlighted. This happens even for an empty
                // list, in which case the plate and fleet text stay unchanged.
                case 421:  { // vehicle info query response
                    if (msg.arg1 == 1 && msg.obj != null) {
                        List<VehicleBean> vehicleBeans = (List<VehicleBean>) msg.obj;
                        Bundle bundle = msg.getData();
                        int queryAll = 0;
                        if (bundle != null) {
                            queryAll  = bundle.getInt("ExtraType", 0);
                        }
                        if (queryAll == 0) {
                            if (!vehicleBeans.isEmpty()) {
                                VehicleBean vehicleBean = vehicleBeans.get(0);
                                FMApplication.setPunchedVehicleBean(vehicleBean);
                                homeDriverFragment.mPlateNumber_tv.setText(vehicleBean.getPlateNo());
                                homeDriverFragment.mFleetName_tv.setText(vehicleBean.getFleetName());
                            }
                            homeDriverFragment.setInspectButton(true, true);
                        }

                    } else if (msg.arg1 == 2){
                        // On failure the inspect button stays clickable but grey, and the server's
                        // message is appended to the error text when a bundle is present.
                        homeDriverFragment.updateVehicleInfoView(PUNCHIN_STATUS_FAILED);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            errorInfo = FMApplication.getContext().getString(R.string.remind_failed_to_get_vehicle_info) + " " +bundle.getString("ErrorMessage");
                        } else {
                            errorInfo = FMApplication.getContext().getString(R.string.fail_to_query_vehicle_info);
                        }
                        homeDriverFragment.setInspectButton(true, false);
                    }

                    break;
                }
                // Inspection can start only once a punched vehicle is stored; its model id selects
                // the template.
                case 501: { // start spot inspection
                    VehicleBean vehicleBean = FMApplication.getPunchedVehicleBean();
                    if (vehicleBean != null) {
                        String loginToken = homeDriverFragment.mSp.getString("token", null);
                        InspectionHttpHelper.handleQueryInspectionTemplate(homeDriverFragment.mInspectListener, loginToken, vehicleBean.getModelId());
                        // The button stays disabled and the spinner shows until case 521
                        // re-enables it, which blocks a second template request while one is
                        // pending.
                        homeDriverFragment.mInspectVehicle_tv.setClickable(false);
                        homeDriverFragment.mProgressBar.setVisibility(View.VISIBLE);
                    }else if (homeDriverFragment.mPunchInStatusBean != null && homeDriverFragment.mPunchInStatusBean.getIsUnpermittedDriver()) {
                        FMApplication.showToast(R.string.remind_add_to_permit_driver);
                    } else {
                        FMApplication.showToast(R.string.remind_failed_to_get_vehicle_info);
                    }
                    break;
                }
                case 521: { // inspection template query response
                    // Re-enabled first, so the button is usable again on success and on failure
                    // alike.
                    homeDriverFragment.mInspectVehicle_tv.setClickable(true);
                    homeDriverFragment.mProgressBar.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        List<InspectionTemplateBean> inspectionTemplateBeanList = (List<InspectionTemplateBean>) msg.obj;
                        // Only the first template is used. A report is built only when that
                        // template has items; otherwise null is stored and InspectActivity is
                        // still started.
                        if (inspectionTemplateBeanList != null && !inspectionTemplateBeanList.isEmpty() ) {
                            InspectionTemplateBean inspectionTemplateBean = inspectionTemplateBeanList.get(0);
                            InspectionReportBean inspectionReportBean = null;
                            // Items are grouped by category before the report is stored. Driver,
                            // vehicle and fleet ids are filled in only when a punched vehicle
                            // exists, and the driver id only when an Id is stored.
                            if (inspectionTemplateBean != null && inspectionTemplateBean.getItemCount() > 0) {
                                inspectionReportBean = new InspectionReportBean(inspectionTemplateBean.getItems(), inspectionTemplateBean.getId());
                                inspectionReportBean.groupItemsByCategory();
                                VehicleBean vehicleBean = FMApplication.getPunchedVehicleBean();
                                if (vehicleBean != null) {
                                    String driverId = FMApplication.getSharedPreferences().getString("Id", null);
                                    if (driverId != null) {
                                        inspectionReportBean.setDriverId(driverId);
                                    }
                                    inspectionReportBean.setVehicleId(vehicleBean.getId());
                                    inspectionReportBean.setFleetId(vehicleBean.getFleetId());
                                }
                            }
                            FMApplication.setSpotInspectionReportBean(inspectionReportBean);
                            Intent intent = new Intent(homeDriverFragment.getActivity(), InspectActivity.class);
                            VehicleBean vehicleBean = FMApplication.getPunchedVehicleBean();
                            if (vehicleBean != null) {
                                intent.putExtra("VehicleId", vehicleBean.getId());
                            }
                            homeDriverFragment.startActivity(intent);
                        } else {
                                FMApplication.showToast(homeDriverFragment.getString(R.string.empty_list));
                        }
                    } else if (msg.arg1 == 2) {
                        Bundle bundle = msg.getData();
                        errorInfo = FMApplication.getContext().getString(R.string.fail_to_query_inspection_template);
                        if (bundle != null) {
                            if (bundle.getString("ErrorMessage") != null) {
                                errorInfo = errorInfo + bundle.getString("ErrorMessage");
                            }
                        }
                    }
                    break;
                }
                // Reply to the new punch-in request from getNewPunchInId. A success needs a
                // non-null JSON string; its "P" field is the punch-in id that later status queries
                // send.
                case 230:  // new punch-in QR code response
                {
                    boolean punchInSuccess = false;
                    homeDriverFragment. mProgressBar.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        String qrcodeContent = (String) msg.obj;
                        if (qrcodeContent != null) {
                            JSONObject jsonObject = JSON.parseObject(qrcodeContent);
                            String punchInId = jsonObject.getString("P");
                            // The content and its id are saved, so onCreateView can redraw this
                            // code next time instead of asking for a new punch-in.
                            homeDriverFragment.mSp.edit().putString("QrCodeContent", qrcodeContent)
                                    .remove("P").putString("P", punchInId).apply();
                            homeDriverFragment.handleQrCode(qrcodeContent);
                            homeDriverFragment.mQrCodeImage.setAlpha(1.0f);
                            homeDriverFragment.mRefreshQRCode_ll.setVisibility(View.GONE);
                            punchInSuccess = true;
                            homeDriverFragment.mConnectStatus_tv.setClickable(true);
                        }
                    }
                    // Any failure clears the saved content and id, so a stale code is not redrawn
                    // on the next view creation; the refresh overlay offers a retry.
                    if (!punchInSuccess) {
                        homeDriverFragment.mSp.edit().remove("QrCodeContent").remove("P").apply();
                        homeDriverFragment.mConnectStatus_tv.setClickable(true);
                        homeDriverFragment.mRefreshQRCode_ll.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Reply to a status query. It may arrive while the countdown is running or after
                // it has ended.
                case 231: { // punch-in status query response
                    if (msg.arg1 == 1) {
                        homeDriverFragment.mProgressBar.setVisibility(View.GONE);
                        // Clearing the counter is what stops the countdown: the delayed tick and
                        // the message below both fall into the countdown's else branch and stop
                        // there.
                        homeDriverFragment.mAutoQueryPunchLeftTimeSec = 0;
                        // stop the punch-in status countdown
                        Message msg1 = obtainMessage(MESSAGE_PUNCH_IN_STATUS_COUNTDOWN);
                        // With arg1 0 the decremented count is -1, so this message goes straight
                        // to the end branch. Because updateVehicleInfoView(SUCCESS) runs before it
                        // is handled, the end branch sees SUCCESS and only hides the spinner.
                        msg1.arg1 = 0;
                        msg1.arg2 = 3;
                        sendMessage(msg1);
                        Log.d(TAG, "MESSAGE_USER_RESPONSE_QUERY_PUNCH_IN_STATUS reset punch left time " + msg1.arg1);
                        homeDriverFragment.mPunchStatusMark_v.setBackgroundResource(R.color.bar_green);
                        homeDriverFragment.updateVehicleInfoView(PUNCHIN_STATUS_SUCCESS);
                        PunchInStatusBean punchInStatusBean = null;
                        if (msg.obj instanceof  PunchInStatusBean ) {
                            punchInStatusBean = (PunchInStatusBean) msg.obj;
                        }
                        homeDriverFragment.mPunchInStatusBean = punchInStatusBean;
                        if (punchInStatusBean != null) {
                            // A vehicle lookup follows only for a punch-in that is finished and
                            // not failed.
                            if (punchInStatusBean.getIsFinished() && !punchInStatusBean.getIsFailed() ) {
                                String vehicleId = punchInStatusBean.getVehicleId();
                                Message msg2 = obtainMessage(401);
                                Bundle bundle = new Bundle();
                                bundle.putString("VehicleId", vehicleId);
                                msg2.setData(bundle);
                                sendMessage(msg2);
                            }
                            // An unpermitted driver sees the warning icon, and the inspect button
                            // is clickable so that tapping it shows the permit reminder from case
                            // 501.
                            if (punchInStatusBean.getIsUnpermittedDriver()) {
                                homeDriverFragment.mIsUnPermitDriver_img.setVisibility(View.VISIBLE);
                                homeDriverFragment.mInspectVehicle_tv.setClickable(true);
                            } else {
                                homeDriverFragment.mIsUnPermitDriver_img.setVisibility(View.GONE);
                            }
                            homeDriverFragment.mPlateNumber_tv.setText(punchInStatusBean.getPlateNo());
                        }
                    } else if (msg.arg1 == 2 || msg.arg1 == 3) {
                        // Only the status is recorded while a countdown runs; the countdown's end
                        // branch then opens the selector. With no countdown running, the failure
                        // is shown and the selector requested at once.
                        homeDriverFragment.mPunchStatus = PUNCHIN_STATUS_FAILED;
                        if (homeDriverFragment.mAutoQueryPunchLeftTimeSec == 0) {
                            homeDriverFragment.mProgressBar.setVisibility(View.GONE);
                            homeDriverFragment.updateVehicleInfoView(PUNCHIN_STATUS_FAILED);
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                errorInfo = bundle.getString("ErrorMessage");
                            }
                            homeDriverFragment.prepareVehicleSelector();
                        }
                    }
                    break;
                }
                // Reply to the user-info query sent by case 201; the first user's vehicle list is
                // kept for matching plates in case 60.
                case 221: // permitted vehicles query response
                {
                    homeDriverFragment.mProgressBar.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        List<UserBean> userBeanList = (List<UserBean>) msg.obj;
                        if (userBeanList != null && !userBeanList.isEmpty() ) {
                            UserBean userBean = userBeanList.get(0);
                            homeDriverFragment.mVehicleDTOList = userBean.getVehicles();
                            // A non-null builder means a selector is already open, so a second
                            // reply does not stack another dialog. Cases 60 and 61 clear it.
                            if (homeDriverFragment.mBottomDialogBuilder == null) {
                                if (homeDriverFragment.mVehicleDTOList != null && !homeDriverFragment.mVehicleDTOList.isEmpty()) {
                                    homeDriverFragment.mBottomDialogBuilder = homeDriverFragment.setVehicleSelector(homeDriverFragment.mVehicleDTOList);
                                } else {
                                    errorInfo = FMApplication.getContext().getString(R.string.remind_no_permit_vehicles);
                                }
                            }
                        } else {
                            errorInfo = FMApplication.getContext().getString(R.string.empty_list);
                        }

                    } else if (msg.arg1 == 2) {
                        Bundle bundle = msg.getData();
                        errorInfo = FMApplication.getContext().getString(R.string.failed_to_get_user_info);
                        if (bundle != null) {
                            String extraInfo = bundle.getString("ErrorMessage", null);
                            if (extraInfo != null) {
                                errorInfo = errorInfo + extraInfo;
                            }
                        }
                    }
                    break;
                }
                // Second step of prepareVehicleSelector: it sends the user-info query whose reply
                // arrives as 221. The user id may be null when no Id is stored.
                case 201: // query permitted vehicles of the user
                {
                    Bundle bundle = msg.getData();
                    String userId = null;
                    if (bundle != null) {
                        userId = bundle.getString("Id", null);
                    }
                    if (homeDriverFragment.mPermitVehicleQueryListener != null) {
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        UserHttpHelper.queryUserInfo(homeDriverFragment.mPermitVehicleQueryListener, token, userId, null, null);
                    }
                    break;
                }
                // arg1 2 is set by setVehicleSelector for its own button messages; clearing the
                // builder lets a later failure open the selector again.
                case 61: // vehicle selector button 1
                {
                    if (msg.arg1 == 2)
                    {
                        homeDriverFragment.mBottomDialogBuilder = null; // allow the selector to be shown again
                    }
                    break;
                }
                // A plate is matched back to a vehicle id by scanning the stored list. If several
                // entries share a plate, the last match wins.
                case 60:  // vehicle selector button 2, obj is the selected plate number
                {
                    if (msg.arg1 == 2 && msg.obj != null) {
                        String plateNo = (String)msg.obj;
                        homeDriverFragment.mPlateNumber_tv.setText(plateNo);
                        String vehicleId = null;
                        if (homeDriverFragment.mVehicleDTOList != null) {
                            for (UserBean.VehicleDTO vehicleDTO: homeDriverFragment.mVehicleDTOList) {
                                if ( vehicleDTO.getPlateNo() != null && vehicleDTO.getPlateNo().equals(plateNo)) {
                                    vehicleId = vehicleDTO.getVehicleId();
                                }
                            }
                        }
                        // A found vehicle triggers the same 401 lookup as a successful punch-in,
                        // and the status shows connected right away.
                        if (vehicleId != null) {
                            Message msg2 = obtainMessage(401);
                            Bundle bundle = new Bundle();
                            bundle.putString("VehicleId", vehicleId);
                            msg2.setData(bundle);
                            sendMessage(msg2);
                            homeDriverFragment.updateVehicleInfoView(PUNCHIN_STATUS_SUCCESS);
                        }
                        homeDriverFragment.mBottomDialogBuilder = null; // allow the selector to be shown again
                    }
                    break;
                }
                default:
                    break;
            }
            // no error toast when the login has expired
            if (msg.arg1 == 2 && BaseHttpHelper.isLoginExpired(msg.arg2)) {
                // A failure caused by an expired login shows no toast.
                errorInfo = null;
            }
            // Shown once per message, whichever case set the text.
            if (errorInfo != null) {
                FMApplication.showToast(errorInfo);
                Log.d(TAG,"error info " + errorInfo );
            }
        }
    }

    /**
     * Listener for the user-info query in case 201; case 201 sends nothing while it is null.
     */
    private HttpManager.HttpListener mPermitVehicleQueryListener;

    /**
     * Opens the scanner activity and expects its result under REQUEST_CODE_SCAN.
     */
    private void goScan() {
        Log.w("fragment", "jump to scan activity from fragment");
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    public static HomeDriverFragment newInstance() {
        return new HomeDriverFragment();
    }

    /**
     * Reads a JSON asset, joins its trimmed lines into one string and posts 401 with its
     * VehicleId. Any read or parse error is caught and logged.
     */
    private void testQueryVehicleInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager =getActivity().getAssets();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(DEBUG_INSPECTION_VEHICLE_NAME)));
            String line = null;
            while((line = bufferedReader.readLine())!=null){
                stringBuilder.append(line.trim());
            }
            String objString = stringBuilder.toString();
            Log.d(TAG, "parsed line " + objString);
            JSONObject vehicleObject = JSON.parseObject(objString);
            String vehicleId = vehicleObject.getString("VehicleId");
            // Without a VehicleId, 401 is still posted, but its bundle has no id, so case 401
            // sends no query.
            Message message = mSyncHandle.obtainMessage(401);
            if (vehicleId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("VehicleId", vehicleId);
                message.setData(bundle);
            }
            mSyncHandle.sendMessage(message);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers for EventBus events, builds the handler and then one HTTP listener per request
     * kind, each bound to that handler. The handler must exist first, because each listener is
     * created with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mSyncHandle= new HomeDriverHandler(this);
        if (mVehicleListener == null) {
            mVehicleListener = (VehicleHttpHelper)BaseHttpHelper.newInstance(105, mSyncHandle);
        }
        if (mPermitVehicleQueryListener == null) {
            mPermitVehicleQueryListener = BaseHttpHelper.newInstance(301, mSyncHandle);
        }
        if (mInspectListener == null) {
            mInspectListener = BaseHttpHelper.newInstance(106, mSyncHandle);
        }
        if (mPunchinQRCodeListener == null) {
            mPunchinQRCodeListener = BaseHttpHelper.newInstance(310, mSyncHandle);
        }
        if (mPunchinQueryListener == null) {
            mPunchinQueryListener = BaseHttpHelper.newInstance(311, mSyncHandle);
        }
    }

    /**
     * Delivered on the main thread, because onEvent changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        onEvent(event.getType(), event.getData());
    }

    /**
     * An "InspectionIsPass" event disables the inspect button and greys it; other event types only
     * get logged.
     */
    public void onEvent(String type, Object object) {
        Log.e(TAG, "onEvent " + type);
        if ("InspectionIsPass".equals(type) ) {
            setInspectButton(false, false);
        }
    }

    /**
     * Unregisters from EventBus and drops every pending message, including delayed countdown
     * ticks, before the handler reference is cleared.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        if (mSyncHandle != null) {
            mSyncHandle.removeCallbacksAndMessages(null);
            mSyncHandle = null;
        }
        super.onDestroy();
    }

    /**
     * Inflates the layout and decides the first step: redraw a saved QR code or request a new
     * punch-in. Both go through the handler, so they run after the view is returned.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView called ===========================");
        View root = inflater.inflate(R.layout.fragment_qrcode, container, false);
        mSp = FMApplication.getSharedPreferences();
        // Must be read before initView, because updateVehicleInfoView(INIT) inside it uses this
        // flag to style the drive button.
        mInspectionIsPass = mSp.getBoolean("InspectionIsPass", false);
        initView(root);
        mUserInfo = mSp.getString("userInfo", "");
        // A null or empty saved content means no usable code, so a new punch-in is requested.
        String qrCodeContent = FMApplication.getSharedPreferences().getString("QrCodeContent", null);
        if (qrCodeContent != null && !qrCodeContent.isEmpty() ) {
            mSyncHandle.sendMessage(mSyncHandle.obtainMessage(MESSAGE_REQUIRE_HANDLE_QRCODE, qrCodeContent));
        } else {
            mSyncHandle.sendMessage(mSyncHandle.obtainMessage(MESSAGE_REQUIRE_NEW_PUNCH_IN));
        }
        return root;
    }

    private void openQrCodeActivity(View view) {
        Intent intent = new Intent(getActivity(), QrCodeActivity.class);
        startActivity(intent);
    }

    /**
     * Screen brightness is raised to 1.0 while the fragment is resumed; onPause passes -1.0
     * instead.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume ");
        super.onResume();
        if (getActivity() != null) {
            FMApplication.setWindowBrightness(getActivity(), 1.0f);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause ");
        super.onPause();
        if (getActivity() != null) {
            FMApplication.setWindowBrightness(getActivity(), -1.0f);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView called ===========================");
        super.onDestroyView();
    }

    /**
     * Square side for the code: screen width minus twice DisplayUtil.dip2px(25). Example: a 1080
     * px wide screen with a dip2px result of 75 gives 1080 - 150 = 930.
     */
    private int getDefaultQRCodeWidth(){
        return DisplayUtil.getScreenParams().x - (DisplayUtil.dip2px(FMApplication.getContext(), 25.0f) * 2);
    }

    /**
     * The code image is made square and as large as the container allows, capped by the default
     * width.
     */
    private void setWeightSize(){
        final ViewGroup.LayoutParams qrCodeLayoutParams = mQrCodeImage.getLayoutParams();
        ViewGroup.LayoutParams qrCodeContainerLayoutParams = mQRCodeContainer.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so a width or height below 1 means the real
        // size is known only after layout; the resize is posted to run then.
        if (qrCodeContainerLayoutParams.width < 1 || qrCodeContainerLayoutParams.height < 1) {
            mQRCodeContainer.post(new Runnable() {
                @Override
                public void run() {
                    int contentWidth = mQRCodeContainer.getWidth();
                    int contentHeight = mQRCodeContainer.getHeight();
                    int defaultCodeWidth = getDefaultQRCodeWidth();
                    // Example: a 1080 x 800 container with a default of 930 gives min(930,
                    // min(1080, 800)) = 800, so the image becomes 800 x 800.
                    int targetWidth = Math.min(defaultCodeWidth, Math.min(contentWidth, contentHeight));
                    qrCodeLayoutParams.width = targetWidth;
                    qrCodeLayoutParams.height = targetWidth;
                    mQrCodeImage.setLayoutParams(qrCodeLayoutParams);

                    Log.d(TAG, "container width " + contentWidth + " height " + contentHeight
                    + " default " + defaultCodeWidth + " targetWidth " + targetWidth);
                }
            });
        } else {
            Log.d(TAG, "container width " + qrCodeLayoutParams.width + " height " + qrCodeLayoutParams.height);
        }
    }

    /**
     * Returns true once a request for a new punch-in code has been sent; the reply comes back as
     * 230. It returns false only when no driver Id is stored. A missing token does not stop the
     * request.
     */
    private boolean getNewPunchInId(){
        boolean ret = false;
        String driverId = mSp.getString("Id", null);
        String token = mSp.getString("token", null);
        if (driverId != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            Log.d(TAG, "getNewPunchInId: driverId = " + driverId );
            UserHttpHelper.requireNewPunchInQRCode(mPunchinQRCodeListener, token, driverId);
            ret = true;
        }
        return ret;
    }

    /**
     * Clickability and look are set separately, so callers can leave the button clickable while it
     * looks inactive, as the failure paths do.
     */
    private void setInspectButton(boolean isClickable, boolean isBrightActivity) {
        mInspectVehicle_tv.setClickable(isClickable);
        if (isBrightActivity) {
            mInspectVehicle_tv.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
            mInspectVehicle_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_light_white));
        } else {
            mInspectVehicle_tv.setBackgroundResource(R.drawable.shape_text_light_gray_round_corner);
            mInspectVehicle_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.dark_grey));
        }
    }

    /**
     * Binds the views and sets the initial state: refresh overlay hidden, status shown as initial,
     * inspect button disabled. The back arrow appears only when PermissionUtil.isAdminEnabled(300)
     * is true.
     */
    private void initView(View view) {
        mRefreshQRCode_ll = view.findViewById(R.id.ll_refresh);
        mRefreshQRCode_ll.setVisibility(View.GONE);
        mRefreshQRCode_ll.setOnClickListener(this);
        mQrCodeImage = (ImageView) view.findViewById(R.id.img_qrcode);
        mQRCodeContainer  = (ViewGroup) view.findViewById(R.id.qrcode_container);
        mProgressBar = view.findViewById(R.id.down_progress);
        mFleetName_tv = (TextView) view.findViewById(R.id.fleetName);
        mConnectStatus_tv = (TextView) view.findViewById(R.id.connectStatus);
        mConnectStatus_tv.setOnClickListener(this);
        mPlateNumber_tv = (TextView) view.findViewById(R.id.plateNumber);
        mInspectVehicle_tv = (TextView) view.findViewById(R.id.InspectVehicle);
        mDriveVehicle_tv = (TextView) view.findViewById(R.id.driveVehicle);
        ImageView bak_img = (ImageView) view.findViewById(R.id.img_back);

        if (PermissionUtil.isAdminEnabled(300)){
            bak_img.setVisibility(View.VISIBLE);
            bak_img.setOnClickListener(this);
            bak_img.setClickable(true);
        } else {
            bak_img.setVisibility(View.GONE);
            bak_img.setClickable(false);
        }
        mInspectVehicle_tv.setOnClickListener(this);
        mPunchStatusMark_v = view.findViewById(R.id.mark_punchin_status);

        // Must run after mPunchStatusMark_v and the text views are bound, since it writes to them.
        updateVehicleInfoView(PUNCHIN_STATUS_INIT);
        mInspectVehicle_tv.setClickable(false);
        setWeightSize();
        if (mRefreshQRCode_ll != null ) {
            // The overlay shares the code image's LayoutParams object, so the size set later by
            // setWeightSize's posted runnable applies to both. The cast needs the image's parent
            // to be a RelativeLayout.
            RelativeLayout.LayoutParams mQrCodeLayoutParams = (RelativeLayout.LayoutParams) mQrCodeImage.getLayoutParams();
            mRefreshQRCode_ll.setLayoutParams(mQrCodeLayoutParams);
        }
        mIsUnPermitDriver_img = (ImageView) view.findViewById(R.id.unpermit_driver_img);
        mIsUnPermitDriver_img.setClickable(true);
        mIsUnPermitDriver_img.setOnClickListener(this);

    }

    /**
     * Applies one of the three punch-in states to the view. mPunchStatus is updated only for a
     * known value, so an unknown one leaves both view and status unchanged.
     */
    private void updateVehicleInfoView(int puchinStatus) {
        boolean isPunchStatusValid = true;
        switch (puchinStatus) {
            case PUNCHIN_STATUS_INIT:
            {
                mPlateNumber_tv.setText(R.string.vehicle_unknown);
                mFleetName_tv.setText("");
                mConnectStatus_tv.setText(R.string.click_to_get_vehicle_info);
                mConnectStatus_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.orange_yellow));
                setInspectButton(false, false);
                // In the initial state, the drive button is enabled only when the inspection-pass
                // flag read from preferences in onCreateView is set.
                if (!mInspectionIsPass) {
                    mDriveVehicle_tv.setClickable(false);
                    mDriveVehicle_tv.setBackgroundResource(R.drawable.shape_text_light_gray_round_corner);
                    mDriveVehicle_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.dark_grey));
                } else {
                    mDriveVehicle_tv.setClickable(true);
                    mDriveVehicle_tv.setBackgroundResource(R.drawable.shape_clickable_text);
                    mDriveVehicle_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.black_grey));
                }
                break;
            }
            case PUNCHIN_STATUS_SUCCESS:
            {
                mConnectStatus_tv.setText(R.string.vehicle_connected);
                mConnectStatus_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.colorPrimaryDark));
                break;
            }
            // Clears the plate but keeps the fleet name, and keeps the inspect button's current
            // clickability while greying it.
            case PUNCHIN_STATUS_FAILED:
            {
                mPlateNumber_tv.setText(R.string.vehicle_unknown);
                mConnectStatus_tv.setText(R.string.click_to_get_vehicle_info);
                mConnectStatus_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.orange_yellow));
                setInspectButton(mInspectVehicle_tv.isClickable(),false);
                break;
            }
            default:
            {
                isPunchStatusValid = false;
                break;
            }
        }
        if (isPunchStatusValid) {
            mPunchStatus = puchinStatus;
        }
    }

    /**
     * Listener for the inspection template query sent in case 501.
     */
    private HttpManager.HttpListener mInspectListener = null;
    /**
     * Draws content as a square QR bitmap and forces full screen brightness.
     */
    private void handleQrCode(String content){
        int qrCodeWidth = mQrcodeWidth;
        // Falls back to the screen-derived width whenever mQrcodeWidth is zero or negative.
        if (qrCodeWidth <=0 ) {
            qrCodeWidth = getDefaultQRCodeWidth();
        }
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(content, qrCodeWidth, qrCodeWidth);
        mQrCodeImage.setImageBitmap(bitmap);
        if (getActivity() != null) {
            FMApplication.setWindowBrightness(getActivity(), 1.0f);
        }
    }
    /**
     * Clicks only post handler messages, so network calls and view changes all run on the handler.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        Message msg;
        switch (v.getId()) {
            case R.id.ll_refresh: {
                // mUserInfo defaults to "" when nothing is stored, so refresh does nothing until a
                // user is logged in.
                if (mUserInfo.isEmpty()) {
                    return;
                }
                mSyncHandle.sendMessage(mSyncHandle.obtainMessage(MESSAGE_REQUIRE_NEW_PUNCH_IN));
                break;
            }
            case R.id.connectStatus:
            {
                // Starts a 30 second countdown and sends one status query right away. The
                // countdown is queued first, so the query handler already sees a running counter
                // and does not reset the view.
                msg = mSyncHandle.obtainMessage(MESSAGE_PUNCH_IN_STATUS_COUNTDOWN);
                msg.arg1 = AUTO_QUERY_PUNCH_IN_TIME_SECOND;
                msg.arg2 = 1;
                mSyncHandle.sendMessage(msg);
                msg = mSyncHandle.obtainMessage(MESSAGE_QUERY_PUNCH_IN_STATUS);
                mSyncHandle.sendMessage(msg);

                break;
            }
            case R.id.InspectVehicle:
            {
                msg = mSyncHandle.obtainMessage(501);
                mSyncHandle.sendMessage(msg);
                break;
            }
            case R.id.img_back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.unpermit_driver_img:
                FMApplication.showToast(R.string.remind_add_to_permit_driver);
                break;
        }
    }
    private BottomListSelectDialog.Builder mBottomDialogBuilder;
    /**
     * First step of the manual selection chain: 201 sends the user query, 221 builds the dialog,
     * and 60 or 61 handle its buttons.
     */
    private void prepareVehicleSelector() {
        mProgressBar.setVisibility(View.VISIBLE);
        Message message = mSyncHandle.obtainMessage(201);
        Bundle bundle = new Bundle();
        String userId = FMApplication.getSharedPreferences().getString("Id", null);
        bundle.putString("Id", userId);
        message.setData(bundle);
        mSyncHandle.sendMessage(message);
    }
    /**
     * Vehicles from the last successful 221 reply; case 60 searches it to turn a selected plate
     * into a vehicle id.
     */
    private List<UserBean.VehicleDTO> mVehicleDTOList;

    /**
     * Lists the plates of vehicles that have a non-empty device id and a non-null plate, and shows
     * them in a single-choice bottom dialog. Its button messages are 61 and 60, both with arg1 2
     * so the handler accepts them. Returns null when nothing qualifies, which leaves the selector
     * free to open on a later reply.
     */
    private BottomListSelectDialog.Builder setVehicleSelector(List<UserBean.VehicleDTO> vehicleDTOList) {
        BottomListSelectDialog.Builder builder = null;
        Log.d(TAG,"setVehicleSelector  VehicleDTO count " + (vehicleDTOList != null ? vehicleDTOList.size() :0));
        List<String> vehiclePlateNoList = new LinkedList<>();
        for (UserBean.VehicleDTO vehicleDTO : vehicleDTOList) {
            if (vehicleDTO.getDeviceId() != null && !vehicleDTO.getDeviceId().isEmpty() && vehicleDTO.getPlateNo() != null) {
                vehiclePlateNoList.add(vehicleDTO.getPlateNo());
            }
        }
        if (!vehiclePlateNoList.isEmpty()) {
            ArrayAdapter<String> vehicleListAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_1_center, vehiclePlateNoList);
            // Message bound to button 1; case 61 handles it by clearing the builder.
            Message message = mSyncHandle.obtainMessage(61, 2, 0);
            builder = new BottomListSelectDialog.Builder(vehicleListAdapter);
            builder.setBtn1ClickListener(this, message);
            builder.setBtn2ClickListener(this, mSyncHandle.obtainMessage(60, 2, 0));
            builder.setDescMessage(getString(R.string.remind_select_vehicle_by_manual), true);
            builder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            builder.show(getActivity().getSupportFragmentManager(), BottomListSelectDialog.TAG);
        } else {
            // No plate qualified, so no dialog is shown, and the null result lets a later reply
            // try again.
            FMApplication.showToast(R.string.empty_list);
        }
        return builder;
    }

    /**
     * Only dismisses the dialog; the message argument is not used here.
     */
    @Override
    public void onDialogClick(DialogFragment dialogFragment, Message message) {
        dialogFragment.dismissAllowingStateLoss();
    }
    private final String DEBUG_INSPECTION_VEHICLE_NAME = "PunchinTest.json";

    private boolean mInspectionIsPass = false;
    /**
     * Seconds left in the status countdown. 0 means no countdown is running, and 1 when the last
     * tick arrives marks an expiry that was not cleared.
     */
    private int mAutoQueryPunchLeftTimeSec = 0;
    private ImageView mIsUnPermitDriver_img;
}
