/*
 * Lets a user create a new reminder, or edit an existing one, for a driver or a vehicle, and then
 * uploads it and hands the saved record back. Nearly every action is routed as a message through
 * one main-thread Handler created in onCreate. Clicks and check changes post messages, and the
 * handler launches picker screens, applies their results, shows the date and repeat dialogs and
 * drives the save. Picker results come back through mLauncher and are posted again to the same
 * handler. Save builds a ReminderBean from the current views with setReminder and uploads it. On
 * success the bean either goes back as an activity result or, when no result is requested, is
 * posted as a MessageEvent from onDestroy.
 */
package com.pelvevan.forklift.management.reminder;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.VehicleListSelectActivity;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.ReminderBean;
import com.pelvevan.forklift.bean.ReminderTypeBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.BottomListSelectDialog;
import com.pelvevan.forklift.management.driver.DriverListPresenterActivity;
import com.pelvevan.forklift.management.schedule.ShiftAddActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ReminderHttpHelper;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Screen state is split between bound views and fields: mReminderTypeTarget, mSelectTargetId,
 * mReminderTypeID, mCalendar and mRepeatMode hold the choices that setReminder turns into the
 * uploaded bean.
 */
public class ReminderEditActivity extends BaseActivity {
    @BindView(R.id.upload_progress)
    ProgressBar progressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_target)
    TextView tv_target;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_target_desc)
    TextView tv_target_desc;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_target_container)
    ViewGroup ll_target_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_event_desc)
    TextView tv_event_desc;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_expire_key)
    ImageView img_expire_key;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_uneditable_container)
    ViewGroup ll_uneditable_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_uneditable_event)
    TextView tv_uneditable_event;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_uneditable_target)
    TextView tv_uneditable_target;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_uneditable_target_desc)
    TextView tv_uneditable_target_desc;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_event_container)
    ViewGroup ll_event_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView tv_title;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView tv_save;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_expire_date)
    TextView tv_expire_date;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_3day)
    CheckBox cb_3day;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_7day)
    CheckBox cb_7day;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_10day)
    CheckBox cb_10day;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_30day)
    CheckBox cb_30day;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_60day)
    CheckBox cb_60day;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_that_day)
    CheckBox cb_that_day;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_to_fleet_manager)
    CheckBox cb_to_manager;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_to_driver)
    CheckBox cb_to_driver;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_to_system_manager)
    CheckBox cb_to_admin;

    /**
     * Parallel lists filled by initPushAheadView: the check box at index i stands for the number
     * of days ahead stored at the same index in pushAheadCheckBoxDay, so both lists must keep the
     * same order and length.
     */
    private List<CheckBox> pushAheadCheckBoxList;
    private List<Integer> pushAheadCheckBoxDay;


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_remark)
    EditText etv_remark;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.switch_push)
    SwitchCompat switch_push;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rg_push_time)
    RadioGroup rg_push_time;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_on_08)
    RadioButton rb_on_08;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_on_12)
    RadioButton rb_on_12;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_on_20)
    RadioButton rb_on_20;

    /**
     * Labels for the three push-time radio buttons, in the same order as rb_on_08, rb_on_12 and
     * rb_on_20; the index of the checked button picks the string stored as the push time.
     */
    private final String[] pushTimeArray = {"08:00", "12:00", "20:00"};

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.gl_week_cb_container)
    ViewGroup gl_week_cb_container;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.fl_remind_push_day)
    ViewGroup fl_remind_push_day;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_send_target)
    ViewGroup ll_send_target;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.fl_remind_send_to)
    ViewGroup fl_remind_send_to;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_pushing_time_container)
    ViewGroup ll_pushing_time_container;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rg_reminder_target)
    RadioGroup rg_remind_target;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_driver)
    RadioButton rb_driver;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_vehicle)
    RadioButton rb_vehicle;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_repeat)
    TextView tv_repeat_desc;


    /**
     * Shared by both buttons of the repeat-mode dialog; it only dismisses the dialog.
     */
    private BaseDialogFragment.OnDialogClickListener mDialogClickListener;

    private static final String TAG = ReminderEditActivity.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final String REPEAT_SELECT_DIALOG_TAG = "RepeatSelectDialog";

    /**
     * Message codes for mHandler; for MESSAGE_EVENT_LAUNCH and MESSAGE_EVENT_SELECT_ITEM, arg1
     * says which picker is meant: 1 driver, 2 vehicle, 10 reminder type.
     */
    private static final int MESSAGE_EVENT_LAUNCH = 1;
    private static final int MESSAGE_EVENT_SELECT_ITEM = 2;
    private static final int MESSAGE_EVENT_REQUIRE_SELECT_TARGET = 3;
    private static final int MESSAGE_EVENT_SHOW_REPEAT_MODE = 4;
    private static final int MESSAGE_EVENT_TARGET_TYPE_CHANGE = 7;
    private static final int MESSAGE_EVENT_REQUIRE_SELECT_EVENT = 6;
    private static final int MESSAGE_EVENT_REMIND_DATE_CHANGE = 8;
    private static final int MESSAGE_EVENT_DATE_SELECT = 9;
    private static final int MESSAGE_EVENT_SHOW_DATE_PICKER = 10;
    private static final int MESSAGE_EVENT_PUSH_TIME_CHANGE = 11;
    /**
     * Posted with a delay and arg1 1 once an upload starts, so the save button comes back if no
     * upload result arrives; an upload result removes the pending message.
     */
    private static final int MESSAGE_EVENT_UPDATE_SAVE_SWITCH = 12;

    /**
     * Target for a new reminder: 2, the vehicle value in the 1 driver / 2 vehicle scheme of
     * mReminderTypeTarget.
     */
    private static final int DEFAULT_TARGET_TYPE = 2;


    private static final boolean ENABLE_QUERY_TYPE_LIST = false;

    /**
     * Guards against a double submission: it is cleared when an upload starts and set again on an
     * upload result or by the delayed MESSAGE_EVENT_UPDATE_SAVE_SWITCH.
     */
    private boolean mEnableSave = true;
    /**
     * Set only after an upload reports success; handleGoBack and onDestroy pass the bean on only
     * when this is true.
     */
    private boolean mSaved;

    private DateFormat dateFormat;
    /**
     * Selected reminder date; starts at the current moment and is replaced by the picked date at
     * local midnight.
     */
    private Calendar mCalendar;

    private Handler mHandler;
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * Bean passed in as "ObjectBean"; non-null means edit mode, and after a successful upload it
     * is replaced by the first bean in the returned list.
     */
    private ReminderBean mReminderBean;

    private boolean bEditMode;
    /**
     * When true, the saved bean goes back to the caller through setResult; when false, onDestroy
     * posts a MessageEvent instead.
     */
    private boolean mEnableSendResult;

    /**
     * Id of the chosen driver or vehicle, written to the bean's user id or vehicle id depending on
     * mReminderTypeTarget.
     */
    private String mSelectTargetId;
    private String mPushTime;
    private String mReminderTypeID;
    private String mReminderTypeName;


    /**
     * Repeat mode code used by RepeatModePresentHelper; setReminder maps 2, 4, 5, 6 and 7 to the
     * bean's repeat flags.
     */
    private int mRepeatMode;
    private HttpManager.HttpListener mReminderTypeHttpListener;
    private HttpManager.HttpListener mReminderAddHttpListener;


    /**
     * 1 for driver, 2 for vehicle; decides which picker opens, which recipients count as valid and
     * which target string setReminder writes.
     */
    private int mReminderTypeTarget;
    private List<ReminderTypeBean> mDriverReminderTypeList;
    private List<ReminderTypeBean> mVehicleReminderTypeList;

    private boolean mIncludeUnassigned = false;

    /**
     * Repeat-mode labels for the current date; case 60 looks up the picked label's index here, so
     * this must be the same list the dialog showed.
     */
    private List<String> repeatModeList;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_edit);
        // Created before initView, which hands the handler to the upload listener and posts
        // through it. The no-argument Handler constructor binds to the calling thread's looper,
        // here the main thread, so every case below runs on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (DEBUG) {
                    Log.d(TAG, "handleMessage " + msg.what);
                }
                switch (msg.what) {
                    // Switching between driver and vehicle drops the chosen reminder type, so a
                    // type picked for one target is not carried over to the other; arg1 values
                    // other than 1 and 2 are ignored.
                    case MESSAGE_EVENT_TARGET_TYPE_CHANGE:
                        // 1: driver, 2: vehicle
                        if (msg.arg1 == 1
                                ||
                                msg.arg1 == 2) {
                            mReminderTypeTarget = msg.arg1;
                            mReminderTypeID = null;//Reset
                            mReminderTypeName = null;//Reset
                        }
                        break;
                    case MESSAGE_EVENT_LAUNCH:
                        // intent stays null for any arg1 other than 1, 2 or 10, and in that case
                        // nothing is launched.
                        Intent intent = null;
                        Bundle bundle = new Bundle();
                        if (msg.arg1 == 2) {
                            Context context = getBaseContext();
                            intent = new Intent(context, VehicleListSelectActivity.class);
                            bundle.putString("title", getString(R.string.select_vehicle));
                            bundle.putBoolean("IncludeUnassignedResource", mIncludeUnassigned);
                            bundle.putBoolean("AutoBackOnSelected", true);
                            bundle.putBoolean("DrawSelector", true);
                            bundle.putInt("ChoiceMode", 1);
                        } else if (msg.arg1 == 1) {
                            Context context = getBaseContext();
                            intent = new Intent(context, DriverListPresenterActivity.class);
                            bundle = new Bundle();
                            bundle.putString("title", getString(R.string.select_driver));
                            bundle.putInt("ChoiceMode", 1);
                            bundle.putBoolean("DisableShowFRStatus", true);
                            bundle.putBoolean("IncludeUnassignedResource", mIncludeUnassigned);
                            bundle.putBoolean("AutoBackOnSelected", true);
                            bundle.putBoolean("DrawSelector", true);
                            bundle.putInt("ChoiceMode", 1);
                        } else if (msg.arg1 == 10) {
                            // For the type picker, the type picked on this screen takes precedence
                            // over the edited bean's type id as the one to preselect; the target
                            // is sent as a string converted from mReminderTypeTarget.
                            Context context = getBaseContext();
                            intent = new Intent(context, ReminderTypeListActivity.class);
                            String reminderTypeId = null;
                            bundle = new Bundle();
                            if (mReminderTypeID != null && !mReminderTypeID.isEmpty())
                                reminderTypeId = mReminderTypeID;
                            else if (mReminderBean != null)
                                reminderTypeId = mReminderBean.getTypeId();
                            if (reminderTypeId != null && !reminderTypeId.isEmpty())
                                bundle.putString("ReminderTypeID", reminderTypeId);
                            bundle.putString("Target", ReminderHttpHelper.getReminderTarget(mReminderTypeTarget));
                        }
                        // Extras common to all three pickers are added last, so they apply
                        // whichever branch built the intent; results come back through mLauncher.
                        if (intent != null) {
                            bundle.putBoolean("EnableSendResult", true);
                            bundle.putBoolean("DisableGoDetail", true);
                            bundle.putBoolean("DrawSelector", true);
                            intent.putExtras(bundle);
                            mLauncher.launch(intent);
                        }
                        break;
                    // Applies a picker result posted by the mLauncher callback; only the view and
                    // fields for that picker change.
                    case MESSAGE_EVENT_SELECT_ITEM:
                        if (msg.arg1 == 2) {
                            Bundle selectBundle = msg.getData();
                            String vehicleId = selectBundle.getString("VehicleId", null);
                            // A vehicle result without an id is ignored, which leaves the previous
                            // choice in place.
                            if (vehicleId != null) {
                                mSelectTargetId = vehicleId;
                                String plateNo = selectBundle.getString("PlateNo", null);
                                tv_target_desc.setText(plateNo);
                            }
                        } else if (msg.arg1 == 1) {
                            Bundle selectBundle = msg.getData();
                            // For a driver result the id is stored even when it is null; the name
                            // is shown only when an id is present.
                            mSelectTargetId = selectBundle.getString("DriverId", null);
                            if (mSelectTargetId != null) {
                                String userName = selectBundle.getString("UserName", null);
                                tv_target_desc.setText(userName);
                            }
                        } else if (msg.arg1 == 10) {
                            Bundle reminderTypeBundle = msg.getData();
                            if (reminderTypeBundle == null)
                                break;

                            mReminderTypeID = reminderTypeBundle.getString("ReminderTypeID", null);
                            if (mReminderTypeID == null)
                                break;

                            // An invalid type clears the shown name but keeps mReminderTypeID; the
                            // empty tv_event_desc then fails checkRequireFieldReady, so saving is
                            // blocked until another type is picked.
                            boolean objectInvalid = reminderTypeBundle.getBoolean("ObjectInvalid", false);

                            if (!objectInvalid) {
                                mReminderTypeName = reminderTypeBundle.getString("ReminderTypeNAME", null);
                                if (mReminderTypeName != null) {
                                    tv_event_desc.setText(mReminderTypeName);
                                }
                            } else {
                                tv_event_desc.setText("");
                            }
                        }
                        break;
                    // The checked radio button decides which list opens and sets
                    // mReminderTypeTarget to match; with neither button checked nothing happens.
                    case MESSAGE_EVENT_REQUIRE_SELECT_TARGET:
                        if (rb_driver.isChecked()) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_LAUNCH, 1, 0));
                            mReminderTypeTarget = 1;
                        } else if (rb_vehicle.isChecked()) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_LAUNCH, 2, 0));
                            mReminderTypeTarget = 2;
                        }
                        break;
                    // When arg1 is 1, obj carries a list of ReminderTypeBean that is sorted into
                    // the driver and vehicle lists by each bean's converted target; beans whose
                    // target converts to neither 1 nor 2 are dropped. Both lists are cleared
                    // first, so each delivery replaces what they held before.
                    case 1022:
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1 && msg.obj != null) {
                            List<ReminderTypeBean> reminderTypeBeanList = (List<ReminderTypeBean>) msg.obj;
                            if (mDriverReminderTypeList == null)
                                mDriverReminderTypeList = new LinkedList<>();
                            if (mVehicleReminderTypeList == null)
                                mVehicleReminderTypeList = new LinkedList<>();
                            mDriverReminderTypeList.clear();
                            mVehicleReminderTypeList.clear();
                            int driverCounter = 0, vehicleCounter = 0, targetType;
                            for (ReminderTypeBean reminderTypeBean : reminderTypeBeanList) {
                                targetType = ReminderHttpHelper.getReminderTarget(reminderTypeBean.getTarget());
                                if (targetType == 1) {
                                    mDriverReminderTypeList.add(reminderTypeBean);
                                    if (DEBUG) {
                                        Log.d(TAG, "ReminderType driver [ " + driverCounter++ + " ] " + JSON.toJSONString(reminderTypeBean));
                                    }
                                } else if (targetType == 2) {
                                    mVehicleReminderTypeList.add(reminderTypeBean);
                                    if (DEBUG) {
                                        Log.d(TAG, "ReminderType vehicle [ " + vehicleCounter++ + " ] " + JSON.toJSONString(reminderTypeBean));
                                    }
                                }
                            }
                            Log.d(TAG, "vehicleRemindType count " + mVehicleReminderTypeList.size()
                                    + ", driverRemindType count " + mDriverReminderTypeList.size());
                        }
                        break;
                    case MESSAGE_EVENT_SHOW_DATE_PICKER:
                        Calendar calendar;
                        // Opens on the Calendar passed in obj, which onClick sets to mCalendar, or
                        // on today when obj is not a Calendar.
                        if (msg.obj instanceof Calendar) {
                            calendar = (Calendar) msg.obj;
                        } else {
                            calendar = Calendar.getInstance(Locale.getDefault());
                        }
                        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
                            Log.d(TAG, "onDateSet " + year + " month " + month + " dayOfMonth " + dayOfMonth);

                            // The picked day becomes local midnight with zero milliseconds, so the
                            // stored date carries no time of day; the push time is kept
                            // separately.
                            Calendar inputCalendar = Calendar.getInstance(Locale.getDefault());
                            inputCalendar.set(year, month, dayOfMonth, 0, 0, 0);
                            inputCalendar.set(Calendar.MILLISECOND, 0);
                            // This obtainMessage belongs to the enclosing handler, so the choice
                            // comes back through the queue as MESSAGE_EVENT_DATE_SELECT instead of
                            // being applied inside the dialog callback.
                            Message message = obtainMessage(MESSAGE_EVENT_DATE_SELECT);
                            message.obj = inputCalendar;
                            mHandler.sendMessage(message);
                        };
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        com.pelvevan.forklift.dialog.DatePickerDialog datePickerDialog = new com.pelvevan.forklift.dialog.DatePickerDialog(ReminderEditActivity.this, dateSetListener, year, month, day);
                        // Days before today cannot be picked.
                        datePickerDialog.setMinDate(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
                        datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
                        break;
                    case MESSAGE_EVENT_DATE_SELECT:
                        if (msg.obj instanceof Calendar) {
                            mCalendar = (Calendar) msg.obj;
                            tv_expire_date.setText(dateFormat.format(mCalendar.getTime()));
                            // The repeat label is rebuilt because its text depends on the date as
                            // well as on the mode.
                            String reportModeDesc = RepeatModePresentHelper.getReportModeString(mCalendar, mRepeatMode);
                            if (reportModeDesc != null)
                                tv_repeat_desc.setText(reportModeDesc);
                        }
                        break;

                    case MESSAGE_EVENT_SHOW_REPEAT_MODE:
                        setRepeatSelectorView(mCalendar, mDialogClickListener);
                        break;
                    case MESSAGE_EVENT_PUSH_TIME_CHANGE:
                        // arg1 must be an index into pushTimeArray; a value out of range leaves
                        // mPushTime unchanged.
                        if (msg.arg1 > -1 && msg.arg1 < pushTimeArray.length) {
                            mPushTime = pushTimeArray[msg.arg1];
                        }
                        break;
                    // save request: 1003 add, 1004 edit
                    case 1003:
                    case 1004: {
                        // Save flow: mEnableSave blocks a second tap while an upload is running,
                        // and checkRequireFieldReady must pass before any bean is built.
                        if (mEnableSave) {
                            if (checkRequireFieldReady()) {
                                ReminderBean reminderBean;
                                // In edit mode the original is copied through a JSON round trip,
                                // so setReminder changes only the copy; the untouched
                                // mReminderBean is passed to uploadReminder along with it.
                                if (mReminderBean != null)
                                    reminderBean = JSON.parseObject(JSON.toJSONString(mReminderBean), ReminderBean.class);
                                else
                                    reminderBean = new ReminderBean();
                                setReminder(reminderBean);
                                // SharedPreferences.getString returns the null default when no
                                // token was stored.
                                String token = FMApplication.getSharedPreferences().getString("token", null);
                                ReminderHttpHelper.uploadReminder(mReminderAddHttpListener, token, reminderBean, mReminderBean);
                                mEnableSave = false;
                                // The save view also stops taking clicks while the upload runs, on
                                // top of the mEnableSave check.
                                tv_save.setClickable(false);
                                progressBar.setVisibility(View.VISIBLE);
                                // re-enable saving if no response arrives in time
                                sendMessageDelayed(obtainMessage(MESSAGE_EVENT_UPDATE_SAVE_SWITCH, 1, 0), 30000L);
                            } else {
                                FMApplication.showToast(R.string.remind_lack_of_require_field);
                            }
                        } else {
                            FMApplication.showToast(R.string.remind_wait_for_save);
                        }
                        break;
                    }
                    // upload result: 1023 add, 1024 edit
                    case 1023:
                    case 1024:
                        // Every upload result, success or failure, hides the progress bar, allows
                        // saving again and cancels the 30-second fallback so that it cannot fire
                        // later.
                        progressBar.setVisibility(View.GONE);
                        mEnableSave = true;
                        tv_save.setClickable(mEnableSave);
                        removeMessages(MESSAGE_EVENT_UPDATE_SAVE_SWITCH);
                        // arg1 1 means success; when obj holds a non-empty list, its first bean
                        // replaces mReminderBean, so that bean is what the caller receives.
                        if (msg.arg1 == 1) {
                            mSaved = true;
                            String message;
                            List<ReminderBean> reminderBeanList = (List<ReminderBean>) msg.obj;
                            if (reminderBeanList != null && !reminderBeanList.isEmpty()) {
                                Log.d(TAG, "mEdit " + bEditMode + " , reminderBean " + JSON.toJSONString(reminderBeanList.get(0)));
                                mReminderBean = reminderBeanList.get(0);
                            }
                            if (bEditMode)
                                message = FMApplication.getContext().getString(R.string.success_to_edit_reminder);
                            else
                                message = FMApplication.getContext().getString(R.string.success_to_add_reminder);
                            FMApplication.showToast(message);
                            // A successful save closes the screen at once through handleGoBack.
                            handleGoBack(mReminderBean);
                        } else {
                            String message;
                            if (bEditMode)
                                message = ReminderEditActivity.this.getString(R.string.fail_to_edit_reminder);
                            else
                                message = ReminderEditActivity.this.getString(R.string.fail_to_add_reminder);
                            // On failure, an "ErrorMessage" string in the data, if present, is
                            // appended to the generic failure text, and the screen stays open for
                            // another try.
                            Bundle data = msg.getData();
                            if (data != null) {
                                String errorMessage = data.getString("ErrorMessage", null);
                                if (errorMessage != null) {
                                    message += errorMessage;
                                }
                            }
                            FMApplication.showToast(message);
                        }
                        break;
                    case MESSAGE_EVENT_UPDATE_SAVE_SWITCH:
                        // A non-zero arg1 enables saving and zero disables it.
                        mEnableSave = msg.arg1 != 0;
                        tv_save.setClickable(mEnableSave);
                        break;
                    // repeat mode picked in the selector dialog
                    case 60:
                        // obj must be the picked label as a String; the label is shown even when
                        // it is not found in repeatModeList.
                        if (msg.obj instanceof String) {
                            String reminderMode = (String) msg.obj;
                            tv_repeat_desc.setText(reminderMode);
                            // The label's position in repeatModeList is turned into a mode code;
                            // for example, a label found at index 2 gives getRepeatModeInArray(2).
                            // setPushAheadView runs again only when the mode changes. It is passed
                            // null, so no boxes are newly checked and only those the new period
                            // rules out are cleared.
                            if (repeatModeList != null && !reminderMode.isEmpty()) {
                                boolean isFind = false;
                                int i = 0;
                                for (String item : repeatModeList) {
                                    if (item.equals(reminderMode)) {
                                        isFind = true;
                                        break;
                                    }
                                    i++;
                                }
                                if (isFind) {
                                    int selectRepeatMode = RepeatModePresentHelper.getRepeatModeInArray(i);
                                    if (selectRepeatMode != mRepeatMode) {
                                        mRepeatMode = selectRepeatMode;
                                        setPushAheadView(null, selectRepeatMode);
                                    }
                                }
                            }
                            Log.d(TAG, " MESSAGE_EVENT_LIST_SELECT_ITEM desc " + reminderMode + " mode value " + mRepeatMode);
                        }
                        break;
                    // go back
                    case 56:
                        // Only arg1 1 closes the screen; onClick posts the message that way when a
                        // result is expected.
                        if (msg.arg1 == 1) {
                            handleGoBack(mReminderBean);
                        }

                        break;
                }
            }
        };
        initView();
    }

    /**
     * Returns result code 1 only when a save succeeded and a bean exists. That result carries the
     * bean's id, the bean under "ObjectBean" and, when the type name is non-empty, the name and
     * "ItemNew" (true for a new reminder). Otherwise it returns result code 0 with an empty
     * intent, and the activity finishes in both cases.
     */
    private void handleGoBack(ReminderBean reminderBean) {
        Intent resultIntent = new Intent();
        int resultCode = 0;
        if (reminderBean != null && mSaved) {
            resultCode = 1;
            resultIntent.putExtra("ReminderID", reminderBean.getId());
            if (reminderBean.getTypeName() != null && !reminderBean.getTypeName().isEmpty()) {
                resultIntent.putExtra("ReminderTypeNAME", reminderBean.getTypeName());
                resultIntent.putExtra("ItemNew", !bEditMode);
                Log.d(TAG, "KEY_REMINDER_TYPE_NAME " + reminderBean.getTypeName());
            }
            resultIntent.putExtra("ObjectBean", reminderBean);
        }
        setResult(resultCode, resultIntent);
        finish();
    }

    /**
     * Checks and highlights the radio button for target 1 (driver) or 2 (vehicle) and dims the
     * other one; any other value leaves both unchanged. Checking a button can also fire the bound
     * onCheckedChanged, which updates labels and recipients.
     */
    private void setReminderTargetView(int targetType) {
        switch (targetType) {
            case 1:
                rb_driver.setChecked(true);
                rb_driver.setTextColor(getColor(R.color.text_light_white));
                rb_vehicle.setTextColor(getColor(R.color.black3));
                break;
            case 2:
                rb_driver.setTextColor(getColor(R.color.black3));
                rb_vehicle.setChecked(true);
                rb_vehicle.setTextColor(getColor(R.color.text_light_white));
                break;
        }
    }

    /**
     * The order of steps matters here. Mode and target are set first, and initPushAheadView runs
     * before any call that reads pushAheadCheckBoxList. The result launcher is registered during
     * onCreate, because registerForActivityResult requires registration before the activity is
     * started.
     */
    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bEditMode = false;
        if (bundle != null) {
            mReminderBean = (ReminderBean) bundle.getSerializable("ObjectBean");
            mEnableSendResult = bundle.getBoolean("EnableSendResult", false);
            mIncludeUnassigned = bundle.getBoolean("IncludeUnassignedResource", false);
        }
        mCalendar = Calendar.getInstance(Locale.getDefault());
        // No bean means add mode: vehicle target and repeat mode 2, with the editable target and
        // event rows shown and the read-only summary hidden.
        if (mReminderBean == null) {
            tv_title.setText(R.string.add_reminder);
            mReminderTypeTarget = DEFAULT_TARGET_TYPE;
            ll_uneditable_container.setVisibility(View.GONE);
            ll_target_container.setVisibility(View.VISIBLE);
            ll_event_container.setVisibility(View.VISIBLE);
            img_expire_key.setVisibility(View.VISIBLE);
            mRepeatMode = 2;
            String reportModeDesc = RepeatModePresentHelper.getReportModeString(mCalendar, mRepeatMode);
            tv_repeat_desc.setText(reportModeDesc);

        } else {
            // In edit mode the target and event are fixed, so the radio group and editable rows
            // are hidden and the read-only summary shows the bean's type and driver name or plate
            // number. mSelectTargetId is taken from the bean, so setReminder writes the same
            // target back.
            tv_title.setText(R.string.edit_reminder);
            bEditMode = true;
            rg_remind_target.setVisibility(View.GONE);
            mReminderTypeTarget = ReminderHttpHelper.getReminderTarget(mReminderBean.getTarget());
            mRepeatMode = RepeatModePresentHelper.getRepeatMode(mReminderBean, mReminderBean.getDateLoopPeriod());

            ll_uneditable_container.setVisibility(View.VISIBLE);
            if (mReminderBean.getTypeName() != null) {
                tv_uneditable_event.setText(mReminderBean.getTypeName());
            }
            int targetType = ReminderHttpHelper.getReminderTarget(mReminderBean.getTarget());
            if (targetType == 1) {
                tv_uneditable_target.setText(getString(R.string.to_driver));
                if (mReminderBean.getUserName() != null) {
                    tv_uneditable_target_desc.setText(mReminderBean.getUserName());
                }
                mSelectTargetId = mReminderBean.getUserId();
            } else if (targetType == 2) {
                tv_uneditable_target.setText(getString(R.string.to_vehicle));
                if (mReminderBean.getPlateNo() != null) {
                    tv_uneditable_target_desc.setText(mReminderBean.getPlateNo());
                }
                mSelectTargetId = mReminderBean.getVehicleId();
            }
            ll_target_container.setVisibility(View.GONE);
            ll_event_container.setVisibility(View.GONE);
            img_expire_key.setVisibility(View.GONE);
        }
        setReminderTargetView(mReminderTypeTarget);
        // dateFormat must be set before setReminderView runs further down, because it formats the
        // bean's date.
        dateFormat = FMApplication.getSimpleDateFormat();
        repeatModeList = RepeatModePresentHelper.getRepeatModeList(mCalendar);
        initPushAheadView();
        // Upload listener tied to mHandler and used by the save flow.
        mReminderAddHttpListener = BaseHttpHelper.newInstance(126, mHandler);
        mDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogFragment dialog, Message message) {
                dialog.dismissAllowingStateLoss();
            }
        };

        // Radio labels come from pushTimeArray in order, which keeps button order and array order
        // aligned.
        int index = 0;
        rb_on_08.setText(pushTimeArray[index++]);
        rb_on_12.setText(pushTimeArray[index++]);
        rb_on_20.setText(pushTimeArray[index++]);

        // New reminders default to an 08:00 push and to notifying the manager.
        if (!bEditMode) {
            rb_on_08.setChecked(true);
            cb_to_manager.setChecked(true);
        }

        // Picker results arrive here, and only result code 1 is handled. The intent is checked for
        // "VehicleId", then "DriverId", then "ReminderTypeID", and the first one present decides
        // which MESSAGE_EVENT_SELECT_ITEM is posted. mHandler is checked because onDestroy sets it
        // to null.
        mLauncher = registerForActivityResult(new ShiftAddActivity.SimpleResourceContract(),
                new ActivityResultCallback<ShiftAddActivity.ResourceResult>() {
                    @Override
                    public void onActivityResult(ShiftAddActivity.ResourceResult result) {
                        if (result.getResultCode() == 1) {
                            if (DEBUG) {
                                Log.d(TAG, " receive activity result " + result.getIntent());
                            }
                            Message msg = null;
                            String vehicleId = result.getIntent().getStringExtra("VehicleId");
                            if (mHandler != null) {
                                if (vehicleId != null) {
                                    msg = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_ITEM, 2, 0);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("VehicleId", vehicleId);
                                    bundle.putString("PlateNo", result.getIntent().getStringExtra("PlateNo"));
                                    bundle.putSerializable("ObjectBean", result.getIntent().getSerializableExtra("ObjectBean"));
                                    msg.setData(bundle);
                                } else if (result.getIntent().getStringExtra("DriverId") != null) {
                                    String driverId = result.getIntent().getStringExtra("DriverId");
                                    if (driverId != null && !driverId.isEmpty()) {
                                        msg = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_ITEM, 1, 0);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("DriverId", driverId);
                                        bundle.putString("UserName", result.getIntent().getStringExtra("UserName"));
                                        msg.setData(bundle);
                                    }
                                } else if (result.getIntent().getStringExtra("ReminderTypeID") != null) {
                                    String reminderTypeId = result.getIntent().getStringExtra("ReminderTypeID");
                                    // An empty type id is dropped without posting anything.
                                    if (reminderTypeId == null || reminderTypeId.isEmpty()) {
                                        return;
                                    }
                                    String reminderTypeName = result.getIntent().getStringExtra("ReminderTypeNAME");
                                    msg = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_ITEM, 10, 0);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ReminderTypeID", reminderTypeId);
                                    if (reminderTypeName != null && !reminderTypeName.isEmpty()) {
                                        bundle.putString("ReminderTypeNAME", reminderTypeName);
                                    }
                                    // ObjectInvalid is passed on only when it is true, since the
                                    // handler reads it with a false default.
                                    boolean objectInvalid = result.getIntent().getBooleanExtra("ObjectInvalid", false);
                                    if (objectInvalid)
                                        bundle.putBoolean("ObjectInvalid", true);
                                    msg.setData(bundle);
                                }
                                if (msg != null)
                                    mHandler.sendMessage(msg);
                            }
                        }
                    }
                });
        // Edit mode fills every view from the bean. Add mode only applies the default repeat
        // mode's period limits to the push-ahead boxes and keeps any boxes that are already
        // checked.
        if (bEditMode) {
            setReminderView(mReminderBean);
        } else if (mRepeatMode != 0) {
            List<Integer> pushAheadDays = new LinkedList<>();
            getPushAheadSettings(pushAheadDays);
            setPushAheadView(pushAheadDays, mRepeatMode);
        }
    }


    /**
     * Builds the parallel lists once, in the order: that day (0), then 3, 7, 10, 30 and 60 days
     * ahead; later calls do nothing.
     */
    private void initPushAheadView() {
        if (pushAheadCheckBoxList == null) {
            pushAheadCheckBoxList = new LinkedList<>();
            pushAheadCheckBoxDay = new LinkedList<>();
            pushAheadCheckBoxList.add(cb_that_day);
            pushAheadCheckBoxDay.add(0);
            pushAheadCheckBoxList.add(cb_3day);
            pushAheadCheckBoxDay.add(3);
            pushAheadCheckBoxList.add(cb_7day);
            pushAheadCheckBoxDay.add(7);
            pushAheadCheckBoxList.add(cb_10day);
            pushAheadCheckBoxDay.add(10);
            pushAheadCheckBoxList.add(cb_30day);
            pushAheadCheckBoxDay.add(30);
            pushAheadCheckBoxList.add(cb_60day);
            pushAheadCheckBoxDay.add(60);
        }
    }

    /**
     * Appends the days of every checked box in box order; for example, with the 3 and 30 boxes
     * checked the list receives [3, 30]. The caller supplies the list and owns it.
     */
    private void getPushAheadSettings(@NonNull List<Integer> pushAheadDays) {
        int i = 0;
        for (CheckBox checkBox : pushAheadCheckBoxList) {
            if (checkBox.isChecked()) {
                pushAheadDays.add(pushAheadCheckBoxDay.get(i));
            }
            i++;
        }
    }

    /**
     * Checks the boxes whose days appear in pushAheadDays but does not uncheck the others. Boxes
     * whose days are not below the repeat period are disabled and cleared, unless repeatMode is 1.
     * For example, with a period of 7 days, 0 and 3 stay enabled, while 7, 10, 30 and 60 are
     * unchecked, disabled, greyed and removed from pushAheadDays.
     */
    private void setPushAheadView(List<Integer> pushAheadDays, int repeatMode) {
        int repeatModePeriod = RepeatModePresentHelper.getLoopPeriodInDay(repeatMode);
        int i = 0;
        for (Integer index : pushAheadCheckBoxDay) {
            CheckBox checkBox = pushAheadCheckBoxList.get(i);
            if (pushAheadDays != null && pushAheadDays.contains(index)) {
                checkBox.setChecked(true);
            }
            // ahead days not shorter than the loop period are disabled, except for repeat mode 1
            if (index < repeatModePeriod || 1 == repeatMode) {
                checkBox.setEnabled(true);
                checkBox.setTextColor(getColor(R.color.black3));
            } else {
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                checkBox.setTextColor(getColor(R.color.text_dark_grey));
                if (pushAheadDays != null)
                    pushAheadDays.remove(index);
            }
            i++;
        }
    }

    /**
     * Vehicle reminders need the manager or admin box; driver reminders also accept the driver
     * box. Any other target fails.
     */
    private boolean pushTargetValid() {
        return (mReminderTypeTarget == 2
                && (cb_to_manager.isChecked() || cb_to_admin.isChecked()))
                ||
                (mReminderTypeTarget == 1
                        &&
                        (cb_to_driver.isChecked() || cb_to_manager.isChecked() || cb_to_admin.isChecked()));
    }

    /**
     * Ready only when the target, event and date texts are non-empty, a valid recipient is checked
     * and at least one push-ahead day is checked. The push-ahead list is built only after the
     * other checks pass.
     */
    private boolean checkRequireFieldReady() {
        boolean isReady = false;
        if (tv_target_desc.getText().toString() != null && !tv_target_desc.getText().toString().isEmpty()
                && tv_event_desc.getText().toString() != null && !tv_event_desc.getText().toString().isEmpty()
                && tv_expire_date.getText().toString() != null && !tv_expire_date.getText().toString().isEmpty()
                && pushTargetValid()) {
            List<Integer> pushAheadDays = new LinkedList<>();
            getPushAheadSettings(pushAheadDays);
            isReady = !(pushAheadDays.isEmpty());
        }
        return isReady;
    }

    /**
     * Copies a stored bean into the views. Stored dates are in seconds and are multiplied by 1000
     * here, and the date is shown only when both IsDate and the date are non-zero. Recipient boxes
     * are cleared before the stored "Admin", "Driver" and "Manager" entries are applied, so the
     * list alone decides them and unknown entries are ignored.
     */
    private void setReminderView(@NonNull ReminderBean reminderBean) {
        switch (mReminderTypeTarget) {
            case 1:
                cb_to_driver.setVisibility(View.VISIBLE);
                tv_target.setText(R.string.to_driver);
                if (reminderBean.getUserName() != null)
                    tv_target_desc.setText(reminderBean.getUserName());
                break;
            case 2:
                // Vehicle reminders have no driver recipient, so that box is cleared and hidden.
                cb_to_driver.setChecked(false);
                cb_to_driver.setVisibility(View.GONE);
                tv_target.setText(R.string.to_vehicle);
                if (reminderBean.getPlateNo() != null)
                    tv_target_desc.setText(reminderBean.getPlateNo());
                break;
        }
        if (reminderBean.getTypeName() != null)
            tv_event_desc.setText(reminderBean.getTypeName());
        if (bEditMode) {
            if (mCalendar == null)
                mCalendar = Calendar.getInstance(Locale.getDefault());
            if (reminderBean.getIsDate() != 0 && reminderBean.getDate() != 0L) {
                mCalendar.setTimeInMillis(reminderBean.getDate() * 1000L);
                tv_expire_date.setText(dateFormat.format(mCalendar.getTime()));
            }
            int repeatMode = RepeatModePresentHelper.getRepeatMode(reminderBean, reminderBean.getDateLoopPeriod());
            String reportModeDesc = RepeatModePresentHelper.getReportModeString(mCalendar, repeatMode);
            tv_repeat_desc.setText(reportModeDesc);
        }

        if (reminderBean.getDateRemindDay() != null) {
            // Uses the mRepeatMode set in initView, so boxes beyond that mode's period are cleared
            // even if the bean stored them.
            setPushAheadView(reminderBean.getDateRemindDay(), mRepeatMode);
        }

        switch_push.setChecked(reminderBean.getIsPush() != 0);
        // Visibility of the push settings follows the stored push flag, and is set before the push
        // time is restored.
        updatePushView(switch_push.isChecked());
        // A stored time that matches no entry of pushTimeArray leaves the radio buttons as they
        // were.
        if (reminderBean.getPushTime() != null && !reminderBean.getPushTime().isEmpty()) {
            for (int i = 0; i < pushTimeArray.length; i++) {
                if (reminderBean.getPushTime().equals(pushTimeArray[i])) {
                    switch (i) {
                        case 0:
                            rb_on_08.setChecked(true);
                            break;
                        case 1:
                            rb_on_12.setChecked(true);
                            break;
                        case 2:
                            rb_on_20.setChecked(true);
                            break;
                    }
                }
            }
        }
        if (reminderBean.getPushTo() != null) {
            cb_to_admin.setChecked(false);
            cb_to_driver.setChecked(false);
            cb_to_manager.setChecked(false);
            for (String pushTo : reminderBean.getPushTo()) {
                if ("Admin".equals(pushTo)) {
                    cb_to_admin.setChecked(true);

                } else if ("Driver".equals(pushTo)) {
                    cb_to_driver.setChecked(true);
                } else if ("Manager".equals(pushTo)) {
                    cb_to_manager.setChecked(true);

                }
            }
        }
        if (reminderBean.getRemark() != null) {
            etv_remark.setText(reminderBean.getRemark());
        }
    }


    /**
     * Seconds after midnight for the checked push time: 12:00 gives 12 * 3600 = 43200, and with no
     * button checked the result is 0.
     */
    private long getPushTimeOffset() {
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (rb_on_08.isChecked()) {
            hour = 8;
        } else if (rb_on_12.isChecked()) {
            hour = 12;
        } else if (rb_on_20.isChecked()) {
            hour = 20;
        }
        return hour * 3600 + minute * 60 + second;
    }

    /**
     * Returns the label for the checked push time, or null when no button is checked.
     */
    private String getPushTimeOffsetString() {
        int index = -1;
        String pushTimeString = null;
        if (rb_on_08.isChecked()) {
            index = 0;
        } else if (rb_on_12.isChecked()) {
            index = 1;
        } else if (rb_on_20.isChecked()) {
            index = 2;
        }
        if (index > -1 && index < pushTimeArray.length) {
            pushTimeString = pushTimeArray[index];
        }
        return pushTimeString;
    }

    /**
     * Writes the screen state into the given bean: target and its id, type id when one was picked,
     * date in seconds, repeat flags, push-ahead days, push flag, push time, recipients and remark.
     * A null type id or push time leaves the bean's existing value, which keeps edit copies
     * intact.
     */
    private void setReminder(@NonNull ReminderBean reminderBean) {
        if (mReminderTypeTarget == 1) {
            reminderBean.setTarget("Driver");
            reminderBean.setUserId(mSelectTargetId);
        } else if (mReminderTypeTarget == 2) {
            reminderBean.setTarget("Vehicle");
            reminderBean.setVehicleId(mSelectTargetId);
        }
        if (mReminderTypeID != null && !mReminderTypeID.isEmpty())
            reminderBean.setTypeId(mReminderTypeID);
        if (mCalendar != null) {
            // The date is stored in whole seconds, so 1700000000123 ms becomes 1700000000.
            reminderBean.setDate(mCalendar.getTimeInMillis() / 1000);
            reminderBean.setIsDate(1);
            Date date = new Date(mCalendar.getTimeInMillis());
            reminderBean.setStrDate(date);
        }
        // After resetLoopRepeatInfo, at most one repeat flag is set for the current mode. Modes 5
        // and 6 both set the monthly flag, and any other mode sets none.
        reminderBean.resetLoopRepeatInfo();
        switch (mRepeatMode) {
            case 2:
                reminderBean.setEveryDay(1);
                break;
            case 4:
                reminderBean.setEveryWeek(1);
                break;
            case 5:
            case 6:
                reminderBean.setEveryMonth(1);
                break;
            case 7:
                reminderBean.setEveryYear(1);
        }

        List<Integer> pushAheadDays = new LinkedList<>();
        getPushAheadSettings(pushAheadDays);
        reminderBean.setDateRemindDay(pushAheadDays);
        reminderBean.setIsPush(switch_push.isChecked() ? 1 : 0);

        String pushTime = getPushTimeOffsetString();
        if (!TextUtils.isEmpty(pushTime))
            reminderBean.setPushTime(pushTime);
        // A reminder marked finished is reopened when its next push moment is at least five
        // minutes after now. The reference moment is nowCalendar, adjusted by TimeSetUtil from the
        // chosen date, plus the push offset in milliseconds; a 20:00 push adds 72000 s, or
        // 72000000 ms. If that moment minus now reaches 300000 ms, IsFinish becomes 0.
        if (reminderBean.getIsFinish() != 0) {
            Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
            long nowTimestamp = nowCalendar.getTimeInMillis();
            TimeSetUtil.roundDownCalendarDayStart(nowCalendar, mCalendar.getTimeInMillis());
            long timeOffset = getPushTimeOffset();
            nowCalendar.setTimeInMillis(nowCalendar.getTimeInMillis() + 1000 * timeOffset);
            if (nowCalendar.getTimeInMillis() - nowTimestamp >= 5 * 60 * 1000)
                reminderBean.setIsFinish(0);
        }
        // Recipients are sent in the order Driver, Manager, Admin, using the same strings that
        // setReminderView reads back.
        List<String> pushTo = new LinkedList<>();
        if (cb_to_driver.isChecked()) {
            pushTo.add("Driver");
        }
        if (cb_to_manager.isChecked()) {
            pushTo.add("Manager");
        }
        if (cb_to_admin.isChecked()) {
            pushTo.add("Admin");
        }
        reminderBean.setPushTo(pushTo);
        if (etv_remark != null)
            reminderBean.setRemark(etv_remark.getText().toString());
    }

    /**
     * Rebuilds repeatModeList from the given date, so the labels reflect that date and case 60
     * searches the same list the dialog shows. The dialog is single-choice and preselects the
     * current mode when it is non-zero. Button 1 only dismisses, while button 2 also carries a
     * message with code 60 for the selection.
     */
    private BottomListSelectDialog setRepeatSelectorView(@NonNull Calendar begin, BaseDialogFragment.OnDialogClickListener dialogClickListener) {
        repeatModeList = RepeatModePresentHelper.getRepeatModeList(begin);
        ArrayAdapter<String> fleetListAdapter = new ArrayAdapter<>(
                getBaseContext(), R.layout.simple_list_item_single_choice,
                repeatModeList);
        BottomListSelectDialog.Builder builder = new BottomListSelectDialog.Builder(fleetListAdapter);
        builder.setBtn1ClickListener(dialogClickListener, null);
        builder.setBtn2ClickListener(dialogClickListener, mHandler.obtainMessage(60, MESSAGE_EVENT_DATE_SELECT, 0));
        builder.setChoiceMode(1);
        if (mRepeatMode != 0) {
            int index = RepeatModePresentHelper.getRepeatModeIndex(mRepeatMode);
            List<Integer> selectIndexList = new LinkedList<>();
            selectIndexList.add(index);
            builder.setDefaultSelectIndex(selectIndexList);
        }
        return builder.show(getSupportFragmentManager(), REPEAT_SELECT_DIALOG_TAG);
    }

    /**
     * Routes clicks to handler messages instead of acting directly. Save posts 1003 for add or
     * 1004 for edit. Cancel posts a go-back with arg1 1 when a result is expected; otherwise it
     * finishes without setting a result.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.ll_target_container, R.id.ll_event_container, R.id.ll_expire_container, R.id.ll_repeat_container, R.id.tv_save, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_target_container:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_SELECT_TARGET));
                break;
            case R.id.ll_event_container:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_LAUNCH, 10, 0));
                break;
            case R.id.ll_expire_container:
                // The date picker opens on the current mCalendar.
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_DATE_PICKER, mCalendar));
                break;
            case R.id.ll_repeat_container:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_REPEAT_MODE));
                break;
            case R.id.tv_save:
                if (!bEditMode)
                    mHandler.sendMessage(mHandler.obtainMessage(1003));
                else
                    mHandler.sendMessage(mHandler.obtainMessage(1004));
                break;
            case R.id.tv_cancel:
                if (mEnableSendResult)
                    mHandler.sendMessage(mHandler.obtainMessage(56, 1, 0));
                else
                    finish();
                break;
        }
    }

    /**
     * Clears pending messages, including the delayed save switch, and sets mHandler to null so
     * late launcher callbacks are dropped. When no result was requested and a save succeeded, the
     * saved bean is announced as "ReminderItemUpdate" in edit mode or "ReminderItemAdd" otherwise.
     * The launcher is unregistered before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (!mEnableSendResult && mSaved && mReminderBean != null) {
            String eventName;
            if (bEditMode)
                eventName = "ReminderItemUpdate";
            else
                eventName = "ReminderItemAdd";
            postMessageEvent(new MessageEvent(eventName, mReminderBean));
        }
        if (mLauncher != null) {
            mLauncher.unregister();
            mLauncher = null;
        }
        super.onDestroy();
    }

    /**
     * Shows or hides all push-related groups together; the target radio group is shown again only
     * in add mode, because edit mode fixes the target.
     */
    private void updatePushView(boolean enablePush) {
        if (enablePush) {
            fl_remind_push_day.setVisibility(View.VISIBLE);
            gl_week_cb_container.setVisibility(View.VISIBLE);
            ll_pushing_time_container.setVisibility(View.VISIBLE);
            fl_remind_send_to.setVisibility(View.VISIBLE);
            ll_send_target.setVisibility(View.VISIBLE);
            if (!bEditMode)
                rg_remind_target.setVisibility(View.VISIBLE);
            rg_push_time.setVisibility(View.VISIBLE);
        } else {
            fl_remind_push_day.setVisibility(View.GONE);
            gl_week_cb_container.setVisibility(View.GONE);
            ll_pushing_time_container.setVisibility(View.GONE);
            fl_remind_send_to.setVisibility(View.GONE);
            ll_send_target.setVisibility(View.GONE);
            rg_remind_target.setVisibility(View.GONE);
            rg_push_time.setVisibility(View.GONE);
        }
    }

    /**
     * The push switch toggles the push views. For the radio buttons, the newly checked one is
     * highlighted and posts MESSAGE_EVENT_TARGET_TYPE_CHANGE, which clears the picked type. The
     * target and event texts are blanked so both must be picked again, and recipients get
     * defaults: manager only for vehicles, with the driver box hidden, and driver only for
     * drivers. The callback for the unchecked button only dims its text.
     */
    @SuppressLint("NonConstantResourceId")
    @OnCheckedChanged({R.id.switch_push, R.id.rb_driver, R.id.rb_vehicle})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged " + buttonView + " checked = " + isChecked);
        switch (buttonView.getId()) {
            case R.id.switch_push:
                updatePushView(isChecked);
                break;
            case R.id.rb_driver:
            case R.id.rb_vehicle:
                if (isChecked) {
                    buttonView.setTextColor(getColor(R.color.text_light_white));
                    int target;
                    if (buttonView.getId() == R.id.rb_driver)
                        target = 1;
                    else
                        target = 2;
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_TARGET_TYPE_CHANGE, target, 0));
                    if (buttonView.getId() == R.id.rb_vehicle) {
                        Log.d(TAG, "onCheckedChanged will set to vehicle");
                        tv_target.setText(getString(R.string.to_vehicle));
                        tv_target_desc.setText("");
                        tv_target_desc.setHint(getString(R.string.please_select_vehicle));
                        cb_to_manager.setChecked(true);
                        cb_to_admin.setChecked(false);
                        cb_to_driver.setChecked(false);
                        cb_to_driver.setVisibility(View.GONE);
                    } else if (buttonView.getId() == R.id.rb_driver) {
                        Log.d(TAG, "onCheckedChanged will set to driver");
                        tv_target.setText(getString(R.string.to_driver));
                        tv_target_desc.setText("");
                        tv_target_desc.setHint(getString(R.string.remind_select_driver));
                        cb_to_driver.setVisibility(View.VISIBLE);
                        cb_to_driver.setChecked(true);
                        cb_to_manager.setChecked(false);
                        cb_to_admin.setChecked(false);
                    }
                    tv_event_desc.setText("");
                } else {
                    buttonView.setTextColor(getColor(R.color.black3));
                }
                break;
        }

    }
}
