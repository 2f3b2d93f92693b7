/*
 * Shows whether the driver stored in shared preferences is punched in to a vehicle, lets them
 * refresh, pick or change the vehicle, and starts an inspection. All work runs through one handler
 * on the main thread. Its integer message codes start HTTP queries, receive their results and
 * drive a 30-second countdown that re-queries punch-in status every 3 seconds. A finished punch-in
 * leads to a vehicle-info query and then an inspection-template query, whose result builds the
 * inspection report and stores it, with the vehicle, on FMApplication. If the countdown ends in
 * failure, the permitted-vehicle list is offered in a bottom selector, and a pick there feeds back
 * into the template query.
 */
package com.pelvevan.forklift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.bean.InspectionTemplateBean;
import com.pelvevan.forklift.bean.PunchInStatusBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.dialog.BottomListSelectDialog;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.InspectionHttpHelper;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.VehicleHttpHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PunchInStatusShowActivity extends BaseActivity {
    private static final String TAG = PunchInStatusShowActivity.class.getSimpleName();

    private static final boolean ENABLE_SHOW_UNBIND_VEHICLE = false;
    /**
     * Seconds-left value at which, if the latest punch-in query failed, the permitted-vehicle list
     * is requested, so that request is under way before the countdown reaches zero.
     */
    private static final int QUERY_PERMIT_VEHICLE_AT_TIME_SECOND = 3;
    /**
     * Length of one auto-query countdown; handleAutoQueryCountDown also tests for the literal 30
     * to detect the first tick, so the two must change together.
     */
    private static final int AUTO_QUERY_PUNCH_IN_TIME_SECOND = 30;
    /**
     * Punch-in status is re-queried whenever the seconds left is a multiple of this, e.g. at 27,
     * 24, and so on down to 3 and 0.
     */
    private static final int NEXT_QUERY_PUNCH_IN_TIME_SECOND = 3;
    /**
     * Modes of btn_change_vehicle kept in mButtonChangeVehicleStatus: REQUIRE_REFRESH restarts the
     * countdown, CHANGE_VEHICLE asks to drop the current vehicle.
     */
    private static final int BUTTON_REQUIRE_REFRESH = 1;
    private static final int BUTTON_CHANGE_VEHICLE = 2;

    /**
     * Local message codes; the handler also uses bare numbers (211, 231, 401, 421, 501, 521, 60,
     * 212) for requests and results, so a new code must collide with neither set.
     */
    private static final int MESSAGE_PUNCH_IN_STATUS_COUNTDOWN = 1;
    private static final int MESSAGE_TRY_SHOW_VEHICLE_SELECTOR = 2;
    private static final int MESSAGE_SET_BUTTON_STATUS = 3;

    /**
     * Values of mPunchStatus; updateVehicleInfoView accepts only these three and records the last
     * one it draws.
     */
    private static final int PUNCH_IN_STATUS_INIT = 1;
    private static final int PUNCH_IN_STATUS_SUCCESS = 3;
    private static final int PUNCH_IN_STATUS_FAILED = 4;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView tv_title;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView tv_fleet_name;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vehicle_info_container)
    ViewGroup vehicle_info_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_vehicle)
    ImageView img_vehicle;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_unpermit_driver)
    ImageView img_unpermit_driver;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_plate_number)
    TextView tv_plate_number;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_counter_down)
    TextView tv_counter_down;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_change_vehicle)
    Button btn_change_vehicle;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar down_progress;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_inspect)
    Button btn_inspect;

    /**
     * Read once in onCreate and either may be null; the change-vehicle cleanup is skipped when the
     * driver id is empty.
     */
    private String mDriverID, mToken;
    /**
     * Last status drawn by updateVehicleInfoView, except that a failed or timed-out query sets
     * FAILED directly; the countdown checks it for FAILED before requesting the permitted list.
     */
    private int mPunchStatus;
    private int mButtonChangeVehicleStatus = BUTTON_REQUIRE_REFRESH;
    /**
     * Seconds left in the current countdown; 0 means no countdown is running, which
     * updatePunchInStatus uses to end the chain of queued ticks.
     */
    private int mAutoQueryPunchLeftTimeSec;
    /**
     * Reset to 0 before each status query and set to 1 when a template result arrives; copied into
     * the inspection report.
     */
    private int mIsManualSelect;

    /**
     * True from the permitted-list request until its result comes back; while true, the failure
     * path shows the progress bar instead of the selector.
     */
    private boolean mPendingPermitVehicleList;
    /**
     * Vehicle whose template is queried by code 501; set from a vehicle-info result or a selector
     * pick, and cleared when the change-vehicle flow drops it.
     */
    private VehicleBean mVehicleBean;
    /**
     * Result of the permitted-vehicle query; null until that arrives, and searched by plate when a
     * selector choice comes back.
     */
    private List<VehicleBean> mPermitVehicleList;
    private PunchInStatusBean mPunchInStatusBean;
    /**
     * Builder of the selector last shown; cleared once a selection message is handled.
     */
    private BottomListSelectDialog.Builder mBottomDialogBuilder;
    
    /**
     * Shared by every dialog here; it only dismisses the fragment, and follow-up work is tied to
     * the Message objects passed with each button.
     */
    private BaseDialogFragment.OnDialogClickListener mOnDialogClickListener;
    /**
     * Created in onCreate with the no-argument constructor, so it runs on the main thread's
     * looper; each network request and countdown step on this screen passes through it.
     */
    private Handler mHandler;

    /**
     * Made lazily inside the handler; the punch-in query and inspection listeners are instead made
     * in onCreate, before the first query.
     */
    private HttpManager.HttpListener mVehicleHttpListener;
    private HttpManager.HttpListener mPermitVehicleListHttpListener;
    private HttpManager.HttpListener mPunchInQueryListener;
    private HttpManager.HttpListener mPunchInCleanListener;
    private HttpManager.HttpListener mInspectListener;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_in_status_show);

        SharedPreferences sp = FMApplication.getSharedPreferences();
        mDriverID = sp.getString("Id", null);
        mToken = sp.getString("token", null);

        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                VehicleBean vehicleBean;
                Bundle dataBundle;
                // Any case that sets this gets a single toast after the switch; the empty-template
                // case uses break to reach it early.
                String errorInfoString = null;

                Log.d(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case MESSAGE_PUNCH_IN_STATUS_COUNTDOWN:
                        // arg1 carries the seconds left for this tick.
                        handleAutoQueryCountDown(msg.arg1);
                        break;
                    case MESSAGE_SET_BUTTON_STATUS:
                        // obj is the button to change and a non-zero arg1 makes it clickable; sent
                        // delayed as a fallback re-enable.
                        Button btn = (Button) msg.obj;
                        boolean enable = msg.arg1 != 0;
                        btn.setClickable(enable);
                        break;
                    case 501: // query the inspection template of the current vehicle
                        vehicleBean = mVehicleBean;
                        // A vehicle is required; without one, the toast tells whether the driver
                        // is not permitted or vehicle info is missing.
                        if (vehicleBean != null) {
                            InspectionHttpHelper.handleQueryInspectionTemplate(mInspectListener, mToken, vehicleBean.getModelId());
                            // Inspect stays disabled while the template request is out; case 521
                            // cancels the fallback below once a result arrives.
                            btn_inspect.setClickable(false);
                            down_progress.setVisibility(View.VISIBLE);
                            // re-enable the inspect button if no result arrives in time
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_SET_BUTTON_STATUS, 1, 0, btn_inspect), 30000L);
                        } else if (mPunchInStatusBean != null && mPunchInStatusBean.getIsUnpermittedDriver()) {
                            FMApplication.showToast(R.string.remind_add_to_permit_driver);
                        } else {
                            FMApplication.showToast(R.string.remind_failed_to_get_vehicle_info);
                        }
                        break;
                    case 521: // inspection template result
                        down_progress.setVisibility(View.GONE);
                        // removeMessages also matches on obj, so only the fallback queued for
                        // btn_inspect is dropped.
                        removeMessages(MESSAGE_SET_BUTTON_STATUS, btn_inspect);
                        // arg1 1 is success; 2 is failure with an optional ErrorMessage in the
                        // data bundle, appended to the toast text.
                        if (msg.arg1 == 1) {
                            final List<InspectionTemplateBean> inspectionTemplateBeanList = (List<InspectionTemplateBean>) msg.obj;
                            // An empty or missing template list leaves inspect disabled and builds
                            // no report.
                            if (inspectionTemplateBeanList == null || inspectionTemplateBeanList.isEmpty()) {
                                btn_inspect.setClickable(false);
                                errorInfoString = getString(R.string.empty_inspection_item);
                                break;
                            } else {
                                // Only now is the vehicle treated as punched: the view switches to
                                // SUCCESS, the vehicle is stored app-wide and inspect becomes
                                // clickable and highlighted.
                                updateVehicleInfoView(PUNCH_IN_STATUS_SUCCESS);
                                FMApplication.setPunchedVehicleBean(mVehicleBean);
                                setInspectButton(true, true);
                            }

                            mIsManualSelect = 1;
                            // Only the first template is used; a report is built only when it has
                            // items, otherwise null is stored below, replacing any earlier report.
                            InspectionTemplateBean inspectionTemplateBean = inspectionTemplateBeanList.get(0);
                            InspectionReportBean inspectionReportBean = null;
                            if (inspectionTemplateBean != null && inspectionTemplateBean.getItemCount() > 0) {
                                inspectionReportBean  = new InspectionReportBean(inspectionTemplateBean);
                                inspectionReportBean.groupItemsByCategory();
                                // Driver and vehicle details come from the app-wide vehicle just
                                // stored; the driver name is null when no user info is loaded.
                                vehicleBean = FMApplication.getPunchedVehicleBean();
                                if (vehicleBean != null) {
                                    String userId = FMApplication.getSharedPreferences().getString("Id", null);
                                    UserBean userBean = FMApplication.getUserInfo();
                                    String userName = (userBean != null) ? userBean.getUserName() : null;

                                    inspectionReportBean.setDriverId(userId);
                                    inspectionReportBean.setPlateNo(vehicleBean.getPlateNo());
                                    inspectionReportBean.setVehiclePic(vehicleBean.getPicPath());
                                    inspectionReportBean.setDriverName(userName);
                                    inspectionReportBean.setVehicleId(vehicleBean.getId());
                                    inspectionReportBean.setFleetId(vehicleBean.getFleetId());
                                    inspectionReportBean.setIsManualSelectVehicle(mIsManualSelect);
                                }
                            }
                            FMApplication.setSpotInspectionReportBean(inspectionReportBean);
                        } else if (msg.arg1 == 2) {
                            dataBundle = msg.getData();
                            errorInfoString = FMApplication.getContext().getString(R.string.fail_to_query_inspection_template);
                            if (dataBundle != null && dataBundle.getString("ErrorMessage") != null) {
                                errorInfoString = errorInfoString + dataBundle.getString("ErrorMessage");
                            }
                        }
                        break;
                    case 211: // query punch in status
                        // Reset before every status query; case 521 sets it back to 1.
                        mIsManualSelect = 0;
                        String punchInID = null;
                        UserHttpHelper.queryPunchInStatus(mPunchInQueryListener, mToken, mDriverID, punchInID);
                        break;
                    case 232: // clean punch in status result
                        dataBundle = msg.getData();
                        // Only logged; case 212 has already cleared the local vehicle and
                        // restarted the countdown before this result arrives.
                        if (msg.arg1 == 1) {
                            Log.d(TAG, "got result " + msg.obj);
                        } else {
                            String errorMessage = (dataBundle != null) ? dataBundle.getString("ErrorMessage", null) : null;
                            Log.d(TAG, "fail to clean punch in status " + ((errorMessage != null) ? errorMessage : "NA"));
                        }
                        break;
                    case 231: // punch in status result
                        if (msg.arg1 == 1) {
                            // A payload that is not a PunchInStatusBean is passed on as null,
                            // which still draws SUCCESS but skips the vehicle query.
                            PunchInStatusBean punchInStatusBean = (msg.obj instanceof PunchInStatusBean) ? (PunchInStatusBean)msg.obj : null;
                            updatePunchInStatus(punchInStatusBean);
                        } else if (msg.arg1 == 2 || msg.arg1 == 3) { //error or timeout
                            // Failure is recorded at once so the tick at 3 seconds can request the
                            // permitted list, but the failure view and selector wait until the
                            // countdown has reached 0; earlier failures are retried by the next
                            // 3-second query.
                            mPunchStatus = PUNCH_IN_STATUS_FAILED;
                            if (mAutoQueryPunchLeftTimeSec == 0) {
                                updateVehicleInfoView(PUNCH_IN_STATUS_FAILED);
                                dataBundle = msg.getData();
                                if (dataBundle != null) {
                                    errorInfoString = dataBundle.getString("ErrorMessage");
                                }

                                // If the permitted-list request is still running, the progress bar
                                // shows and case 421 opens the selector later; otherwise a
                                // selector opens now, empty if no list was fetched.
                                if (! mPendingPermitVehicleList) {
                                    List<VehicleBean> vehicleBeanList = (mPermitVehicleList != null) ? mPermitVehicleList : new LinkedList<>();
                                    mBottomDialogBuilder = setVehicleSelector(vehicleBeanList, mOnDialogClickListener);
                                } else {
                                    down_progress.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    case 401: // query vehicle info (arg1 == 0) or the permitted vehicle list (arg1 != 0)
                        // arg1 0 queries one vehicle by the id in obj; non-zero queries the
                        // vehicle list for the driver id in obj.
                        boolean queryAll = msg.arg1 != 0;
                        if (!queryAll) {
                            if (mVehicleHttpListener == null) {
                                // this here is the handler itself, not the activity.
                                mVehicleHttpListener = BaseHttpHelper.newInstance(105, this);
                                ((BaseHttpHelper) mVehicleHttpListener).setContextId(mVehicleHttpListener.toString());
                            }
                            VehicleHttpHelper.queryVehicleInfo(mVehicleHttpListener, mToken, (String) msg.obj, null);
                        } else {
                            mPendingPermitVehicleList = true;
                            if (mPermitVehicleListHttpListener == null) {
                                mPermitVehicleListHttpListener = BaseHttpHelper.newInstance(105, this);
                                ((BaseHttpHelper) mPermitVehicleListHttpListener).setExtraType(msg.arg1);
                                ((BaseHttpHelper) mPermitVehicleListHttpListener).setContextId(mPermitVehicleListHttpListener.toString());
                            }
                            queryPermitVehicleList(mToken, (String) msg.obj);
                        }
                        break;
                    case 421: // vehicle info result
                        dataBundle = msg.getData();
                        // ExtraType 0 is a single-vehicle result and anything else the permitted
                        // list; a list result also ends the pending state and hides its progress
                        // bar.
                        int extraType = dataBundle.getInt("ExtraType", 0);
                        if (extraType != 0) {
                            down_progress.setVisibility(View.GONE);
                            mPendingPermitVehicleList = false;
                        }
                        if (msg.arg1 == 1) {
                            if (extraType == 0) {
                                List<VehicleBean> vehicleBeans = (List<VehicleBean>) msg.obj;
                                VehicleBean curBean;
                                // The first vehicle returned becomes current and its template
                                // query follows; an empty list changes nothing.
                                if (vehicleBeans != null && !vehicleBeans.isEmpty()) {
                                    curBean = vehicleBeans.get(0);
                                    mVehicleBean = curBean;
                                    if (mHandler != null) {
                                        mHandler.sendMessage(mHandler.obtainMessage(501));
                                    }
                                }
                            } else {
                                mPermitVehicleList = (List<VehicleBean>) msg.obj;
                                // Opens the selector from here only when the countdown already
                                // ended in failure; otherwise case 231 opens it later from the
                                // stored list.
                                if (mPunchStatus == PUNCH_IN_STATUS_FAILED && mAutoQueryPunchLeftTimeSec == 0 && mPermitVehicleList != null) {
                                    mBottomDialogBuilder = setVehicleSelector(mPermitVehicleList, mOnDialogClickListener);
                                }
                            }
                        } else {
                            errorInfoString = getString(R.string.fail_to_query_vehicle_info);
                            String errorMessage = (dataBundle != null) ? dataBundle.getString("ErrorMessage", null) : null;
                            if (!TextUtils.isEmpty(errorMessage)) {
                                errorInfoString = errorInfoString + errorMessage;
                            }

                            // Only a failed single-vehicle query changes the view; a failed list
                            // query just toasts and leaves mPermitVehicleList as it was.
                            if (extraType == 0) {
                                updateVehicleInfoView(PUNCH_IN_STATUS_FAILED);
                                setInspectButton(true, false);
                            }
                        }

                        break;
                    case 60: // a vehicle was picked in the selector dialog
                        // arg1 2 marks the message attached to the selector's second button; obj
                        // holds the chosen plate text.
                        if (msg.arg1 == 2 && msg.obj != null) {
                            String text = (String)msg.obj;
                            tv_plate_number.setText(text);
                            // The first permitted vehicle with exactly that plate becomes current
                            // and its template is queried; with no match mVehicleBean stays
                            // unchanged although the plate text is already shown.
                            if (mPermitVehicleList != null && ! TextUtils.isEmpty(text)) {
                                VehicleBean curBean;
                                for (Iterator<VehicleBean> iterator = mPermitVehicleList.iterator(); iterator.hasNext();) {
                                    curBean = iterator.next();
                                    if (text.equals(curBean.getPlateNo())) {
                                        mVehicleBean = curBean;
                                        if (mHandler != null) {
                                            mHandler.sendMessage(mHandler.obtainMessage(501));
                                        }
                                        break;
                                    }
                                }
                            }

                            mBottomDialogBuilder = null;
                            btn_change_vehicle.setClickable(true);
                            removeMessages(MESSAGE_SET_BUTTON_STATUS, btn_change_vehicle);
                        }
                        break;
                    case MESSAGE_TRY_SHOW_VEHICLE_SELECTOR:
                        // The button acts by mode: after a success it asks to drop the vehicle,
                        // otherwise it restarts the countdown.
                        if (mButtonChangeVehicleStatus == BUTTON_CHANGE_VEHICLE) {
                            showConfirmChangeVehicleDialog(mVehicleBean, mOnDialogClickListener);
                        } else if (mButtonChangeVehicleStatus == BUTTON_REQUIRE_REFRESH) {
                            startAutoQueryPunchInStatus();
                        }
                        break;
                    case 212: // change vehicle confirmed
                        // arg1 10 comes from the confirm dialog's positive button, whose obj is
                        // the vehicle shown there and may be null.
                        if (msg.arg1 == 10) {
                            String vehicleId = null;
                            if (msg.obj instanceof VehicleBean) {
                                vehicleId = ((VehicleBean)msg.obj).getId();
                            } else if (mPunchInStatusBean != null) {
                                vehicleId = mPunchInStatusBean.getVehicleId();
                            }
                            // With no driver or vehicle id, the server cleanup and local reset are
                            // skipped, but the countdown still restarts below.
                            if (!TextUtils.isEmpty(mDriverID) && ! TextUtils.isEmpty(vehicleId)) {
                                if (mPunchInCleanListener == null) {
                                    mPunchInCleanListener = BaseHttpHelper.newInstance(312, this);
                                }
                                UserHttpHelper.cleanPunchInStatus(mPunchInCleanListener, mToken, mDriverID, vehicleId);

                                // Local state is cleared now rather than on the clean result, so
                                // the restarted countdown starts without the old vehicle.
                                if (mVehicleBean != null && vehicleId.equals(mVehicleBean.getId())) {
                                    mVehicleBean = null;
                                    FMApplication.setPunchedVehicleBean(null);
                                }
                                if (mPunchInStatusBean != null && vehicleId.equals(mPunchInStatusBean.getVehicleId())) {
                                        mPunchInStatusBean = null;
                                }
                                mButtonChangeVehicleStatus = BUTTON_REQUIRE_REFRESH;
                                btn_change_vehicle.setText(R.string.refresh);
                            }
                            startAutoQueryPunchInStatus();
                        }
                        break;
                    default:
                        break;
                }

                if (errorInfoString != null) {
                    FMApplication.showToast(errorInfoString);
                }
            }
        };

        initView();

        // Made after the handler exists because they are built with it.
        if (mPunchInQueryListener == null) {
            mPunchInQueryListener = BaseHttpHelper.newInstance(311, mHandler);
        }
        if (mInspectListener == null) {
            mInspectListener = BaseHttpHelper.newInstance(106, mHandler);
        }
        if (mOnDialogClickListener == null) {
            mOnDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
                @Override
                public void onDialogClick(DialogFragment fragment, Message extraMessage) {
                    // dismissAllowingStateLoss lets the dialog close even after the activity state
                    // has been saved.
                    fragment.dismissAllowingStateLoss();
                }
            };
        }
        // The first status query and countdown start as soon as the screen is created.
        startAutoQueryPunchInStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " resultCode = " + resultCode);
        // Request 9 is the InspectActivity started from onClick; a successful inspection closes
        // this screen and passes RESULT_OK to its caller.
        if (9 == requestCode &&
                resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops queued countdown ticks, queries and delayed re-enables so none of them touch
            // views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btn_inspect, R.id.btn_change_vehicle, R.id.img_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_vehicle:
                if (mHandler != null) {
                    // Handled as MESSAGE_TRY_SHOW_VEHICLE_SELECTOR; arg1 is not read there.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TRY_SHOW_VEHICLE_SELECTOR, 1, 0));
                }
                break;
            case R.id.btn_inspect:
                // Inspection opens even with no punched vehicle, just without the VehicleId extra.
                Intent intent = new Intent(getBaseContext(), InspectActivity.class);
                VehicleBean vehicleBean = FMApplication.getPunchedVehicleBean();
                if (vehicleBean != null) {
                    intent.putExtra("VehicleId", vehicleBean.getId());
                }
                startActivityForResult(intent, 9);
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        tv_title.setText(R.string.connect_vehicle);
        vehicle_info_container.setVisibility(View.GONE);
        btn_change_vehicle.setText(R.string.refresh);
        // Starts in refresh mode, so the button restarts the query until a success switches it to
        // change-vehicle.
        mButtonChangeVehicleStatus = BUTTON_REQUIRE_REFRESH;
    }

    private void startAutoQueryPunchInStatus() {
        // Clearing queued ticks first stops two countdown chains from running at once when this is
        // called again from the button or the change-vehicle flow.
        mHandler.removeMessages(MESSAGE_PUNCH_IN_STATUS_COUNTDOWN);
        vehicle_info_container.setVisibility(View.GONE);
        tv_counter_down.setVisibility(View.VISIBLE);
        mHandler.sendMessage(mHandler.obtainMessage(211));
        // The tick carrying 30 resets the view; arg2 is not read by the handler.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PUNCH_IN_STATUS_COUNTDOWN, AUTO_QUERY_PUNCH_IN_TIME_SECOND, 1));
    }

    private void queryPermitVehicleList(String token, String driverId) {
        HashMap<String, Object> params = new HashMap<>();
        if (driverId != null && ! driverId.isEmpty())
            params.put("DriverId", driverId);
        // With no driver id the map gets a single entry with empty key and value, so it is never
        // empty when posted.
        if (params.isEmpty()) {
            params.put("", "");
        }
        // Uses the listener made in case 401, so this must run after that case has set it.
        HttpManager.getInstance().post(HttpAPI.getVehicleUrl(), mPermitVehicleListHttpListener, params, token);
    }

    private void updatePunchInStatus(PunchInStatusBean punchInStatusBean) {
        Log.d(TAG, "updatePunchInStatus " + ((punchInStatusBean != null) ? JSON.toJSONString(punchInStatusBean) : "NA"));
        // Zeroing the seconds left ends the countdown: any tick still queued finds it 0 and takes
        // the ending branch.
        mAutoQueryPunchLeftTimeSec = 0;
        // Handled after the SUCCESS view below is drawn, so this 0-second tick redraws SUCCESS and
        // hides the counter.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PUNCH_IN_STATUS_COUNTDOWN, 0, PUNCH_IN_STATUS_SUCCESS));
        updateVehicleInfoView(PUNCH_IN_STATUS_SUCCESS);
        mPunchInStatusBean = punchInStatusBean;

        if (punchInStatusBean != null) {
            // Vehicle details are requested only for a finished, non-failed punch-in; its vehicle
            // id goes to case 401 with arg1 0.
            if (punchInStatusBean.getIsFinished() && !punchInStatusBean.getIsFailed()) {
                String vehicleId = punchInStatusBean.getVehicleId();
                mHandler.sendMessage(mHandler.obtainMessage(401, 0, 0, vehicleId));
            }

            if (punchInStatusBean.getIsUnpermittedDriver()) {
                img_unpermit_driver.setVisibility(View.VISIBLE);
                // An unpermitted driver still gets a clickable inspect button; case 501 then
                // explains why no vehicle is available.
                btn_inspect.setClickable(true);
            } else {
                img_unpermit_driver.setVisibility(View.GONE);
            }
            // Overrides the plate text the SUCCESS view wrote from mVehicleBean.
            if (! TextUtils.isEmpty(punchInStatusBean.getPlateNo())) {
                tv_plate_number.setText(punchInStatusBean.getPlateNo());
            } else {
                tv_plate_number.setText(R.string.vehicle_unknown);
            }
        }
    }

    private void handleAutoQueryCountDown(int leftSeconds) {
        String countString;

        // The first tick of a countdown carries 30 and resets the view to INIT, which also sets
        // mPunchStatus to INIT.
        if (leftSeconds == 30) {
            updateVehicleInfoView(PUNCH_IN_STATUS_INIT);
            mAutoQueryPunchLeftTimeSec = leftSeconds;
            img_unpermit_driver.setVisibility(View.GONE);
            tv_plate_number.setText(R.string.connecting);
            tv_counter_down.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "MESSAGE_PUNCH_IN_STATUS_COUNTDOWN countString is ================= " + leftSeconds);

        // On entry the field equals this tick's value, so this fires during the tick carrying 3,
        // and only if the latest query had failed.
        if (mPunchStatus == PUNCH_IN_STATUS_FAILED && mAutoQueryPunchLeftTimeSec == QUERY_PERMIT_VEHICLE_AT_TIME_SECOND) {
            // query permit vehicle while left seconds == 3
            mHandler.sendMessage(mHandler.obtainMessage(401, 1, 0, mDriverID));
        }

        // Both must be positive: a field zeroed by updatePunchInStatus ends the chain even while a
        // tick with seconds left is still queued.
        if (leftSeconds > 0 && mAutoQueryPunchLeftTimeSec > 0) {
            countString = String.format(Locale.getDefault(), "%d %s", mAutoQueryPunchLeftTimeSec, FMApplication.getContext().getString(R.string.seconds));
            Log.d(TAG, "MESSAGE_PUNCH_IN_STATUS_COUNTDOWN countString is " + countString);
            tv_counter_down.setText(countString);

            // Trace: the tick carrying 28 shows 28, stores 27 and, since 27 is a multiple of 3,
            // queries status; the tick carrying 1 stores 0, sends the final query and schedules
            // the 0 tick.
            mAutoQueryPunchLeftTimeSec = leftSeconds - 1;
            if (mHandler != null) {
                if (mAutoQueryPunchLeftTimeSec % NEXT_QUERY_PUNCH_IN_TIME_SECOND == 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(211));
                }
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_PUNCH_IN_STATUS_COUNTDOWN, mAutoQueryPunchLeftTimeSec, 0), 1000);
            }
        } else {
            // Ending branch: redraws whatever status was last recorded; results arriving later see
            // 0 seconds left.
            updateVehicleInfoView(mPunchStatus);
            mAutoQueryPunchLeftTimeSec = 0;
        }

    }

    /**
     * enable sets only clickability and available only the style, so a button can look greyed yet
     * stay clickable.
     */
    private void setInspectButton(boolean enable, boolean available) {
        btn_inspect.setClickable(enable);
        if (available) {
            btn_inspect.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
            btn_inspect.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_light_white));
        } else {
            btn_inspect.setBackgroundResource(R.drawable.shape_text_light_gray_round_corner);
            btn_inspect.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.dark_grey));
        }
    }

    private void updateVehicleInfoView(int punchinStatus) {
        // Unknown statuses draw nothing and are not recorded.
        boolean isValidStatus = true;
        switch (punchinStatus) {
            // INIT leaves the container visibility alone; startAutoQueryPunchInStatus hides it.
            case PUNCH_IN_STATUS_INIT:
                tv_plate_number.setText("");
                tv_fleet_name.setText("");
                setInspectButton(false, false);
                img_vehicle.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forklift_1));
                break;
            case PUNCH_IN_STATUS_SUCCESS:
                vehicle_info_container.setVisibility(View.VISIBLE);
                // Fields are filled only when a vehicle is known; without one, plate and fleet
                // text stay as they were and callers set the plate.
                if (mVehicleBean != null) {
                    if (!TextUtils.isEmpty(mVehicleBean.getPlateNo())) {
                        tv_plate_number.setText(mVehicleBean.getPlateNo());
                    } else {
                        tv_plate_number.setText(R.string.vehicle_unknown);
                    }
                    if (! TextUtils.isEmpty(mVehicleBean.getFleetName())) {
                        tv_fleet_name.setText(mVehicleBean.getFleetName());
                    } else {
                        tv_fleet_name.setText("");
                    }
                    if (! TextUtils.isEmpty(mVehicleBean.getPicPath())) {
                        DownloadImageResource.showNetworkImage(mVehicleBean.getPicPath(), getBaseContext(), img_vehicle, R.drawable.forklift_1, 0);
                    }
                }
                // This is the only place the button switches to change-vehicle mode.
                btn_change_vehicle.setText(R.string.change_vehicle);
                mButtonChangeVehicleStatus = BUTTON_CHANGE_VEHICLE;
                tv_counter_down.setVisibility(View.GONE);
                break;
            case PUNCH_IN_STATUS_FAILED:
                tv_plate_number.setText("");
                tv_fleet_name.setText("");
                vehicle_info_container.setVisibility(View.VISIBLE);
                tv_counter_down.setText("");
                tv_counter_down.setVisibility(View.GONE);

                // Keeps the current clickability and only greys the style, so an inspect button
                // enabled earlier stays clickable.
                setInspectButton(btn_inspect.isClickable(), false);
                img_vehicle.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forklift_1));

                break;
            default:
                isValidStatus = false;
                break;
        }
        if (isValidStatus) {
            mPunchStatus = punchinStatus;
        }
    }

    private BottomListSelectDialog.Builder setVehicleSelector(@NonNull List<VehicleBean> permitVehicleList, BaseDialogFragment.OnDialogClickListener listener) {
        Log.d(TAG, "setVehicleSelector  VehicleDTO count " + ((permitVehicleList != null) ? permitVehicleList.size() : 0));
        String myPlateNo;
        List<String> plateNoList = new LinkedList<>();
        // Vehicles without a device id or plate are left out, so the list may be empty; the help
        // message is then hidden and the no-data text applies.
        for (VehicleBean curBean : permitVehicleList) {
            if (curBean.getDeviceId() != null && ! curBean.getDeviceId().isEmpty() &&
                    curBean.getPlateNo() != null) {
                myPlateNo = curBean.getPlateNo();
                plateNoList.add(myPlateNo);
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.simple_list_item_1_center, plateNoList);
        BottomListSelectDialog.Builder builder = new BottomListSelectDialog.Builder(arrayAdapter);
        builder.setBtn1ClickListener(listener, null);
        // The second button carries message 60 with arg1 2, the pair case 60 checks for; the first
        // has no message and only dismisses.
        builder.setBtn2ClickListener(listener, mHandler.obtainMessage(60, 2, 0));
        builder.setDescMessage(getString(R.string.remind_select_vehicle_by_manual), true);
        builder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        builder.setNoDataInfo(getString(R.string.help_message_no_vehicle_available));
        builder.setHelpMessage(getString(R.string.help_message_select_vehicle), ! plateNoList.isEmpty());
        // The dialog is not shown once the fragment manager is destroyed, but the builder is still
        // returned.
        if (! (getSupportFragmentManager().isDestroyed()) ) {
            builder.show(getSupportFragmentManager(), BottomListSelectDialog.TAG);
        }
        return builder;
    }

    private void showConfirmChangeVehicleDialog(VehicleBean bean, final BaseDialogFragment.OnDialogClickListener listener) {
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        Context context = FMApplication.getContext();
        builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
        builder.setTitleVisibility(View.GONE);

        String plateNumber;
        String messageInfo;
        // Example: a plate ABC123 gives the current-vehicle text, ABC123, a period, a line break
        // and the confirmation question; a missing bean or plate shows the unknown text.
        if (bean == null || TextUtils.isEmpty(bean.getPlateNo())) {
            plateNumber = context.getString(R.string.unknown);
        } else {
            plateNumber = bean.getPlateNo();
        }
        messageInfo = String.format("%s %s.\n%s", context.getString(R.string.current_inspect_vehicle_is), plateNumber, context.getString(R.string.are_you_sure_change_vehicle));
        builder.setMessage(messageInfo);

        // The bean travels with the positive button's message so case 212 can clean that vehicle;
        // cancel has no message and only dismisses.
        Message msg = mHandler.obtainMessage(212, 10, 0);
        msg.obj = bean;

        builder.setPositiveButton(getString(R.string.ok), msg, listener);
        builder.setNegativeButton(getString(R.string.cancel), null, listener);
        builder.show(getSupportFragmentManager(), "CleanPunchInDialog");
    }

}
