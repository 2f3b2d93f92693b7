/*
 * Drives a form for creating or editing a forklift shift, either a one-off shift or a daily or
 * weekly recurring one, and sends it to the server after an overlap check. Clicks, radio changes,
 * picker results and network replies are turned into Messages and handled by one main-thread
 * Handler. That Handler keeps the shared start and end calendars, the driver and vehicle ids and
 * the loop-mode string in step with the views. Saving runs in order: local time and field checks,
 * an overlap query, then the upload once no conflicts come back. Driver and vehicle are chosen in
 * other activities through an activity-result launcher, and on destroy a successful save is
 * broadcast as a MessageEvent.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.VehicleListSelectActivity;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.Driver;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.ShiftLoopBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.AlertDialogFragment;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.dialog.DatePickerDialog;
import com.pelvevan.forklift.dialog.TimePickerDialog;
import com.pelvevan.forklift.management.vehicle.PermitUserPresenterActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ShiftHttpHelper;
import com.pelvevan.forklift.utils.TimeSetUtil;
import com.pelvevan.forklift.widget.KeyboardHeightObserver;
import com.pelvevan.forklift.widget.KeyboardHeightProvider;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as its own dialog click listener, so its confirm and alert dialogs are dismissed through
 * onDialogClick. It is also a keyboard height observer, so a spacer view can grow above the soft
 * keyboard while the activity is resumed.
 */
@SuppressLint("NonConstantResourceId")
public class ShiftAddActivity extends BaseActivity implements BaseDialogFragment.OnDialogClickListener,
        KeyboardHeightObserver {

    private static final String TAG = ShiftAddActivity.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * What codes for messages posted to mHandler. The date and time codes are also passed as arg1
     * of the show-picker messages, and the picker sends its result back under that same code, so
     * one handler case serves both the click and the answer.
     */
    private static final int MESSAGE_EVENT_LAUNCH = 1;
    private static final int MESSAGE_EVENT_SELECT_ITEM = 2;
    private static final int MESSAGE_EVENT_SELECT_LOOP_MODE = 3;
    private static final int MESSAGE_EVENT_SELECT_WORK_START_DATE = 5;
    private static final int MESSAGE_EVENT_SELECT_LOOP_START_DATE = 6;
    private static final int MESSAGE_EVENT_SELECT_LOOP_END_DATE = 7;
    private static final int MESSAGE_EVENT_SELECT_WORK_START_TIME = 8;
    private static final int MESSAGE_EVENT_SELECT_WORK_END_TIME = 9;
    private static final int MESSAGE_EVENT_SHOW_DATE_PICKER = 10;
    private static final int MESSAGE_EVENT_SHOW_TIME_PICKER = 11;
    private static final int MESSAGE_EVENT_SHIFT_TRY_UPLOAD = 12;
    private static final int MESSAGE_EVENT_UPDATE_SAVE_SWITCH = 13;
    private static final String SHIFT_CONFLICT_DIALOG_TAG = "ShiftConflictDialog";

    private static final int DEFAULT_LOOP_MODE = 1; // acyclic
    /**
     * Upper bound on rows in the conflict list; the overlap-response case trims the returned list
     * in place to this size.
     */
    private static final int SHOW_MAX_CONFLICT_SIZE = 10;
    private static final int MINUTE_INTERVAL = 30;
    /**
     * Shown as the end time of a recurring shift whose work span ends exactly at midnight after
     * its start, where HH:mm formatting would print 00:00 instead.
     */
    private static final String END_THE_DAY = "24:00";
    /**
     * Values of mAddShiftStatus. INIT makes the next pass of message 106 an overlap query, and
     * UPLOAD makes it the real upload.
     */
    private static final int ADD_STATUS_INIT = 0;
    private static final int ADD_STATUS_CHECK_OVERLAP = 1;
    private static final int ADD_STATUS_CHECK_OVERLAP_PENDING = 2;
    private static final int ADD_STATUS_UPLOAD = 3;
    /**
     * Read once when the class is loaded and added to the keyboard height, so the spacer covers
     * both.
     */
    private static final int sStatusBarHeight = (int) DisplayUtil.getStatusBarHeight();

    /**
     * Pairs the result code and data Intent that a picker activity returns. It is written to and
     * read from a Parcel in the same order, code first and then the intent, and the two must stay
     * in step.
     */
    public static class ResourceResult implements Parcelable {
        public static final Parcelable.Creator<ResourceResult> CREATOR = new Parcelable.Creator<ResourceResult>() {
            public ResourceResult createFromParcel(Parcel in) {
                return new ResourceResult(in);
            }

            public ResourceResult[] newArray(int size) {
                return new ResourceResult[size];
            }
        };

        private int resultCode;

        private Intent intent;

        public ResourceResult(int result, @Nullable Intent data) {
            this.resultCode = result;
            this.intent = data;
        }

        protected ResourceResult(@NonNull Parcel in) {
            resultCode = in.readInt();
            intent = in.readParcelable(Intent.class.getClassLoader());
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(resultCode);
            dest.writeParcelable(intent, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getResultCode() {
            return resultCode;
        }


        public Intent getIntent() {
            return intent;
        }
    }

    /**
     * Passes the caller's Intent through unchanged and wraps whatever comes back in a
     * ResourceResult, so the callback sees the raw result code and extras.
     */
    public static class SimpleResourceContract extends ActivityResultContract<Intent, ResourceResult> {

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent input_intent) {
            return input_intent;
        }

        @Override
        public ResourceResult parseResult(int resultCode, @Nullable Intent intent) {
            return new ResourceResult(resultCode, intent);
        }
    }

    /**
     * Registered in onCreate, before the activity starts as the result API requires, and
     * unregistered and cleared in onDestroy.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * From the SplitFromLoop extra. When true, an acyclic upload passes null instead of mShiftBean
     * as its target shift.
     */
    private boolean mSplitFromLoop;
    /**
     * The beans as loaded from the intent or the server. Edits are applied to clones of them,
     * these originals are compared with the clones to detect changes, and after an upload they are
     * replaced by the server's copy for onDestroy to broadcast.
     */
    private ShiftBean mShiftBean = null;
    private ShiftLoopBean mShiftLoopBean = null;

    @BindView(R.id.upload_progress)
    ProgressBar progressBar;
    /**
     * Set by a successful upload reply. onDestroy broadcasts a MessageEvent only when this is
     * true.
     */
    private boolean mUpdated;
    private String mShiftId;
    private String mShiftLoopId;
    private String fleetId;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTimeFormat;
    /**
     * Set in initView: true when a shift bean, a loop bean, a shift id or a loop id came in with
     * the intent.
     */
    private boolean mEditMode;
    @BindView(R.id.tv_save)
    TextView saveTv;
    /**
     * From the ActionApplyMode extra, and forced to 2 when an existing non-recurring shift is
     * edited. Wherever it is 2, the loop mode is taken as 1 (acyclic) whatever the loop string
     * says.
     */
    private int mActionMode;
    @BindView(R.id.cb_sun)
    CheckBox sunCb;
    @BindView(R.id.cb_mon)
    CheckBox monCb;
    @BindView(R.id.cb_tues)
    CheckBox tuesCb;
    @BindView(R.id.cb_wed)
    CheckBox wedCb;
    @BindView(R.id.cb_thur)
    CheckBox thurCb;
    @BindView(R.id.cb_fri)
    CheckBox friCb;
    @BindView(R.id.cb_sat)
    CheckBox satCb;
    /**
     * Parallel lists filled by initWeekDayCheckBoxes. The box at index i stands for the weekday
     * number at the same index, with Sunday as 0 through Saturday as 6.
     */
    ArrayList<CheckBox> mWeekDayCheckBoxes = null;
    ArrayList<Integer> mWeekDays = null;
    @BindView(R.id.tv_start_time)
    TextInputEditText startTimeTv;
    @BindView(R.id.tv_end_time)
    TextView endTimeTv;
    @BindView(R.id.rb_next_day)
    RadioButton nextDayRb;
    @BindView(R.id.rb_that_day)
    RadioButton thatDayRb;
    @BindView(R.id.rg_next_day)
    RadioGroup nextDayRg;
    @BindView(R.id.etv_task_desp)
    EditText etv_taskDesp;
    @BindView(R.id.tv_driver_name)
    TextView driverNameTv;

    @BindView(R.id.tv_loop_start_date)
    TextView loopStartDateTv;
    @BindView(R.id.tv_loop_end_date)
    TextView loopEndDateTv;
    @BindView(R.id.tv_plate_number)
    TextView plateNumberTv;
    @BindView(R.id.til_start_time)
    TextInputLayout startTimeTil;
    @BindView(R.id.etv_location)
    EditText etv_location;
    @BindView(R.id.etv_supervisor)
    EditText etv_supervisor;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.ll_driver_container)
    ViewGroup driverContainerVg;
    @BindView(R.id.ll_vehicle_container)
    ViewGroup ll_vehicle_container;
    @BindView(R.id.rb_acyclic)
    RadioButton rb_acyclic;
    @BindView(R.id.rb_daily)
    RadioButton rb_daily;
    @BindView(R.id.rb_weekly)
    RadioButton rb_weekly;
    @BindView(R.id.tv_uneditable_loop_mode)
    TextView tv_uneditable_loop_mode;
    @BindView(R.id.tv_uneditable_plateNo)
    TextView tv_uneditable_plateNo;
    @BindView(R.id.ll_uneditable_container)
    ViewGroup ll_uneditable_container;
    @BindView(R.id.rg_loop_mode)
    RadioGroup loopModeRg;
    @BindView(R.id.ll_cyclic_date_container)
    ViewGroup cyclicDateContainerV;
    @BindView(R.id.gl_week_cb_container)
    ViewGroup weekCbContainerV;
    private KeyboardHeightProvider keyboardHeightProvider;
    private View mChildOfContent;
    @BindView(R.id.ll_conflicts_container)
    ViewGroup conflictsContainerVg;
    @BindView(R.id.lv_shift_conflicts)
    ListView conflictsLv;

    /**
     * Created in onCreate on the main looper and set to null in onDestroy, so callbacks that can
     * arrive late, such as picker results, check it before use.
     */
    private Handler mHandler = null;
    /**
     * Ids of the chosen driver and vehicle. The driver picker refuses to open until a vehicle id
     * is set, and a vehicle change can clear the driver id.
     */
    private String mSelectUserId;
    private String mSelectVehicleId;
    private VehicleBean mSelectedVehicleBean;
    /**
     * The query listener is created on first use inside the handler. The upload and overlap
     * listeners are created in onCreate and take mHandler, so the handler has to exist first.
     */
    private HttpManager.HttpListener mShiftQueryHttpListener;
    private HttpManager.HttpListener mShiftUploadHttpListener;
    private HttpManager.HttpListener mShiftOverlapHttpListener;
    /**
     * loopEndCalendar stays null until the user picks an end date or a loop bean supplies one;
     * getLoopEndDate then falls back to parsing the end-date label. workEndCalendar is created on
     * first need and refilled from the end-time label before each use.
     */
    private Calendar loopEndCalendar;
    private Calendar workEndCalendar;
    /**
     * Holds both the start date and the start time. Date picks, time picks and loaded beans all
     * write into this one instance, and it is the base for the end time and the loop dates.
     */
    private Calendar workStartCalendar;
    private int mLoopMode;
    /**
     * null for acyclic, "D" for daily and "W" for weekly, set only in setLoopModeView. Several
     * methods declare a local int with the same name, and there the field is reached as
     * this.shiftLoopMode.
     */
    private String shiftLoopMode;
    /**
     * Reset to INIT by tryUploadShift and set to UPLOAD when the overlap check finds no conflicts.
     */
    private int mAddShiftStatus = ADD_STATUS_INIT;
    /**
     * False while a request is in flight. Message 106 clears it; a reply, a refused edit or the
     * delayed switch message sets it again.
     */
    private boolean mEnableSave = true;

    /**
     * Turns radio changes into handler messages and acts only on the checked side, since a change
     * in a group also reports the button that was unchecked. Either day option re-renders the
     * acyclic date labels through the loop-start-date case with no calendar attached. The loop
     * mode buttons post modes 1, 2 and 3. setChecked calls made in code also arrive here when the
     * state changes, which is how loading a shift sets shiftLoopMode.
     */
    @OnCheckedChanged({R.id.rb_that_day, R.id.rb_next_day, R.id.rb_acyclic, R.id.rb_daily, R.id.rb_weekly})
    public void onGenderSelected(CompoundButton button, boolean checked) {
        if (DEBUG) {
            Log.d(TAG, "onGenderSelected button " + button + " checked " + checked);
        }
        Message message;
        switch (button.getId()) {
            case R.id.rb_that_day:
            case R.id.rb_next_day:
                if (checked) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SELECT_LOOP_START_DATE));
                }
                break;
            case R.id.rb_acyclic:
                if (checked) {
                    message = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_LOOP_MODE, 1, 0);
                    mHandler.sendMessage(message);
                }
                break;
            case R.id.rb_daily:
                if (checked) {
                    message = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_LOOP_MODE, 2, 0);
                    mHandler.sendMessage(message);
                }
                break;
            case R.id.rb_weekly:
                if (checked) {
                    message = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_LOOP_MODE, 3, 0);
                    mHandler.sendMessage(message);
                }
            default:
                break;
        }
    }

    /**
     * Routes clicks to handler messages instead of acting directly, so state changes happen in
     * handleMessage in posting order.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_save, R.id.tv_start_date,
            R.id.tv_loop_start_date, R.id.tv_loop_end_date, R.id.tv_start_time, R.id.tv_end_time,
            R.id.ll_driver_container, R.id.ll_vehicle_container})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
            case R.id.tv_loop_start_date:
            case R.id.tv_loop_end_date:
                // The end date of an acyclic shift is derived from its start and is not picked, so
                // clicking it keeps the label grey. Any other date label turns black when touched,
                // which also clears an orange error mark.
                int respMsgWhat = 0;
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    int shiftLoopMode = 1;
                    // Under action mode 2 the shift counts as acyclic here, whatever the loop
                    // string says.
                    if (mActionMode != 2) {
                        shiftLoopMode = ShiftHttpHelper.getLoopMode(this.shiftLoopMode);
                    }
                    if (v.getId() == R.id.tv_loop_end_date
                            && shiftLoopMode == 1) {
                        tv.setTextColor(getColor(R.color.text_light_grey_2));
                    } else {
                        tv.setTextColor(getColor(R.color.black3));
                    }
                }
                if (v.getId() == R.id.tv_start_date) {
                    respMsgWhat = MESSAGE_EVENT_SELECT_WORK_START_DATE;
                } else if (v.getId() == R.id.tv_loop_start_date) {
                    respMsgWhat = MESSAGE_EVENT_SELECT_LOOP_START_DATE;
                } else {
                    respMsgWhat = MESSAGE_EVENT_SELECT_LOOP_END_DATE;
                }
                if (respMsgWhat != 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_DATE_PICKER, respMsgWhat,
                            0));
                }
                break;
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                int resultN = 0;
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(getColor(R.color.black3));
                }
                if (v.getId() == R.id.tv_start_time) {
                    resultN = MESSAGE_EVENT_SELECT_WORK_START_TIME;
                } else {
                    resultN = MESSAGE_EVENT_SELECT_WORK_END_TIME;
                }
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_TIME_PICKER, resultN,
                        0));
                break;
            case R.id.tv_save:
                // A start that is not later than the current instant is refused with an error
                // under the start-time field. Otherwise the upload attempt is queued and any
                // earlier error is cleared.
                if (workStartCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHIFT_TRY_UPLOAD));
                    startTimeTil.setError(null);
                } else {
                    startTimeTil.setError(getString(R.string.shift_start_time_invaild));
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_driver_container:
            case R.id.ll_vehicle_container:
                // arg1 2 opens the vehicle picker and arg1 1 the driver picker.
                if (v.getId() == R.id.ll_vehicle_container) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_LAUNCH, 2, 0));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_LAUNCH, 1, 0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lays out the form for one loop mode and records the matching loop string. Mode 1: a new
     * shift whose start has already passed shows today's date, the weekday boxes hide, the
     * same-day/next-day choice appears with same day checked, and the grey end date is taken from
     * the start. Modes 2 and 3 show the start date, and the end date is the picked loopEndCalendar
     * or a default one day (daily) or six days (weekly) after the start. Any other value changes
     * nothing.
     */
    private void setLoopModeView(int loopMode) {
        if (loopMode == 1) {
            DateFormat dateFormat = FMApplication.getSimpleDateFormat();
            if (!mEditMode) {
                Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
                if (currentCalendar.after(workStartCalendar)) {
                    // a new shift shows today's date when its start lies in the past
                    setAcyclicShiftDateView(currentCalendar.getTimeInMillis() / 1000);
                }
            } else {
                setAcyclicShiftDateView(workStartCalendar.getTimeInMillis() / 1000);
            }
            weekCbContainerV.setVisibility(View.GONE);
            shiftLoopMode = null;
            nextDayRg.setVisibility(View.VISIBLE);
            nextDayRg.setFocusable(true);
            nextDayRg.setClickable(true);
            // Checking same day can fire onGenderSelected when the state changes, which posts a
            // loop-start-date message without a calendar and redraws the acyclic date labels.
            thatDayRb.setChecked(true);
            Date endDate = new Date(workStartCalendar.getTimeInMillis());
            if (nextDayRb.isChecked()) {
                endDate.setTime(endDate.getTime() + 86400000L);
            }
            loopEndDateTv.setText(dateFormat.format(endDate));
            loopEndDateTv.setTextColor(getColor(R.color.text_light_grey_2));
        } else if (loopMode == 2 || loopMode == 3) {
            if (loopMode == 2) {
                weekCbContainerV.setVisibility(View.GONE);
                shiftLoopMode = "D";
            } else {
                weekCbContainerV.setVisibility(View.VISIBLE);
                shiftLoopMode = "W";
            }
            DateFormat dateFormat = FMApplication.getSimpleDateFormat();
            loopStartDateTv.setText(dateFormat.format(workStartCalendar.getTime()));
            loopEndDateTv.setTextColor(getColor(R.color.black3));
            if (loopEndCalendar != null) {
                loopEndDateTv.setText(dateFormat.format(loopEndCalendar.getTime()));
            } else {
                Calendar tmpEndCalendar = Calendar.getInstance();
                tmpEndCalendar.setTimeInMillis(workStartCalendar.getTimeInMillis());
                // The weekly default spans seven days counting both ends: a start on a Monday
                // shows the following Sunday. The daily default shows the next day.
                int offsetDay = 6;
                if (loopMode == 2) {
                    offsetDay = 1;
                }
                tmpEndCalendar.add(Calendar.DAY_OF_MONTH, offsetDay);
                loopEndDateTv.setText(dateFormat.format(tmpEndCalendar.getTime()));
            }
            // INVISIBLE keeps the group's space in the layout, and focus and clicks are turned off
            // along with it.
            nextDayRg.setVisibility(View.INVISIBLE);
            nextDayRg.setFocusable(false);
            nextDayRg.setClickable(false);
        }
    }

    /**
     * Returns the weekday numbers (Sunday 0) of the checked boxes in box order, or null rather
     * than an empty list when none is checked; callers test for null. Example: Monday and Friday
     * checked gives [1, 5].
     */
    private List<Integer> getSelectedWeekDay() {
        List<Integer> selectedWeekDays = null;
        for (int i = 0; i < mWeekDayCheckBoxes.size(); i++) {
            if (mWeekDayCheckBoxes.get(i).isChecked()) {
                if (selectedWeekDays == null) {
                    selectedWeekDays = new LinkedList<>();
                }
                selectedWeekDays.add(mWeekDays.get(i));
            }
        }
        return selectedWeekDays;
    }

    /**
     * Linear search that compares int values, so distinct Integer objects with the same value
     * still match. Returns the first matching index or -1. Example: [0, 3, 5] searched for 3 gives
     * 1.
     */
    public static int findInteger(@NonNull List<Integer> integerList, Integer target) {
        int index = 0;
        for (Integer value : integerList) {
            if (value.intValue() == target.intValue()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Checks each box whose weekday number is in the list and unchecks the rest. Does nothing
     * unless both parallel lists exist and have equal sizes. The list passed in must not be null.
     */
    private void setSelectedWeekDay(List<Integer> selectedWeekDays) {
        int i = 0;
        if (mWeekDayCheckBoxes != null && mWeekDays != null &&
                mWeekDayCheckBoxes.size() == mWeekDays.size()) {
            for (CheckBox checkBox : mWeekDayCheckBoxes) {
                checkBox.setChecked(findInteger(selectedWeekDays, mWeekDays.get(i)) > -1);
                i++;
            }
        }
    }

    /**
     * Builds the end instant from an end time parsed as hours and minutes on the epoch day. Hour
     * and minute are placed on the start's date, one day is added for an acyclic next-day shift,
     * and further days for each day the parsed value lies past its first day of the year. Example:
     * the lenient default SimpleDateFormat reads 24:00 as midnight on the second day, so offsetDay
     * is 1 and a start of 08:00 gets an end of 00:00 on the next date.
     */
    private void setWorkEndTime(@NonNull Calendar calendar,@NonNull Date endTimeDate) {
        calendar.setTime(endTimeDate);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int offsetDay = calendar.get(Calendar.DAY_OF_YEAR) - 1;
        calendar.set(Calendar.YEAR, workStartCalendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, workStartCalendar.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, workStartCalendar.get(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int shiftLoopMode = 1;
        if (mActionMode != 2) {
            shiftLoopMode = ShiftHttpHelper.getLoopMode(this.shiftLoopMode);
        }
        if (nextDayRb.isChecked() && shiftLoopMode == 1) {
            calendar.add(Calendar.DATE, 1);
        }
        if (offsetDay > 0) {
            calendar.add(Calendar.DATE, offsetDay);
            if (DEBUG) {
                Log.d(TAG, "endTimeTv " + endTimeTv.getText().toString() +
                        " parsed info " + FMApplication.getMediumDateFormat().format(calendar.getTime())
                        + " hourOfDay " + hourOfDay
                );
            }
        }
    }

    /**
     * Parses the end-time label with the HH:mm format and applies it to the calendar. A null parse
     * leaves the calendar unchanged, and unparsable text throws ParseException to the caller.
     */
    private void setWorkEndTime(@NonNull Calendar calendar) throws ParseException {
        Date endTimeDate = mTimeFormat.parse(endTimeTv.getText().toString());
        if (DEBUG) {
            if (endTimeDate != null) {
                Log.d(TAG, "endTimeTv " + endTimeTv.getText().toString() +
                        " parsed info " + FMApplication.getMediumDateFormat().format(endTimeDate.getTime())
                );
            }
        }
        if (endTimeDate != null) {
            setWorkEndTime(calendar, endTimeDate);
        }
    }

    /**
     * Greys the end-date label in acyclic mode; other modes leave its colour as it is.
     */
    private void setEndDateView(int loopMode) {
        if (loopMode == 1) {
            loopEndDateTv.setTextColor(getColor(R.color.text_light_grey_2));
        }
    }

    /**
     * Registers the picker launcher, builds the handler that holds the form logic, creates the
     * HTTP listeners and formats, starts the keyboard watcher after layout, then fills the form
     * through initView. initView sends handler messages, so the handler has to be built before it
     * is called.
     */
    @Override
    // use default format
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_add);
        mLauncher = registerForActivityResult(new SimpleResourceContract(),
                new ActivityResultCallback<ResourceResult>() {
                    @Override
                    public void onActivityResult(ResourceResult result) {
                        // Only result code 1 counts as a selection. A VehicleId extra takes
                        // precedence over a DriverId, and the chosen values travel in the message
                        // Bundle so the handler applies them on the main thread.
                        if (result.getResultCode() == 1) {
                            Log.d(TAG, " receive activity result " + result.getIntent());
                            String vehicleId = result.getIntent().getStringExtra("VehicleId");
                            Message message = null;
                            if (mHandler != null ) {
                                if (vehicleId != null) {
                                    message = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_ITEM, 2, 0);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("VehicleId", vehicleId);
                                    bundle.putString("PlateNo", result.getIntent().getStringExtra("PlateNo"));
                                    bundle.putSerializable("ObjectBean", result.getIntent().getSerializableExtra("ObjectBean"));
                                    message.setData(bundle);
                                } else if (result.getIntent().getStringExtra("DriverId") != null) {
                                    String userId = result.getIntent().getStringExtra("DriverId");
                                    if (userId != null && !userId.isEmpty()) {
                                        message = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_ITEM, 1, 0);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("DriverId", userId);
                                        bundle.putString("UserName", result.getIntent().getStringExtra("UserName"));
                                        message.setData(bundle);
                                    }
                                }
                                if (message != null) {
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                });
        mHandler = new Handler(getMainLooper()) {
            @Override
            @SuppressLint({"HandlerLeak", "SetTextI18n"})
            public void handleMessage(@NonNull Message msg) {
                if (DEBUG) {
                    Log.d(TAG, "handleMessage " + msg.what + " , arg1 = " + msg.arg1);
                }
                Intent intent = null;
                Bundle bundle = null;
                switch (msg.what) {
                    // The vehicle picker (arg1 2) is single-choice and disables vehicles without a
                    // permitted driver. The driver picker (arg1 1) needs a vehicle id first,
                    // otherwise a toast asks for one. When the vehicle bean is known, that
                    // vehicle's permitted drivers are handed to FMApplication and its fleet name
                    // is passed along. The shared extras and the launch happen only when an intent
                    // was built.
                    case MESSAGE_EVENT_LAUNCH:
                        bundle = new Bundle();
                        if (msg.arg1 == 2) {
                            intent = new Intent(getBaseContext(), VehicleListSelectActivity.class);
                            bundle.putString("title", getString(R.string.select_vehicle));
                            bundle.putBoolean("DisableVehicleWithoutPermitDriver", true);
                            bundle.putBoolean("DisableGoDetail", true);
                            bundle.putBoolean("DisableShowBindStatus", true);
                            bundle.putBoolean("AutoBackOnSelected", true);
                            bundle.putBoolean("DrawSelector", true);
                            bundle.putInt("ChoiceMode", ListView.CHOICE_MODE_SINGLE);
                        } else if(msg.arg1 == 1) {
                            if(mSelectVehicleId != null &&
                                    !mSelectVehicleId.isEmpty()) {
                                intent = new Intent(getBaseContext(), PermitUserPresenterActivity.class);
                                bundle.putString("title", getString(R.string.select_driver));
                                bundle.putBoolean("DisableShowFRStatus", true);
                                bundle.putBoolean("AutoBackOnSelected", true);
                                if (mSelectedVehicleBean != null){
                                    List<Driver> driverList = mSelectedVehicleBean.getDriver();
                                    FMApplication.setPermitDrivers(driverList);
                                    bundle.putString("FleetName",
                                            mSelectedVehicleBean.getFleetName());
                                    bundle.putString("OpaqueID", driverList.toString());
                                }
                                bundle.putString("VehicleId", mSelectVehicleId);
                            }else{
                                FMApplication.showToast(R.string.remind_select_vehicle_then_driver);
                            }
                        }
                        if (intent != null) {
                            bundle.putString("FleetId", fleetId);
                            bundle.putBoolean("EnableSendResult", true);
                            bundle.putBoolean("DisableGoDetail", true);
                            bundle.putBoolean("DrawSelector", true);
                            intent.putExtras(bundle);
                            mLauncher.launch(intent);
                        }
                        break;
                    // A driver result stores the id and shows the name. A vehicle result stores
                    // the id and plate, and an earlier driver choice is dropped when the new
                    // vehicle does not permit that driver.
                    case MESSAGE_EVENT_SELECT_ITEM:
                        bundle = msg.getData();
                        if (msg.arg1 == 1) {
                            String driverId = bundle.getString("DriverId", null);
                            if (driverId != null) {
                                mSelectUserId = driverId;
                                String userName = bundle.getString("UserName", null);
                                driverNameTv.setText(userName);
                            }
                        } else if (msg.arg1 == 2) {
                            String vehicleId = bundle.getString("VehicleId", null);
                            if (vehicleId != null) {
                                mSelectVehicleId = vehicleId;
                                String plateNo = bundle.getString("PlateNo", null);
                                plateNumberTv.setText(plateNo);
                            }
                            VehicleBean vehicleBean = (VehicleBean)
                                    bundle.getSerializable("ObjectBean");
                            if(!TextUtils.isEmpty(mSelectUserId) &&
                                    !vehicleBean.isPermitDriver(mSelectUserId)){
                                mSelectUserId = null;
                                driverNameTv.setText("");
                            }
                            mSelectedVehicleBean = vehicleBean;
                        }
                        break;
                    // A picked date arrives in msg.obj as a midnight Calendar, and only year,
                    // month and day are copied into the start, keeping its hour and minute. For
                    // acyclic shifts both date labels are redrawn; for recurring ones only the
                    // loop start label, and only for the loop-start message. An end-date pick
                    // becomes loopEndCalendar. With no calendar attached, as the day radios post
                    // it, an acyclic shift only has its date labels refreshed.
                    case MESSAGE_EVENT_SELECT_WORK_START_DATE:
                    case MESSAGE_EVENT_SELECT_LOOP_START_DATE:
                    case MESSAGE_EVENT_SELECT_LOOP_END_DATE:
                        int shiftLoopMode = 1;
                        if (mActionMode != 2) {
                            shiftLoopMode = ShiftHttpHelper.getLoopMode(ShiftAddActivity.this.shiftLoopMode);
                        }
                        if (msg.obj != null) {
                            Calendar calendar = (Calendar) msg.obj;
                            DateFormat df = mDateFormat;
                            if (msg.what == MESSAGE_EVENT_SELECT_WORK_START_DATE ||
                                    msg.what == MESSAGE_EVENT_SELECT_LOOP_START_DATE) {
                                workStartCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DATE));
                                if (shiftLoopMode == 1) {
                                    setAcyclicShiftDateView(workStartCalendar.getTimeInMillis() / 1000);
                                } else if (msg.what != MESSAGE_EVENT_SELECT_WORK_START_DATE) {
                                    loopStartDateTv.setText(df.format(workStartCalendar.getTime()));
                                }
                            } else {
                                loopEndCalendar = calendar;
                                loopEndDateTv.setText(df.format(loopEndCalendar.getTime()));
                            }
                        } else {
                            if (msg.what == MESSAGE_EVENT_SELECT_LOOP_START_DATE) {
                                if (shiftLoopMode == 1) {
                                    setAcyclicShiftDateView(workStartCalendar.getTimeInMillis() / 1000);
                                }
                            }
                        }
                        break;
                    case MESSAGE_EVENT_SELECT_LOOP_MODE: {
                        setLoopModeView(msg.arg1);
                    }
                    break;
                    // The time picker's hour and minute come as arg1 and arg2.
                    case MESSAGE_EVENT_SELECT_WORK_START_TIME:
                        workStartCalendar.set(Calendar.HOUR_OF_DAY, msg.arg1);
                        workStartCalendar.set(Calendar.MINUTE, msg.arg2);
                        // The start time lives in the calendar and is echoed from it. The end
                        // time, in the next case, is kept only as label text and parsed again
                        // whenever it is needed.
                        startTimeTv.setText(mTimeFormat.format(workStartCalendar.getTime()));
                        break;
                    case MESSAGE_EVENT_SELECT_WORK_END_TIME:
                        endTimeTv.setText(String.format(Locale.getDefault(), "%02d:%02d", msg.arg1, msg.arg2));
                        break;
                    case 70:
                        finish();
                        break;
                    case 126:
                        // upload response
                        progressBar.setVisibility(View.GONE);
                        // Clears the busy state first and cancels the pending delayed re-enable,
                        // whatever the outcome.
                        mEnableSave = true;
                        mHandler.removeMessages(MESSAGE_EVENT_UPDATE_SAVE_SWITCH);
                        if (msg.arg1 == 1) {
                            mUpdated = true;
                            String respBody = (String) msg.obj;
                            List<ShiftLoopBean> shiftLoopBeanList = new LinkedList<>();
                            List<ShiftBean> shiftBeanList = new LinkedList<>();
                            if (respBody != null) {
                                if (DEBUG) {
                                    Log.d(TAG, "MESSAGE_SHIFT_RESPONSE_UPLOAD_SHIFT_INFO success " + respBody);
                                }
                                // The reply may be one JSON object or an array. An item with an
                                // empty Id but a LoopId becomes a loop bean, an item with an Id
                                // becomes a shift bean, and any other item is skipped.
                                Object object = JSON.parse(respBody);
                                if (object instanceof JSONObject) {
                                    JSONObject obj = (JSONObject) object;
                                    if ((obj.getString("Id") == null || obj.getString("Id").isEmpty())
                                            && (obj.getString("LoopId") != null &&
                                            !obj.getString("LoopId").isEmpty())) {
                                        ShiftLoopBean shiftLoopBean = obj.toJavaObject(ShiftLoopBean.class);
                                        shiftLoopBeanList.add(shiftLoopBean);
                                    } else if (obj.getString("Id") != null &&
                                            !obj.getString("Id").isEmpty()) {
                                        ShiftBean shiftBean = obj.toJavaObject(ShiftBean.class);
                                        shiftBeanList.add(shiftBean);
                                    }
                                } else if (object instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) object;
                                    JSONObject obj;
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        obj = jsonArray.getJSONObject(i);
                                        if ((obj.getString("Id") == null || obj.getString("Id").isEmpty()) &&
                                                (obj.getString("LoopId") != null &&
                                                        !obj.getString("LoopId").isEmpty())) {
                                            ShiftLoopBean shiftLoopBean =
                                                    obj.toJavaObject(ShiftLoopBean.class);
                                            shiftLoopBeanList.add(shiftLoopBean);
                                        } else if (obj.getString("Id") != null &&
                                                !obj.getString("Id").isEmpty()) {
                                            ShiftBean shiftBean = obj.toJavaObject(ShiftBean.class);
                                            shiftBeanList.add(shiftBean);
                                        }
                                    }
                                }
                            }
                            // With nothing usable in the reply, the handler returns without
                            // closing the form, although mUpdated is already set.
                            if(shiftBeanList.isEmpty() && shiftLoopBeanList.isEmpty()){
                                FMApplication.showToast(R.string.empty_list);
                                return;
                            }
                            ShiftLoopBean shiftLoopBean = (shiftLoopBeanList.isEmpty()) ? null :
                                    shiftLoopBeanList.get(0);
                            ShiftBean shiftBean = (shiftBeanList.isEmpty()) ? null :
                                    shiftBeanList.get(0);
                            // The first loop bean replaces the stored one when its LoopId matches
                            // mShiftLoopId, when none was stored, or when it was the only loop
                            // bean returned. The first shift replaces mShiftBean when the ids
                            // match or none was stored. onDestroy broadcasts whatever is stored
                            // after this.
                            if ((shiftLoopBean != null &&
                                    shiftLoopBean.getLoopId() != null &&
                                    !shiftLoopBean.getLoopId().isEmpty() &&
                                    shiftLoopBean.getLoopId().equals(mShiftLoopId)) ||
                                    mShiftLoopBean == null ||
                                    shiftLoopBeanList.size() == 1) {
                                if (DEBUG) {
                                    Log.d(TAG, "will update shift loop "
                                            + JSON.toJSONString(shiftLoopBean) + " old value " +
                                            ((mShiftLoopBean != null) ?
                                                    JSON.toJSONString(mShiftLoopBean) : "NA"));
                                }
                                mShiftLoopBean = shiftLoopBean;
                            }
                            if (shiftBean != null &&
                                    shiftBean.getId() != null &&
                                    !shiftBean.getId().isEmpty() &&
                                    (shiftBean.getId().equals(mShiftId) || mShiftBean == null)) {
                                if (DEBUG) {
                                    Log.d(TAG, "will update shift " + JSON.toJSONString(shiftBean) +
                                            " old value " +
                                            ((mShiftBean != null) ?
                                                    JSON.toJSONString(mShiftBean) : "NA"));
                                }
                                mShiftBean = shiftBean;
                            }
                            FMApplication.showToast(R.string.upload_shift_info_success);
                            finish();
                        } else {
                            // The server's error message, when present, is appended to the failure
                            // text.
                            String strResult = getString(R.string.fail_to_upload_shift_info);
                            bundle = msg.getData();
                            if (bundle != null) {
                                if (bundle.getString("ErrorMessage") != null) {
                                    strResult += bundle.getString("ErrorMessage");
                                }
                            }
                            FMApplication.showToast(strResult);
                        }
                        break;
                    case 101:
                        // query a shift by its id
                        if (mShiftQueryHttpListener == null) {
                            mShiftQueryHttpListener = BaseHttpHelper.newInstance(101, this);
                        }
                        // Sends the query with the login token saved in shared preferences;
                        // msg.obj must be the shift id as a String, otherwise nothing is sent.
                        if (msg.obj instanceof String) {
                            SharedPreferences sharedPreferences = FMApplication.getSharedPreferences();
                            String token = sharedPreferences.getString("token", null);
                            progressBar.setVisibility(View.VISIBLE);
                            ShiftHttpHelper.handleQueryShift(mShiftQueryHttpListener,
                                    token, (String) msg.obj);
                        }
                        break;
                    case 121:
                        // shift query response
                        progressBar.setVisibility(View.GONE);
                        // On success the first shift becomes mShiftBean, the start calendar is
                        // worked out again from it, and the form is filled. An empty list means
                        // the id no longer matches a shift.
                        if (msg.arg1 == 1) {
                            List<ShiftBean> shiftBeans = (List<ShiftBean>) msg.obj;
                            if (shiftBeans != null && !shiftBeans.isEmpty()) {
                                mShiftBean = shiftBeans.get(0);
                                setWorkStartTime(workStartCalendar, mShiftBean, mShiftLoopBean,
                                        mActionMode);
                                setShiftInfoView(mShiftBean, mShiftLoopBean);
                            } else {
                                FMApplication.showToast(getString(R.string.remind_shift_id_invalid_maybe_deleted));
                            }
                        } else if (msg.arg1 == 2) {
                            bundle = msg.getData();
                            String errTips = getString(R.string.fail_to_query_shift_info);
                            if (bundle != null) {
                                errTips += bundle.getString("ErrorMessage", "");
                            }
                            FMApplication.showToast(errTips);
                        }
                        break;
                    // Action mode 2 forces mode 1 before the picker works out its limits.
                    case MESSAGE_EVENT_SHOW_TIME_PICKER:
                        shiftLoopMode = 1;
                        if (mActionMode != 2) {
                            shiftLoopMode = ShiftHttpHelper.getLoopMode(ShiftAddActivity.this.shiftLoopMode);
                        }
                        showTimePickerDialog(msg.arg1, shiftLoopMode);
                        break;
                    case MESSAGE_EVENT_SHOW_DATE_PICKER:
                        shiftLoopMode = 1;
                        if (mActionMode != 2) {
                            shiftLoopMode = ShiftHttpHelper.getLoopMode(ShiftAddActivity.this.shiftLoopMode);
                        }
                        // An acyclic shift has no end date to pick: its end is computed from the
                        // start and the end-time label and shown in a toast instead. A parse
                        // failure is printed, and the toast then shows the calendar as it stands.
                        if (msg.arg1 == MESSAGE_EVENT_SELECT_LOOP_END_DATE &&
                                shiftLoopMode == 1) {
                            Calendar calendar = workEndCalendar != null ?
                                    workEndCalendar : Calendar.getInstance();
                            try {
                                setWorkEndTime(calendar);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String strRemind = String.format(Locale.getDefault(), "%s %s",
                                    getString(R.string.remind_shift_end_date),
                                    mDateFormat.format(calendar.getTime()));
                            FMApplication.showToast(strRemind);
                        } else {
                            showDatePicker(msg.arg1, shiftLoopMode);
                        }
                        break;
                    case MESSAGE_EVENT_SHIFT_TRY_UPLOAD:
                        // A save click while a request is in flight only gets a wait toast.
                        if (mEnableSave) {
                            tryUploadShift();
                        } else {
                            FMApplication.showToast(R.string.remind_wait_for_save);
                        }
                        break;
                    case MESSAGE_EVENT_UPDATE_SAVE_SWITCH:
                        // arg1 0 disables saving and any other value enables it; the delayed
                        // message posted by case 106 carries 1.
                        mEnableSave = (msg.arg1 == 0) ? false : true;
                        break;
                    case 128:
                        // overlap check response
                        if (msg.arg1 == 1) {
                            // No conflicts moves the status to UPLOAD and posts 106 again, which
                            // now uploads instead of checking. Conflicts are listed and the
                            // conflict dialog shown, and saving is enabled again so the user can
                            // rearrange the shift and retry.
                            List<ShiftBean> shiftBeans = (List<ShiftBean>) msg.obj;
                            if (shiftBeans == null || shiftBeans.isEmpty()) {
                                conflictsContainerVg.setVisibility(View.GONE);
                                mAddShiftStatus = ADD_STATUS_UPLOAD;
                                mHandler.sendMessage(mHandler.obtainMessage(106));
                            } else {
                                conflictsContainerVg.setVisibility(View.VISIBLE);
                                // Trims in place to ten rows: with 15 conflicts, indices 9 to 13
                                // are cleared, leaving the first nine and the last one.
                                if (shiftBeans.size() > SHOW_MAX_CONFLICT_SIZE) {
                                    shiftBeans.subList(SHOW_MAX_CONFLICT_SIZE - 1,
                                            shiftBeans.size() - 1).clear();
                                }
                                ShiftBriefInfoAdapter shiftBriefInfoAdapter =
                                        new ShiftBriefInfoAdapter(getBaseContext(), shiftBeans);
                                conflictsLv.setAdapter(shiftBriefInfoAdapter);
                                progressBar.setVisibility(View.GONE);
                                showShiftConflictDialog();
                                mEnableSave = true;
                                removeMessages(MESSAGE_EVENT_UPDATE_SAVE_SWITCH);
                            }
                        } else {
                            mEnableSave = true;
                            removeMessages(MESSAGE_EVENT_UPDATE_SAVE_SWITCH);
                            progressBar.setVisibility(View.GONE);
                            String resultStr = getString(R.string.fail_to_query_overlap_between_shifts);
                            bundle = msg.getData();
                            if (bundle != null) {
                                String errorMsg = bundle.getString("ErrorMessage", null);
                                if (errorMsg != null && !errorMsg.isEmpty()) {
                                    resultStr += errorMsg;
                                }
                            }
                            // Errors are shown unless arg2 marks an expired login.
                            if (!BaseHttpHelper.isLoginExpired(msg.arg2)) {
                                FMApplication.showToast(resultStr);
                            }
                        }
                        break;
                    case 106:
                        // start the overlap check or the upload
                        progressBar.setVisibility(View.VISIBLE);
                        // Each pass disables saving and schedules its re-enable 30 s later, and
                        // replies cancel that message. requireUploadShift runs the overlap check
                        // unless the status is UPLOAD.
                        requireUploadShift(mAddShiftStatus != ADD_STATUS_UPLOAD);
                        mEnableSave = false;
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MESSAGE_EVENT_UPDATE_SAVE_SWITCH, 1, 0), 30000L);
                        break;
                    default:
                        break;
                }
            }
        };
        // Both listeners are given mHandler, so their replies are handled in handleMessage.
        mShiftUploadHttpListener = BaseHttpHelper.newInstance(117, mHandler);
        mShiftOverlapHttpListener = BaseHttpHelper.newInstance(119, mHandler);
        // Date labels use yyyy-MM-dd and time labels HH:mm, and these same formats parse the
        // labels back. Changing a pattern therefore changes both what is shown and what is read.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mTimeFormat = new SimpleDateFormat("HH:mm");
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        FrameLayout frameLayout = findViewById(android.R.id.content);
        mChildOfContent = frameLayout.getChildAt(0);
        // Started through post so it runs after the content view has been attached and laid out.
        mChildOfContent.post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        initView();
    }

    /**
     * The observer is removed while paused and set again on resume, so keyboard changes move the
     * spacer only while the activity is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * Stops the keyboard provider and drops pending handler messages before broadcasting, so no
     * queued message runs after destroy. After a successful upload, an acyclic shift is posted as
     * added or date-changed. A recurring one is wrapped in a new ShiftBean carrying the shift id,
     * fleet and loop bean, and posted as added, plus date-changed when editing.
     */
    @Override
    public void onDestroy() {
        keyboardHeightProvider.close();
        keyboardHeightProvider = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mUpdated) {
            if (!mEditMode) {
                if (mShiftBean != null && !mShiftBean.isLoop()) {
                    postMessageEvent(new MessageEvent("AcyclicShiftAdd", mShiftBean));
                } else if (mShiftLoopBean != null) {
                    ShiftBean shiftBean = new ShiftBean();
                    shiftBean.setId(mShiftId);
                    shiftBean.setFleetId(fleetId);
                    shiftBean.setLoopId(mShiftLoopBean.getLoopId());
                    shiftBean.setLoopBean(mShiftLoopBean);
                    shiftBean.setLoopMode(mShiftLoopBean.getLoopMode());
                    postMessageEvent(new MessageEvent("CyclicShiftAdd", shiftBean));
                } else if (DEBUG) {
                    Log.d(TAG, "seem do nothing");
                }
            } else {
                if (mShiftBean != null && !mShiftBean.isLoop()) {
                    postMessageEvent(new MessageEvent("AcyclicShiftDateChange", mShiftBean));
                } else if (mShiftLoopBean != null) {
                    ShiftBean shiftBean = new ShiftBean();
                    shiftBean.setId(mShiftId);
                    shiftBean.setFleetId(fleetId);
                    shiftBean.setLoopId(mShiftLoopBean.getLoopId());
                    shiftBean.setLoopBean(mShiftLoopBean);
                    shiftBean.setLoopMode(mShiftLoopBean.getLoopMode());
                    postMessageEvent(new MessageEvent("CyclicShiftAdd", shiftBean));
                    postMessageEvent(new MessageEvent("CyclicShiftDateChange", shiftBean));
                }
            }
        }
        if (mLauncher != null) {
            mLauncher.unregister();
            mLauncher = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the given text with Save and Edit buttons. Save is given a 106 message and Edit none,
     * and both use this activity as listener, which dismisses the dialog.
     */
    private void showConfirmUploadDialog(@NonNull String errorInfo) {
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(errorInfo);
        Message message = mHandler.obtainMessage(106);
        builder.setPositiveButton(getString(R.string.save), message, this);
        builder.setNegativeButton(getString(R.string.edit), null, this);
        builder.show(getSupportFragmentManager(), "ShiftUploadConfirm");
    }

    /**
     * View details opens ShiftDetailActivity at the start time with whichever beans are present
     * and closes this form. The other button is given message 70, whose handler case finishes the
     * activity.
     */
    private void showShiftSaveSuccessfullyDialog(ShiftBean shiftBean, ShiftLoopBean shiftLoopBean) {
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        builder.setTitle(getString(R.string.save_success));
        builder.setMessage(getString(R.string.the_shift_has_been_saved));
        builder.setPositiveButton(getString(R.string.view_details), null,
                new BaseDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(DialogFragment dialog, Message message) {
                        dialog.dismissAllowingStateLoss();
                        Intent intent = new Intent(getBaseContext(), ShiftDetailActivity.class);
                        intent.putExtra("TimestampFrom", workStartCalendar.getTimeInMillis() / 1000);
                        if (shiftBean != null) {
                            intent.putExtra("ShiftId", shiftBean.getId());
                            intent.putExtra("ShiftBean", shiftBean);
                        }
                        if (shiftLoopBean != null) {
                            intent.putExtra("ShiftLoopBean", shiftLoopBean);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
        Message negativeMessage = mHandler.obtainMessage(70);
        builder.setNegativeButton(getString(R.string.back_browse_shifts), negativeMessage,
                this);
        builder.show(getSupportFragmentManager(), "ShiftUploadSuccess");
    }

    /**
     * Keeps a single conflict dialog: a new one is built only when no dialog with this tag is
     * currently showing. Rearrange only dismisses, so the user stays on the form; the escape
     * button is given message 70.
     */
    private void showShiftConflictDialog() {
        ConfirmDialogFragment fragment = (ConfirmDialogFragment) getSupportFragmentManager().
                findFragmentByTag(SHIFT_CONFLICT_DIALOG_TAG);
        if (fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
            ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
            builder.setTitle(getString(R.string.shift_conflict));
            builder.setMessage(getString(R.string.message_shift_conflicts) + getString(R.string.fail_to_upload_shift_info));
            builder.setPositiveButton(getString(R.string.rearrange_shift), null, this);
            Message negativeMessage = mHandler.obtainMessage(70);
            builder.setNegativeButton(getString(R.string.escape), negativeMessage, this);
            builder.show(getSupportFragmentManager(), SHIFT_CONFLICT_DIALOG_TAG);
        }
    }

    /**
     * Opens on the date being edited: the start for either start code, otherwise the picked end or
     * the end parsed from its label; with none of these no picker appears. The chosen day is sent
     * back under the same code as a midnight Calendar. Start dates cannot be before today, and end
     * dates cannot be before the later of today and the start.
     */
    private void showDatePicker(int respWhat, int shiftLoopMode) {
        Calendar selectedCalendar = null;
        if (respWhat == MESSAGE_EVENT_SELECT_WORK_START_DATE ||
                respWhat == MESSAGE_EVENT_SELECT_LOOP_START_DATE) {
            selectedCalendar = workStartCalendar;
        } else if (respWhat == MESSAGE_EVENT_SELECT_LOOP_END_DATE) {
            if (loopEndCalendar != null) {
                selectedCalendar = loopEndCalendar;
            } else {
                Date endDate = getLoopEndDate();
                if (endDate != null) {
                    selectedCalendar = Calendar.getInstance();
                    selectedCalendar.setTime(endDate);
                }
            }
        }
        if (selectedCalendar != null) {
            DatePickerDialog d = new DatePickerDialog(this, (v, year, month, dayOfMonth) -> {
                if (DEBUG) {
                    Log.d(TAG, "onDateSet " + year + " month " + month + " dayOfMonth " + dayOfMonth);
                }
                Calendar tmpCalender = Calendar.getInstance(Locale.getDefault());
                tmpCalender.set(year, month, dayOfMonth, 0, 0, 0);
                tmpCalender.set(Calendar.MILLISECOND, 0);
                if (mHandler != null) {
                    Message messageDate = mHandler.obtainMessage(respWhat);
                    messageDate.obj = tmpCalender;
                    mHandler.sendMessage(messageDate);
                }
            }, selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH));
            Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
            if (respWhat == MESSAGE_EVENT_SELECT_WORK_START_DATE ||
                    respWhat == MESSAGE_EVENT_SELECT_LOOP_START_DATE) {
                d.setMinDate(currentCalendar.getTimeInMillis());
            } else {
                if (workStartCalendar != null && workStartCalendar.after(currentCalendar)) {
                    d.setMinDate(workStartCalendar.getTimeInMillis());
                } else {
                    d.setMinDate(currentCalendar.getTimeInMillis());
                }
            }
            d.showNow(getSupportFragmentManager(), "DatePicker");
        }
    }

    /**
     * Sets the time picker's limits before showing it. Editing the end first refreshes
     * workEndCalendar from its label, and unless the shift is acyclic next-day the minimum is one
     * minute after the start. When the time being edited falls on today's date, for new or acyclic
     * shifts, the minimum becomes one minute past now instead, e.g. 14:06 at 14:05. The chosen
     * hour and minute come back as arg1 and arg2 under respWhat.
     */
    private void showTimePickerDialog(int respWhat, int shiftLoopMode) {
        if (DEBUG) {
            Log.d(TAG, " showTimePickerDialog " + respWhat);
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int minHour = 0;
        int minMin = 0;
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        if (respWhat == MESSAGE_EVENT_SELECT_WORK_END_TIME) {
            if (workEndCalendar == null) {
                workEndCalendar = Calendar.getInstance();
            }
            try {
                setWorkEndTime(workEndCalendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!nextDayRb.isChecked() || !rb_acyclic.isChecked()) {
                minHour = workStartCalendar.get(Calendar.HOUR_OF_DAY);
                minMin = workStartCalendar.get(Calendar.MINUTE) + 1;
            }
            if (DEBUG) {
                Log.d(TAG, " need set end, while startTime info  " + dateFormat.format(workStartCalendar.getTime()) +
                        " min info ( " + minHour + " , " + minMin + " )");
            }
        }
        Calendar settingCalendar = (respWhat == MESSAGE_EVENT_SELECT_WORK_START_TIME ? workStartCalendar : workEndCalendar);
        if (DEBUG) {
            Log.d(TAG, " nowTime " + dateFormat.format(calendar.getTime()) +
                    " setting date " + dateFormat.format(settingCalendar.getTime()));
        }
        if (TimeSetUtil.inSameDay(calendar, settingCalendar) &&
                (!this.mEditMode ||
                        shiftLoopMode == 1)) {
            minHour = calendar.get(Calendar.HOUR_OF_DAY);
            minMin = calendar.get(Calendar.MINUTE) + 1;
            if (DEBUG) {
                Log.d(TAG, " ====== min info ( " + minHour + " , " + minMin + " )");
            }
        }
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (respWhat != 0) {
                    Message messageTime = mHandler.obtainMessage(respWhat,
                            selectedHour, selectedMinute);
                    mHandler.sendMessage(messageTime);
                }
            }
        }, settingCalendar.get(Calendar.HOUR_OF_DAY), settingCalendar.get(Calendar.MINUTE), 0, true);
        timePickerDialog.setTimeInterval(1, 30, 1);
        timePickerDialog.setMinTime(minHour, minMin, 0);
        // An acyclic next-day shift caps the end at 23:30; other shifts may run to 24:00.
        if (shiftLoopMode == 1 &&
                nextDayRb.isChecked()) {
            timePickerDialog.setMaxTime(23, 30, 0);
        } else {
            timePickerDialog.setMaxTime(24, 0, 0);
        }
        timePickerDialog.showNow(getSupportFragmentManager(), "TimePickerDialog");
    }

    /**
     * Alert for a recurring shift with no working day in its range; its single button only
     * dismisses through the given listener.
     */
    private void showInvalidCyclicShift(@NonNull FragmentManager fragmentManager,
                                        BaseDialogFragment.OnDialogClickListener clickListener) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        Context context = FMApplication.getContext();
        builder.setTitle(null, false);
        builder.setMessage(context.getString(R.string.remind_weekly_shift_select_valid_work_day));
        builder.setOkButton(context.getString(R.string.got_it), null, clickListener);
        builder.show(fragmentManager, "InvalidCyclicShift");
    }

    /**
     * Runs the local checks before any request. The end calendar is refreshed from its label, then
     * times, the required driver and plate, and for recurring shifts at least one working day are
     * checked; the first failure shows a message and stops. Passing all of them resets the status
     * to INIT and posts 106, which starts with the overlap query.
     */
    private void tryUploadShift() {
        try {
            if (workEndCalendar == null) {
                workEndCalendar = Calendar.getInstance();
            }
            setWorkEndTime(workEndCalendar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean canUpload = true;
        if (workEndCalendar == null || workStartCalendar == null ||
                !checkTimeInfo()) {
            canUpload = false;
            FMApplication.showToast(R.string.invalid_start_end_work_time);
        } else if (!checkRequireFieldReady()) {
            canUpload = false;
            FMApplication.showToast(R.string.remind_lack_of_require_field);
        } else {
            int shiftLoopMode = 1;
            if (mActionMode != 2) {
                shiftLoopMode = ShiftHttpHelper.getLoopMode(this.shiftLoopMode);
            }
            if (shiftLoopMode == 2 ||
                    shiftLoopMode == 3) {
                boolean sameDay = this.loopStartDateTv.getText().toString().equals(
                        this.loopEndDateTv.getText().toString());
                int totalCount = 0;
                // A daily loop includes at least its start day, so totalCount is 1 or 2 and this
                // branch does not block the upload.
                if (shiftLoopMode == 2) {
                    if (sameDay) {
                        totalCount = 1;
                    } else {
                        totalCount = 2;
                    }
                } else {
                    // Walks day by day from the loop start to its end, at most eight days, and
                    // stops at the first day whose weekday is checked. DAY_OF_WEEK minus one
                    // matches the numbering in mWeekDays. Example: a Monday-to-Wednesday loop with
                    // only Friday checked finds no day and shows the alert.
                    List<Integer> selectedWeekDayList = getSelectedWeekDay();
                    if (selectedWeekDayList != null && !selectedWeekDayList.isEmpty()) {
                        Calendar startLoopCalendar = Calendar.getInstance();
                        TimeSetUtil.roundDownCalendarDayStart(startLoopCalendar, workStartCalendar.getTimeInMillis());
                        Calendar endLoopCalendar = Calendar.getInstance();
                        Date endDate = getLoopEndDate();
                        if (endDate != null) {
                            endLoopCalendar.setTime(endDate);
                        }
                        TimeSetUtil.roundDownCalendarDayStart(endLoopCalendar, endLoopCalendar.getTimeInMillis());
                        canUpload = false;
                        int tmpIndex = 0;
                        while (!startLoopCalendar.after(endLoopCalendar) && tmpIndex < 8) {
                            int weeKDay = startLoopCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                            if (selectedWeekDayList.contains(weeKDay)) {
                                totalCount++;
                                canUpload = true;
                                break;
                            }
                            startLoopCalendar.add(Calendar.DAY_OF_YEAR, 1);
                            tmpIndex++;
                        }
                    } else {
                        canUpload = false;
                    }
                }
                // Fewer than one matching day, including the case with no weekday checked, opens
                // the invalid-shift alert.
                if (totalCount < 1) {
                    canUpload = false;
                    showInvalidCyclicShift(getSupportFragmentManager(), this);
                }
            }
        }
        if (canUpload) {
            mAddShiftStatus = ADD_STATUS_INIT;
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(106));
            }
        }
    }

    /**
     * Labels the seven boxes with the locale's short weekday names by stepping a calendar forward
     * from Sunday, and fills the parallel lists, so the boxes run Sunday to Saturday whatever the
     * locale's first day of the week.
     */
    private void initWeekDayCheckBoxes() {
        mWeekDayCheckBoxes = new ArrayList<>();
        mWeekDays = new ArrayList<>();
        DateFormat df = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        sunCb.setText(df.format(calendar.getTime()));
        mWeekDayCheckBoxes.add(sunCb);
        mWeekDays.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        calendar.add(Calendar.DATE, 1);
        monCb.setText(df.format(calendar.getTime()));
        mWeekDayCheckBoxes.add(monCb);
        mWeekDays.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        calendar.add(Calendar.DATE, 1);
        tuesCb.setText(df.format(calendar.getTime()));
        mWeekDayCheckBoxes.add(tuesCb);
        mWeekDays.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        calendar.add(Calendar.DATE, 1);
        wedCb.setText(df.format(calendar.getTime()));
        mWeekDayCheckBoxes.add(wedCb);
        mWeekDays.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        calendar.add(Calendar.DATE, 1);
        thurCb.setText(df.format(calendar.getTime()));
        mWeekDayCheckBoxes.add(thurCb);
        mWeekDays.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        calendar.add(Calendar.DATE, 1);
        friCb.setText(df.format(calendar.getTime()));
        mWeekDayCheckBoxes.add(friCb);
        mWeekDays.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        calendar.add(Calendar.DATE, 1);
        satCb.setText(df.format(calendar.getTime()));
        mWeekDayCheckBoxes.add(satCb);
        mWeekDays.add(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * Takes the mode string from the shift, else from the loop bean. Returns 0 when neither
     * exists, a value that none of the layout branches handle.
     */
    private int getShiftLoopMode(ShiftBean shiftBean, ShiftLoopBean shiftLoopBean) {
        String loopModeString = null;
        if (shiftBean != null) {
            loopModeString = shiftBean.getLoopMode();
        } else if (shiftLoopBean != null) {
            loopModeString = shiftLoopBean.getLoopMode();
        }
        int loopMode = (shiftBean == null && shiftLoopBean == null) ? 0
                : ShiftHttpHelper.getLoopMode(loopModeString);
        if (DEBUG) {
            Log.d(TAG, "getShiftLoopMode " + loopMode + " loopModeString =  " +
                    ((loopModeString == null) ? "NA" : loopModeString));
        }
        return loopMode;
    }

    /**
     * For a loop bean, unless action mode is 2, the start is its begin date in seconds plus
     * transTimestampFrom; otherwise it is the shift's timestampFrom. With neither bean the
     * calendar keeps its value. Both paths give seconds, scaled to milliseconds here.
     */
    private void setWorkStartTime(@NonNull Calendar calendar, ShiftBean shiftBean, ShiftLoopBean sLoopBean, int actionMode) {
        long timestamp = 0;
        boolean useSeconds = false;
        if (sLoopBean != null && sLoopBean.getLoopBeginDate() != null
                && actionMode != 2) {
            timestamp = sLoopBean.getLoopBeginDate().getTime() / 1000 +
                    sLoopBean.transTimestampFrom();
            useSeconds = true;
        } else if (shiftBean != null) {
            timestamp = shiftBean.getTimestampFrom();
            useSeconds = true;
        }
        if (useSeconds) {
            calendar.setTimeInMillis(timestamp * 1000);
            if (DEBUG) {
                Log.d(TAG, "onCreate timestamp " + timestamp + " time " +
                        mDateFormat.format(calendar.getTime()));
            }
        }
    }

    /**
     * Reads the launch extras, decides between add and edit mode, sets the start time, and fills
     * the form to match.
     */
    private void initView() {
        Intent intent = getIntent();
        workStartCalendar = Calendar.getInstance();
        TimeZone defaultTimeZone = TimeZone.getDefault();
        if (intent != null) {
            fleetId = intent.getStringExtra("FleetId");
            mSplitFromLoop = intent.getBooleanExtra("SplitFromLoop", false);
            mShiftBean = (ShiftBean) intent.getSerializableExtra("ShiftBean");
            // The loop bean is taken from the shift first, then from its own extra. The loop id
            // likewise comes from a recurring shift, then from the loop bean, then from the LoopId
            // extra.
            mShiftLoopBean = (mShiftBean != null) ?
                    mShiftBean.getLoopBean() : null;
            if (mShiftLoopBean == null) {
                mShiftLoopBean = (ShiftLoopBean) intent.getSerializableExtra("ShiftLoopBean");
            }
            mShiftId = (mShiftBean != null) ? mShiftBean.getId() :
                    intent.getStringExtra("ShiftId");
            String strLoopId = null;
            if (mShiftBean != null && mShiftBean.isLoop()) {
                strLoopId = mShiftBean.getLoopId();
            } else if (mShiftLoopBean != null && mShiftLoopBean.getLoopId() != null &&
                    !mShiftLoopBean.getLoopId().isEmpty()) {
                strLoopId = mShiftLoopBean.getLoopId();
            } else {
                strLoopId = intent.getStringExtra("LoopId");
            }
            mShiftLoopId = strLoopId;
            // Edit mode means something naming an existing shift arrived: a bean, a loop bean, a
            // shift id or a loop id.
            mEditMode = !(mShiftBean == null && mShiftLoopBean == null &&
                    (mShiftId == null || mShiftId.isEmpty()) &&
                    (mShiftLoopId == null || mShiftLoopId.isEmpty()));
            // An edited loop uses the time zone stored with it; everything else uses the device
            // zone.
            if (mEditMode && mShiftLoopBean != null && mShiftLoopBean.getTimeZone() != null
                    && !mShiftLoopBean.getTimeZone().isEmpty()) {
                defaultTimeZone = TimeZone.getTimeZone(mShiftLoopBean.getTimeZone());
            }
            workStartCalendar.setTimeZone(defaultTimeZone);
            if (DEBUG) {
                Log.d(TAG, "onCreate mEditMode " + mEditMode);
            }
            // Editing anything that is not a loop forces action mode 2.
            mActionMode = intent.getIntExtra("ActionApplyMode", 0);
            boolean isLoopShift = (mShiftLoopId != null && !mShiftLoopId.isEmpty()) ||
                    (mShiftBean != null && mShiftBean.isLoop());
            if (mEditMode && !isLoopShift) {
                mActionMode = 2;
            }
            // For a new shift a past timestamp is raised to now, e.g. one from an hour ago gives
            // the current time, while an edit takes the timestamp as given.
            long timestampFrom = intent.getLongExtra("TimestampFrom", 0);
            if (timestampFrom != 0) {
                if (!mEditMode) {
                    workStartCalendar.setTimeInMillis(Math.max(workStartCalendar.getTimeInMillis(),
                            timestampFrom * 1000));
                } else {
                    workStartCalendar.setTimeInMillis(timestampFrom * 1000);
                }
            }
            // Beans, when present, override the timestamp extra.
            setWorkStartTime(workStartCalendar, mShiftBean, mShiftLoopBean, mActionMode);
        }
        if (!mEditMode) {
            titleTv.setText(getString(R.string.title_add_shift));
            mLoopMode = DEFAULT_LOOP_MODE;
        } else {
            titleTv.setText(getString(R.string.title_edit_shift));
            mLoopMode = getShiftLoopMode(mShiftBean, mShiftLoopBean);
        }
        initWeekDayCheckBoxes();
        if (!mEditMode) {
            ll_uneditable_container.setVisibility(View.GONE);
            ll_vehicle_container.setVisibility(View.VISIBLE);
            tv_uneditable_loop_mode.setVisibility(View.GONE);
            loopModeRg.setVisibility(View.VISIBLE);
            loopModeRg.setClickable(true);
            if (workStartCalendar != null) {
                if (mLoopMode == 1) {
                    setAcyclicShiftDateView(workStartCalendar.getTimeInMillis() / 1000);
                }
                // Rounds a new shift's start up to the next half hour: 10:17 becomes 10:30, 10:45
                // becomes 11:00, and 10:00 or 10:30 stay. Seconds and milliseconds are zeroed so
                // later comparisons work on whole minutes.
                int tmpMinute = workStartCalendar.get(Calendar.MINUTE);
                if (tmpMinute < 30 && tmpMinute > 0) {
                    workStartCalendar.set(Calendar.MINUTE, 30);
                } else if (tmpMinute > 30) {
                    workStartCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    workStartCalendar.set(Calendar.MINUTE, 0);
                }
                workStartCalendar.set(Calendar.SECOND, 0);
                workStartCalendar.set(Calendar.MILLISECOND, 0);
                startTimeTv.setText(FMApplication.getHourMinuteTimeFormat().format(workStartCalendar.getTime()));
                // The default end is one hour after the start, e.g. 23:30 gives 00:30. A start of
                // exactly midnight instead shows 00:00 with next day checked.
                Calendar endTime = Calendar.getInstance(Locale.getDefault());
                endTime.setTimeInMillis(workStartCalendar.getTimeInMillis());
                if (endTime.get(Calendar.HOUR_OF_DAY) == 0 &&
                        endTime.get(Calendar.MINUTE) == 0) {
                    endTimeTv.setText("00:00");
                    this.nextDayRb.setChecked(true);
                } else {
                    endTime.add(Calendar.HOUR_OF_DAY, 1);
                    endTimeTv.setText(FMApplication.getHourMinuteTimeFormat().format(endTime.getTime()));
                }
            }
            // Posting the mode makes setLoopModeView lay out the form and set shiftLoopMode.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SELECT_LOOP_MODE, mLoopMode, 0));
        } else {
            // When editing, vehicle and loop mode cannot be changed; they are shown as read-only
            // text.
            ll_uneditable_container.setVisibility(View.VISIBLE);
            ll_vehicle_container.setVisibility(View.GONE);
            tv_uneditable_loop_mode.setVisibility(View.VISIBLE);
            loopModeRg.setVisibility(View.GONE);
            loopModeRg.setClickable(false);
            if (mShiftBean != null) {
                if (mShiftBean.getVehicleId() != null && !mShiftBean.getVehicleId().isEmpty()) {
                    mSelectVehicleId = mShiftBean.getVehicleId();
                }
                if (mShiftBean.getVehicleId() != null && !mShiftBean.getVehicleId().isEmpty()) {
                    mSelectUserId = mShiftBean.getDriverId();
                }
            }
            if (mShiftLoopBean != null) {
                if (mSelectVehicleId == null && mShiftLoopBean.getVehicleId() != null && !mShiftLoopBean.getVehicleId().isEmpty()) {
                    mSelectVehicleId = mShiftLoopBean.getVehicleId();
                }
                if (mSelectUserId == null && mShiftLoopBean.getVehicleId() != null && !mShiftLoopBean.getVehicleId().isEmpty()) {
                    mSelectUserId = mShiftLoopBean.getDriverId();
                }
            }
            if (mShiftBean == null && mShiftLoopBean == null) {
                // only the shift id was passed, so query the shift
                if (mShiftId != null && !mShiftId.isEmpty()) {
                    mHandler.sendMessage(mHandler.obtainMessage(101, mShiftId));
                }
            } else {
                // Filling from beans also checks the matching loop radio, which posts the loop
                // mode message and so sets shiftLoopMode.
                setShiftInfoView(mShiftBean, mShiftLoopBean);
            }
        }
    }

    /**
     * Shows the start date, and as end either the same day or one day (86,400,000 ms) later when
     * next day is checked. The argument is in seconds.
     */
    private void setAcyclicShiftDateView(long startTimestampSeconds) {
        Date startDate = new Date(startTimestampSeconds * 1000);
        this.loopStartDateTv.setText(mDateFormat.format(startDate));
        if (this.nextDayRb.isChecked()) {
            Date endDate = new Date(startDate.getTime() + 86400000L);
            this.loopEndDateTv.setText(mDateFormat.format(endDate));
        } else {
            this.loopEndDateTv.setText(mDateFormat.format(startDate));
        }
    }

    /**
     * Fills the form from a one-off shift, setting only the fields that are present. Start and end
     * labels come from its second timestamps.
     */
    private void setAcyclicShiftInfoView(@NonNull ShiftBean shiftBean) {
        if (DEBUG) {
            Log.d(TAG, " setAcyclicShiftInfoView shiftBean info ======" + JSON.toJSONString(shiftBean));
        }
        if (shiftBean.getTaskDesp() != null) {
            etv_taskDesp.setText(shiftBean.getTaskDesp());
        }
        setAcyclicShiftDateView(shiftBean.getTimestampFrom());
        if (shiftBean.getTimestampFrom() != 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(shiftBean.getTimestampFrom() * 1000);
            String startTime = mTimeFormat.format(c.getTime());
            startTimeTv.setText(startTime);
            c.setTimeInMillis(shiftBean.getTimestampTo() * 1000);
            String endTime = mTimeFormat.format(c.getTime());
            // A getDiffInDay result of -1 checks next day and 0 checks same day; any other value
            // leaves the radios as they are.
            int offsetDay = TimeSetUtil.getDiffInDay(shiftBean.getTimestampFrom(), shiftBean.getTimestampTo());
            if (offsetDay == -1) {
                this.nextDayRb.setChecked(true);
            } else if (offsetDay == 0) {
                this.thatDayRb.setChecked(true);
            }
            endTimeTv.setText(endTime);
        }
        if (shiftBean.getDriverName() != null) {
            driverNameTv.setText(shiftBean.getDriverName());
        }
        if (shiftBean.getPlateNo() != null) {
            plateNumberTv.setText(shiftBean.getPlateNo());
            tv_uneditable_plateNo.setText(shiftBean.getPlateNo());
        }
        if (shiftBean.getLocation() != null) {
            etv_location.setText(shiftBean.getLocation());
        }
        if (shiftBean.getSupervisor() != null) {
            etv_supervisor.setText(String.format(Locale.getDefault(),
                    "%s", shiftBean.getSupervisor()));
        }
    }

    /**
     * Fills the form from a loop bean, setting only the fields that are present. Weekday boxes are
     * set only for weekly loops, and a loaded end date becomes loopEndCalendar, so later end-date
     * reads use it.
     */
    private void setCyclicShiftInfoView(@NonNull ShiftLoopBean shiftLoopBean) {
        int loopMode = ShiftHttpHelper.getLoopMode(shiftLoopBean.getLoopMode());
        if (shiftLoopBean.getTaskDesp() != null) {
            etv_taskDesp.setText(shiftLoopBean.getTaskDesp());
        }
        if (shiftLoopBean.getTimeFrom() != null) {
            try {
                Date startDate = mTimeFormat.parse(shiftLoopBean.getTimeFrom());
                startTimeTv.setText(shiftLoopBean.getTimeFrom());
                if (startDate != null) {
                    startDate.setTime(startDate.getTime() + shiftLoopBean.getWorkTimeSec() * 1000);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    // TimeFrom is parsed as HH:mm on the epoch day and WorkTimeSec added. Example:
                    // 16:00 plus 28,800 s lands on midnight of the next day and shows 24:00, while
                    // 08:00 plus 28,800 s shows 16:00.
                    if (calendar.get(Calendar.DAY_OF_MONTH) > 1 &&
                            calendar.get(Calendar.HOUR_OF_DAY) == 0 &&
                            calendar.get(Calendar.MINUTE) == 0 &&
                            calendar.get(Calendar.SECOND) == 0) {
                        this.endTimeTv.setText(END_THE_DAY);
                    } else {
                        String endTime = mTimeFormat.format(startDate);
                        endTimeTv.setText(endTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Weekday boxes are restored only for weekly loops.
        if (shiftLoopBean.getLoopWeekDays() != null && loopMode == 3) {
            setSelectedWeekDay(shiftLoopBean.getLoopWeekDays());
        }
        if (shiftLoopBean.getDriverName() != null) {
            driverNameTv.setText(shiftLoopBean.getDriverName());
        }
        if (shiftLoopBean.getPlateNo() != null) {
            plateNumberTv.setText(shiftLoopBean.getPlateNo());
            tv_uneditable_plateNo.setText(shiftLoopBean.getPlateNo());
        }
        if (shiftLoopBean.getLocation() != null) {
            etv_location.setText(shiftLoopBean.getLocation());
        }
        if (shiftLoopBean.getSupervisor() != null) {
            etv_supervisor.setText(String.format(Locale.getDefault(),
                    "%s", shiftLoopBean.getSupervisor()));
        }
        if (shiftLoopBean.getLoopBeginDate() != null) {
            loopStartDateTv.setText(mDateFormat.format(shiftLoopBean.getLoopBeginDate()));
            Calendar tmpCalendar = Calendar.getInstance(Locale.getDefault());
            tmpCalendar.setTime(shiftLoopBean.getLoopBeginDate());
            if (DEBUG) {
                Log.d(TAG, "shiftLoopBean.getLoopBeginDate() = " + (shiftLoopBean.getLoopBeginDate().getTime() / 1000) +
                        " debug info " + mDateFormat.format(tmpCalendar.getTime()));
            }
        }
        // A loaded end date becomes loopEndCalendar, so later end-date reads use it rather than
        // the label.
        if (shiftLoopBean.getLoopEndDate() != null) {
            if (loopEndCalendar == null) {
                loopEndCalendar = Calendar.getInstance(Locale.getDefault());
            }
            loopEndCalendar.setTimeInMillis(shiftLoopBean.getLoopEndDate().getTime());
            loopEndDateTv.setText(mDateFormat.format(loopEndCalendar.getTime()));
        }
    }

    /**
     * Chooses the loop layout for the loaded shift, treating recurring modes as acyclic under
     * action mode 2, then fills from the shift if present, else from the loop bean. In edit mode
     * an acyclic end date is black; in add mode it is grey.
     */
    private void setShiftInfoView(ShiftBean shiftBean, ShiftLoopBean shiftLoopBean) {
        int loopMode = getShiftLoopMode(shiftBean, shiftLoopBean);
        if ((loopMode == 2 ||
                loopMode == 3) &&
                mActionMode == 2) {
            loopMode = 1;
        }
        if (loopMode == 1) {
            if (!mEditMode) {
                loopEndDateTv.setTextColor(getColor(R.color.text_light_grey_2));
            } else {
                loopEndDateTv.setTextColor(getColor(R.color.black3));
            }
            rb_acyclic.setChecked(true);
            weekCbContainerV.setVisibility(View.GONE);
            tv_uneditable_loop_mode.setText(R.string.acyclic);
        } else if (loopMode == 2 ||
                loopMode == 3) {
            loopEndDateTv.setTextColor(getColor(R.color.black3));
            if (loopMode == 2) {
                weekCbContainerV.setVisibility(View.GONE);
                rb_daily.setChecked(true);
                tv_uneditable_loop_mode.setText(R.string.daily_recurring);
            } else {
                weekCbContainerV.setVisibility(View.VISIBLE);
                rb_weekly.setChecked(true);
                tv_uneditable_loop_mode.setText(R.string.weekly_recurring);
            }
        }
        if(shiftBean != null){
            setAcyclicShiftInfoView(shiftBean);
        }else if(shiftLoopBean != null){
            if (DEBUG) {
                Log.d(TAG, " shiftLoopBean info ======" + JSON.toJSONString(shiftLoopBean));
            }
            setCyclicShiftInfoView(shiftLoopBean);
        }
    }

    /**
     * Returns false and marks the label orange when the start is not before the end and the shift
     * is recurring or same-day. An acyclic next-day shift is not flagged by that check.
     */
    private boolean checkTimeInfo() {
        boolean ret = true;
        Calendar startCalendar = Calendar.getInstance();
        int shiftLoopMode = 1;
        if (mActionMode != 2) {
            shiftLoopMode = ShiftHttpHelper.getLoopMode(this.shiftLoopMode);
        }
        boolean isLoop = (shiftLoopMode == 2 || shiftLoopMode == 3);
        DateFormat dateFormat = FMApplication.getFullDateFormat();
        if (!workStartCalendar.before(workEndCalendar)) {
            if (DEBUG) {
                Log.d(TAG, " startDate " + dateFormat.format(workStartCalendar.getTime()) +
                        " , end " + dateFormat.format(workEndCalendar.getTime()));
            }
            if (isLoop ||
                    (!isLoop && thatDayRb.isChecked())) {
                endTimeTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.orange_yellow));
                ret = false;
            }
        }
        // Loop days are compared at day start, so equal start and end days pass and only an end on
        // an earlier day fails.
        if (isLoop) {
            TimeSetUtil.roundDownCalendarDayStart(startCalendar, workStartCalendar.getTimeInMillis());
            Calendar endCalendar = Calendar.getInstance();
            Date endDate = getLoopEndDate();
            if (endDate != null) {
                endCalendar.setTime(endDate);
            }
            TimeSetUtil.roundDownCalendarDayStart(endCalendar, endCalendar.getTimeInMillis());
            if (endCalendar.before(startCalendar)) {
                loopEndDateTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.orange_yellow));
                ret = false;
                if (DEBUG) {
                    Log.d(TAG, " round workStartCalendar " + dateFormat.format(startCalendar.getTime()) +
                            " , end " + dateFormat.format(endCalendar.getTime()));
                }
            }
        }
        return ret;
    }

    /**
     * Ready only when both the driver name and the plate number labels hold text; it reads the
     * labels, not the selected ids.
     */
    private boolean checkRequireFieldReady() {
        boolean result = false;
        if (driverNameTv.getText().toString() != null &&
                !driverNameTv.getText().toString().isEmpty() && plateNumberTv.getText().toString() != null &&
                !plateNumberTv.getText().toString().isEmpty()) {
            result = true;
        }
        return result;
    }

    /**
     * Prefers the picked or loaded loopEndCalendar; otherwise parses the end label as a yyyy-MM-dd
     * midnight. Empty or unparsable text gives null, which callers treat as no end date.
     */
    private Date getLoopEndDate() {
        Date endDate = null;
        if (this.loopEndCalendar != null) {
            endDate = loopEndCalendar.getTime();
        } else if (this.loopEndDateTv != null && this.loopEndDateTv.getText() != null &&
                !this.loopEndDateTv.getText().toString().isEmpty()) {
            try {
                endDate = mDateFormat.parse(this.loopEndDateTv.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return endDate;
    }

    /**
     * Copies the form into a loop bean, but only in daily or weekly mode; otherwise it logs and
     * leaves the bean untouched.
     */
    private void setShiftLoopBean(@NonNull ShiftLoopBean shiftLoopBeanTmp) {
        int shiftLoopMode = ShiftHttpHelper.getLoopMode(this.shiftLoopMode);
        if (2 != shiftLoopMode &&
                3 != shiftLoopMode) {
            if (DEBUG) {
                Log.w(TAG, "mismatch loop type");
            }
        } else {
            shiftLoopBeanTmp.setLoopMode(this.shiftLoopMode);
            shiftLoopBeanTmp.setFleetId(fleetId);
            shiftLoopBeanTmp.setVehicleId(mSelectVehicleId);
            shiftLoopBeanTmp.setDriverId(mSelectUserId);
            // Removes the time of day to get the start date's midnight: for 08:30:00.000 it
            // subtracts 30,600,000 ms.
            long globalStartTimestamp = workStartCalendar.getTimeInMillis() -
                    (workStartCalendar.get(Calendar.HOUR_OF_DAY) * 3600 +
                            workStartCalendar.get(Calendar.MINUTE) * 60 +
                            workStartCalendar.get(Calendar.SECOND)) * 1000L -
                    workStartCalendar.get(Calendar.MILLISECOND);
            Date startDate = new Date(globalStartTimestamp);
            shiftLoopBeanTmp.setLoopBeginDate(startDate);
            Date endDate = getLoopEndDate();
            if (endDate != null) {
                shiftLoopBeanTmp.setLoopEndDate(endDate);
            }
            shiftLoopBeanTmp.setTimeFrom(mTimeFormat.format(workStartCalendar.getTime()));
            shiftLoopBeanTmp.setTimeZone(workStartCalendar.getTimeZone().getID());
            // Work length in seconds from start to end, e.g. 08:00 to 16:00 gives 28,800.
            long workTimeSeconds = (workEndCalendar.getTimeInMillis()
                    - workStartCalendar.getTimeInMillis()) / 1000;
            shiftLoopBeanTmp.setWorkTimeSec(workTimeSeconds);
            String taskDesp = etv_taskDesp.getText().toString();
            String workLocation = etv_location.getText().toString();
            String workSupervisor = etv_supervisor.getText().toString();
            // Blank text fields leave the cloned values in place rather than clearing them.
            if (taskDesp != null && !taskDesp.isEmpty()) {
                shiftLoopBeanTmp.setTaskDesp(taskDesp);
            }
            if (workLocation != null && !workLocation.isEmpty()) {
                shiftLoopBeanTmp.setLocation(workLocation);
            }
            if (workSupervisor != null && !workSupervisor.isEmpty()) {
                shiftLoopBeanTmp.setSupervisor(workSupervisor);
            }
            // Weekdays are sent only for weekly loops.
            if ("W".equals(this.shiftLoopMode)) {
                shiftLoopBeanTmp.setLoopWeekDays(getSelectedWeekDay());
            }
        }
    }

    /**
     * Copies the form into a one-off shift bean when the mode is acyclic, which it always is under
     * action mode 2. Start and end are written in seconds.
     */
    private void setShiftBean(@NonNull ShiftBean shiftBeanTmp) {
        int shiftLoopMode = 1;
        if (mActionMode != 2) {
            shiftLoopMode = ShiftHttpHelper.getLoopMode(this.shiftLoopMode);
        }
        if (shiftLoopMode != 1) {
            if (DEBUG) {
                Log.w(TAG, "mismatch loop type");
            }
        } else {
            if (shiftBeanTmp.getLoopMode() != null && !shiftBeanTmp.getLoopMode().isEmpty()) {
                shiftBeanTmp.setLoopMode(this.shiftLoopMode);
            }
            shiftBeanTmp.setFleetId(fleetId);
            shiftBeanTmp.setVehicleId(mSelectVehicleId);
            shiftBeanTmp.setDriverId(mSelectUserId);
            shiftBeanTmp.setTimestampFrom(workStartCalendar.getTimeInMillis() / 1000);
            if (workEndCalendar != null) {
                shiftBeanTmp.setTimestampTo(workEndCalendar.getTimeInMillis() / 1000);
            }
            String taskDesp = etv_taskDesp.getText().toString();
            String workLocation = etv_location.getText().toString();
            String workSupervisor = etv_supervisor.getText().toString();
            if (taskDesp != null && !taskDesp.isEmpty()) {
                shiftBeanTmp.setTaskDesp(taskDesp);
            }
            if (workLocation != null && !workLocation.isEmpty()) {
                shiftBeanTmp.setLocation(workLocation);
            }
            if (workSupervisor != null && !workSupervisor.isEmpty()) {
                shiftBeanTmp.setSupervisor(workSupervisor);
            }
        }
    }

    /**
     * Builds the outgoing bean from a clone of the original, or a new bean, and stops if nothing
     * changed. Otherwise it either queries overlaps or uploads. An unchanged form shows a toast
     * and posts 70 to close without a request.
     */
    private void requireUploadShift(boolean doOverlapCheck) {
        int shiftLoopMode = ShiftHttpHelper.getLoopMode(this.shiftLoopMode);
        SharedPreferences sharedPreferences = FMApplication.getSharedPreferences();
        String token = sharedPreferences.getString("token", null);
        ShiftLoopBean shiftLoopBeanTmp = null;
        ShiftBean shiftBeanTmp = null;
        if (3 == shiftLoopMode ||
                2 == shiftLoopMode) {
            try {
                if (mShiftLoopBean != null) {
                    shiftLoopBeanTmp = mShiftLoopBean.clone();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            if (shiftLoopBeanTmp == null) {
                shiftLoopBeanTmp = new ShiftLoopBean();
            }
            setShiftLoopBean(shiftLoopBeanTmp);
            shiftBeanTmp = null;
            // Compares the edited clone with the original; for a new shift the original is null.
            boolean isDifferent = ShiftHttpHelper.isCyclicShiftDifferent(shiftLoopBeanTmp, mShiftLoopBean);
            if (!isDifferent) {
                FMApplication.showToast(R.string.remind_info_are_same);
                progressBar.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(70));
                }
                return;
            }
            if (mEditMode) {
                if (mShiftLoopBean != null) {
                    int status = ShiftHttpHelper.getCyclicShiftStatus(mShiftLoopBean);
                    // For a loop with status 2 whose first occurrence is already past, the begin
                    // date is moved to today's midnight, or to tomorrow's if today's occurrence
                    // has passed too. Example: a 06:00 loop edited at 09:00 begins tomorrow. If
                    // that puts the begin after the loop end, the edit is refused and saving is
                    // enabled again.
                    if (status == 2) {
                        if (shiftLoopBeanTmp.getLoopBeginDate() != null &&
                                shiftLoopBeanTmp.getLoopEndDate() != null) {
                            Calendar calendar = Calendar.getInstance(Locale.getDefault());
                            long currentTimestamp = calendar.getTimeInMillis() / 1000;
                            long shiftTimestamp = shiftLoopBeanTmp.getLoopBeginDate().getTime() / 1000 +
                                    shiftLoopBeanTmp.transTimestampFrom();
                            if (shiftTimestamp < currentTimestamp) {
                                Date endDate = shiftLoopBeanTmp.getLoopBeginDate();
                                calendar.set(Calendar.HOUR_OF_DAY, 0);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                endDate.setTime(calendar.getTimeInMillis());
                                shiftTimestamp = shiftLoopBeanTmp.getLoopBeginDate().getTime() / 1000 +
                                        shiftLoopBeanTmp.transTimestampFrom();
                                if (shiftTimestamp < currentTimestamp) {
                                    endDate.setTime(endDate.getTime() + 86400000L);
                                }
                                if (shiftLoopBeanTmp.getLoopEndDate().getTime() <
                                        shiftLoopBeanTmp.getLoopBeginDate().getTime()) {
                                    FMApplication.showToast(R.string.remind_forbid_edit_shift_by_loop_is_end);
                                    progressBar.setVisibility(View.GONE);
                                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPDATE_SAVE_SWITCH, 1, 0));
                                    return;
                                }
                            }
                        }
                    } else if (status == 3) {
                        // Status 3 is refused outright with the same toast, and saving is enabled
                        // again.
                        if (DEBUG) {
                            Log.d(TAG, "strange here shift is end");
                        }
                        FMApplication.showToast(R.string.remind_forbid_edit_shift_by_loop_is_end);
                        progressBar.setVisibility(View.GONE);
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPDATE_SAVE_SWITCH, 1, 0));
                        return;
                    }
                } else if (DEBUG) {
                    Log.d(TAG, "mShiftLoopBean is Null ");
                }
            }
        } else if (1 == shiftLoopMode) {
            try {
                if (mShiftBean != null) {
                    shiftBeanTmp = mShiftBean.clone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shiftBeanTmp == null) {
                shiftBeanTmp = new ShiftBean();
            }
            setShiftBean(shiftBeanTmp);
            shiftLoopBeanTmp = null;
            boolean isDifferent = ShiftHttpHelper.isACyclicShiftDifferent(shiftBeanTmp, mShiftBean);
            if (!isDifferent) {
                FMApplication.showToast(R.string.remind_info_are_same);
                progressBar.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(70));
                }
                return;
            }
        }
        // The overlap query and the upload both send whichever bean was built. With neither bean,
        // no request goes out and saving stays disabled until the delayed switch message.
        if (doOverlapCheck) {
            if (shiftLoopBeanTmp != null) {
                ShiftHttpHelper.queryShiftOverlay(mShiftOverlapHttpListener, token, shiftLoopBeanTmp);
            } else if (shiftBeanTmp != null) {
                ShiftHttpHelper.queryShiftOverlay(mShiftOverlapHttpListener, token, shiftBeanTmp);
            }
        } else {
            if (shiftLoopBeanTmp != null) {
                ShiftHttpHelper.uploadCyclicShift(mShiftUploadHttpListener, token, shiftLoopBeanTmp, null);
            } else if (shiftBeanTmp != null) {
                // A shift split from a loop is uploaded without mShiftBean as its target.
                ShiftBean targetShift = mSplitFromLoop ? null : mShiftBean;
                ShiftHttpHelper.uploadAcyclicShift(mShiftUploadHttpListener, token, shiftBeanTmp, targetShift);
            }
        }
    }


    /**
     * Dismisses any dialog that uses this activity as listener; the Message argument is not read
     * here.
     */
    @Override
    public void onDialogClick(@NonNull DialogFragment dialogFragment, Message msg) {
        dialogFragment.dismissAllowingStateLoss();
    }

    /**
     * Sizes the v_keyboard spacer to the keyboard height plus the status bar height, e.g. 800 plus
     * 60 gives 860, and hides it when the keyboard is closed. Layout params are set again only
     * when the height changed.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (DEBUG) {
            Log.d(TAG, "onKeyboardHeightChanged " + height);
        }
        View view = findViewById(R.id.v_keyboard);
        if (height > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (params.height != sStatusBarHeight + height) {
                params.height = sStatusBarHeight + height;
                view.setLayoutParams(params);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Caches a row's four text views in the row's tag so recycled rows skip findViewById.
     */
    public static class ShiftBriefInfoViewHolder {
        TextView tv_driverName;
        TextView tv_plateNo;
        TextView tv_startTime;
        TextView tv_endTime;
    }

    /**
     * Lists conflicting shifts with driver, plate, and start and end times formatted from second
     * timestamps.
     */
    public static class ShiftBriefInfoAdapter extends BaseAdapter {
        private final List<ShiftBean> shiftBeanList;

        private static final String DATE_FORMAT_PATEN = "yyyy-MM-dd HH:mm";
        @SuppressLint("SimpleDateFormat")
        private final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATEN);
        private final Context context;

        public ShiftBriefInfoAdapter(Context context, List<ShiftBean> shiftBeanList) {
            this.shiftBeanList = shiftBeanList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return (shiftBeanList != null) ? shiftBeanList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            // Out-of-range positions return null instead of throwing.
            if (position > -1 && position < getCount()) {
                object = shiftBeanList.get(position);
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row's holder from its tag, or inflates a new row and stores a fresh
         * holder in its tag, then binds the shift at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShiftBriefInfoViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ShiftBriefInfoViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shift_brief, null);
                viewHolder = new ShiftBriefInfoViewHolder();
                viewHolder.tv_driverName = convertView.findViewById(R.id.tv_driver_name);
                viewHolder.tv_plateNo = convertView.findViewById(R.id.tv_plate_number);
                viewHolder.tv_startTime = convertView.findViewById(R.id.tv_start_time);
                viewHolder.tv_endTime = convertView.findViewById(R.id.tv_end_time);
                convertView.setTag(viewHolder);
            }
            ShiftBean shiftBean = (ShiftBean) getItem(position);
            viewHolder.tv_driverName.setText(shiftBean.getDriverName());
            viewHolder.tv_plateNo.setText(shiftBean.getPlateNo());
            viewHolder.tv_startTime.setText(dateFormat.format(new Date(shiftBean.getTimestampFrom() * 1000)));
            viewHolder.tv_endTime.setText(dateFormat.format(new Date(shiftBean.getTimestampTo() * 1000)));
            return convertView;
        }
    }
}
