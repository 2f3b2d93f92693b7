/*
 * Shows one reminder passed in the launch intent under "ObjectBean" and lets the user edit, delete
 * or mark it done. Button clicks and the delete dialog's confirm button post messages to a single
 * Handler. That handler opens the editor or sends the delete or mark-done request through
 * ReminderHttpHelper. It then processes result messages 1024 (mark done) and 1025 (delete), which
 * come from BaseHttpHelper listeners that also hold the handler. A successful mark-done swaps in
 * the server's copy of the bean, redraws the screen and posts a "ReminderItemUpdate" event. A
 * successful delete posts "ReminderItemDelete" and closes the screen.
 */
package com.pelvevan.forklift.management.reminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.ReminderBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ReminderHttpHelper;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReminderDetailActivity extends BaseActivity {
    private static final String TAG = ReminderDetailActivity.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView tv_title;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_target)
    TextView tv_target;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_target_desc)
    TextView tv_target_desc;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_event_desc)
    TextView tv_event_desc;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_expire_date)
    TextView tv_expire_date;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_time_left)
    TextView tv_time_left;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_repeat)
    TextView tv_repeat_desc;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_ahead)
    TextView tv_ahead;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_push_message)
    TextView tv_push_message;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.push_message)
    View view_push_message;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_push_time)
    TextView tv_push_time;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_push_to)
    TextView tv_push_to;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_remark)
    TextView tv_remark;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_day_desc)
    TextView tv_day_desc;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView img_back;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_mark_done)
    Button btn_mark_done;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.upload_progress)
    ProgressBar progressBar;

    /**
     * The reminder on display. If the intent carried none, it stays null: edit and mark-done then
     * show an invalid-object toast, and delete does nothing.
     */
    private ReminderBean mReminderBean;
    private Handler mHandler;
    /**
     * Both listeners are built in onCreate from mHandler, so their results reach it.
     */
    private HttpManager.HttpListener mReminderUploadListener = null;
    private HttpManager.HttpListener mReminderDeleteListener = null;
    /**
     * Only dismisses the dialog it is attached to; it does not act on the message it receives.
     */
    private BaseDialogFragment.OnDialogClickListener mOnDialogClickListener;

    /**
     * What codes for user actions, kept apart from the result codes 1024 and 1025 handled below.
     */
    private static final int MESSAGE_EVENT_ITEM_REQUIRE_EDIT = 1;
    private static final int MESSAGE_EVENT_ITEM_REQUIRE_DELETE = 2;
    private static final int MESSAGE_EVENT_ITEM_MARK_DONE = 3;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_detail);

        // Created in onCreate on the main thread, so it runs on the main looper and may update
        // views directly.
        mHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MESSAGE_EVENT_ITEM_REQUIRE_DELETE:
                        // arg1 10 is set only on the positive message built in showDeleteDialog.
                        // Any other arg1 is ignored.
                        if (msg.arg1 == 10) {  //confirm delete
                            // The token is read from shared preferences and is passed along as is,
                            // even if it is null.
                            String token = FMApplication.getSharedPreferences().getString("token", null);
                            if (mReminderBean != null && mReminderBean.getId() != null && !mReminderBean.getId().isEmpty()) {
                                ReminderHttpHelper.deleteReminder(mReminderDeleteListener, token, mReminderBean.getId());
                                // The progress bar stays visible until the 1025 result hides it.
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case MESSAGE_EVENT_ITEM_REQUIRE_EDIT:
                        if (mReminderBean != null) {
                            Intent intent = new Intent(getBaseContext(), ReminderEditActivity.class);
                            intent.putExtra("ObjectBean", mReminderBean);
                            startActivity(intent);
                            // The detail screen closes once the editor is launched.
                            finish();
                        }else{
                            FMApplication.showToast(R.string.invalid_object);
                        }
                        break;
                    case MESSAGE_EVENT_ITEM_MARK_DONE:{
                        if(mReminderBean != null && mReminderBean.getId() != null && !mReminderBean.getId().isEmpty()) {
                            String token = FMApplication.getSharedPreferences().getString("token", null);
                            // Sends done flag 1 together with the next expiry timestamp computed
                            // from the bean on display.
                            ReminderHttpHelper.uploadReminderIsDone(mReminderUploadListener, token, mReminderBean.getId(), 1, ReminderHttpHelper.computeNextExpireTimestamp(mReminderBean));
                            progressBar.setVisibility(View.VISIBLE);
                        }else{
                            FMApplication.showToast(R.string.invalid_object);
                        }
                    }
                    break;
                    // infoText starts as the failure message and is cleared only when arg1 is 1
                    // and the returned list has at least one bean.
                    case 1024:  //mark done result
                        progressBar.setVisibility(View.GONE);
                        String infoText = FMApplication.getContext().getString(R.string.fail_to_mark_as_done);
                        if (msg.arg1 == 1){  //success
                            List<ReminderBean> reminderBeanList = (List<ReminderBean>) msg.obj;
                            if (reminderBeanList != null && !reminderBeanList.isEmpty()){
                                infoText = null;
                                // Only the first returned bean is used.
                                ReminderBean bean = reminderBeanList.get(0);
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                boolean enableSetFinish = ReminderHttpHelper.isEnableSetFinish(bean, calendar.getTimeInMillis()/1000);
                                int finished  = 0;
                                // finished becomes 1 when the updated bean can no longer be marked
                                // done, which greys out the button.
                                if(!enableSetFinish){
                                    finished = 1;
                                }
                                updateMarkDoneView(finished);

                                // The screen is redrawn only when the returned bean has the same
                                // id as the one shown. The button state above is updated either
                                // way.
                                if (mReminderBean.getId() != null && !mReminderBean.getId().isEmpty() && mReminderBean.getId().equals(bean.getId())) {
                                    mReminderBean = bean;
                                    setReminderView(bean);
                                }
                                postMessageEvent(new MessageEvent("ReminderItemUpdate", bean));
                            }
                            // This dialog appears whenever arg1 is 1. With an empty list, the
                            // failure toast is also shown.
                            ReminderListActivity.showMarkDoneSuccessDialog(getSupportFragmentManager(), mReminderBean, mOnDialogClickListener);
                        }

                        if (infoText != null) {
                            FMApplication.showToast(infoText);
                        }
                        break;
                    // arg1 1 means success and arg1 2 means failure, with any "ErrorMessage" from
                    // the bundle appended to the toast. Other values only hide the progress bar.
                    case 1025:  //delete result
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {         //Success
                            FMApplication.showToast(R.string.delete_reminder_successfully);
                            postMessageEvent(new MessageEvent("ReminderItemDelete", mReminderBean));
                            finish();
                        } else if (msg.arg1 == 2) {
                            Bundle bundle = msg.getData();
                            String info = getString(R.string.fail_to_delete_reminder);
                            if (bundle != null) {
                                String tip = bundle.getString("ErrorMessage", null);
                                if (tip != null && !tip.isEmpty()) {
                                    info = info + tip;
                                }
                            }
                            FMApplication.showToast(info);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // The listeners need mHandler, so they must be created after it.
        mReminderUploadListener = BaseHttpHelper.newInstance(127, mHandler);
        mReminderDeleteListener = BaseHttpHelper.newInstance(128, mHandler);

        mOnDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogFragment fragment, Message message) {
                fragment.dismissAllowingStateLoss();
            }
        };

        initView();
    }

    @Override
    protected void onDestroy() {
        if(mHandler != null){
            // Removing pending messages stops queued results from touching views after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    private void initView(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        tv_title.setText(R.string.reminder_info);
        if (bundle != null) {
            // The extra is read back as a Serializable ReminderBean.
            mReminderBean = (ReminderBean) bundle.getSerializable("ObjectBean");
            if (mReminderBean != null){
                setReminderView(mReminderBean);
            }
        }
    }

    /**
     * Fills every detail field from the bean. It is called from initView and again after a
     * successful mark-done.
     */
    private void setReminderView(@NonNull ReminderBean reminderBean){
        int target = ReminderHttpHelper.getReminderTarget(reminderBean.getTarget());
        // Targets other than 1 or 2 leave both target views untouched.
        switch (target){
            case 1:  //Driver
                tv_target.setText(R.string.to_driver);
                if (reminderBean.getUserName() != null) {
                    tv_target_desc.setText(reminderBean.getUserName());
                }
                break;
            case 2:  //Vehicle
                tv_target.setText(R.string.to_vehicle);
                if (reminderBean.getPlateNo() != null) {
                    tv_target_desc.setText(reminderBean.getPlateNo());
                }
                break;
        }

        if (reminderBean.getTypeName() != null){
            tv_event_desc.setText(reminderBean.getTypeName());
        }

        DateFormat format = FMApplication.getSimpleDateFormat();
        Calendar expireCalendar = Calendar.getInstance(Locale.getDefault());
        // Without a date, expireCalendar keeps the current time. Both the day count and the repeat
        // text below are then computed from that time.
        if (reminderBean.getIsDate() != 0 && reminderBean.getDate() != 0) {
            expireCalendar.setTimeInMillis(reminderBean.getDate() * 1000L);
            tv_expire_date.setText(format.format(expireCalendar.getTime()));
        }

        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        int countDays = TimeSetUtil.getDiffInDay(expireCalendar.getTimeInMillis() / 1000, currentCalendar.getTimeInMillis() / 1000);

        Context context = FMApplication.getContext();
        if (countDays > -1) {
            tv_day_desc.setText(R.string.remaining_days);
            tv_time_left.setText(String.format(Locale.getDefault(), "%s %s", countDays, context.getString(R.string.days)));
            tv_time_left.setTextColor(context.getColor(R.color.blue));
        }else{
            tv_day_desc.setText(R.string.expired_days);
            tv_time_left.setText(String.format(Locale.getDefault(), "%s %s", -countDays, context.getString(R.string.days)));
            tv_time_left.setTextColor(context.getColor(R.color.badge_red));
        }

        // The repeat text is formatted relative to expireCalendar, so it depends on the date set
        // above.
        int repeatMode = RepeatModePresentHelper.getRepeatMode(reminderBean, reminderBean.getDateLoopPeriod());
        String repeatString = RepeatModePresentHelper.getReportModeString(expireCalendar, repeatMode);

        tv_repeat_desc.setText(repeatString);
        Log.d(TAG, "setView dateLoopPeriod = " + reminderBean.getDateLoopPeriod() + "repeatMode " + repeatMode);

        if (reminderBean.getDateRemindDay() != null ) {
            StringBuilder stringBuilder = new StringBuilder();
            // index counts only the recognised day values, so separators go only between labels
            // that are shown. For example, [0, 5, 7] gives the that_day label, then ", ", then the
            // ahead_7_day label, and 5 is skipped.
            int index = 0;
            boolean bValid = true;
            for (int day : reminderBean.getDateRemindDay()) {
                bValid = true;
                switch (day){
                    case 0:  //Today
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.that_day));
                        break;
                    case 3:
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.ahead_3_day));
                        break;
                    case 7:
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.ahead_7_day));
                        break;
                    case 10:
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.ahead_10_day));
                        break;
                    case 30:
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.ahead_30_day));
                        break;
                    case 60:
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.ahead_60_day));
                        break;
                    default:
                        bValid = false;
                        break;
                }
                if (bValid) {
                    index++;
                }
            }
            // If no value is recognised, tv_ahead is left as it was.
            if (stringBuilder.length() > 0) {
                tv_ahead.setText(stringBuilder.toString());
            }
        }

        // When push is off, the whole push section is hidden instead of filling in its fields.
        if (reminderBean.getIsPush() != 0){
            tv_push_message.setText(R.string.yes);
            if (reminderBean.getPushTime() != null){
                tv_push_time.setText(reminderBean.getPushTime());
            }
            if (reminderBean.getPushTo() != null){
                StringBuilder stringBuilder = new StringBuilder();
                int index = 0;
                boolean bValid = true;
                // Uses the same separator rule for "Admin", "Driver" and "Manager" and ignores any
                // other string. If nothing is recognised, the field shows the none string.
                for (String pushTo : reminderBean.getPushTo()) {
                    bValid = true;
                    if ("Admin".equals(pushTo)) {  //Admin
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.system_manager));
                    }else if ("Driver".equals(pushTo)) {  //Driver
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.driver));
                    }else if ("Manager".equals(pushTo)) { //Manager
                        if (index > 0){
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getString(R.string.fleet_manager));
                    }else{
                        bValid = false;
                    }
                    if (bValid) {
                        index++;
                    }
                }
                if (stringBuilder.length() > 0) {
                    tv_push_to.setText(stringBuilder.toString());
                } else {
                    tv_push_to.setText(getString(R.string.none));
                }
            }
        }else {
            view_push_message.setVisibility(View.GONE);
        }

        if (reminderBean.getRemark() != null && !reminderBean.getRemark().isEmpty()){
            tv_remark.setText(reminderBean.getRemark());
        }else{
            tv_remark.setText(getString(R.string.none));
        }
        // Uses the same availability check as the list rows, with the current time in seconds.
        boolean enableSetFinish = ReminderHttpHelper.isEnableSetFinish(reminderBean, currentCalendar.getTimeInMillis()/1000);
        int finished  = 0;
        if(!enableSetFinish){
            finished = 1;
        }
        updateMarkDoneView(finished);
    }

    /**
     * 0 makes the button highlighted and clickable; any other value greys it out and makes it
     * unclickable.
     */
    private void updateMarkDoneView(int done){
        if(done == 0){
            btn_mark_done.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
            btn_mark_done.setClickable(true);
        }else{
            btn_mark_done.setBackgroundResource(R.drawable.shape_text_light_gray_round_corner);
            btn_mark_done.setClickable(false);
        }
    }

    private void showDeleteDialog(){
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        builder.setMessage(FMApplication.getContext().getString(R.string.confirm_delete_reminder));
        builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
        builder.setTitleVisibility(View.GONE);
        // The confirm button carries what=2 and arg1=10, which the handler treats as a confirmed
        // delete. Cancel carries no message.
        Message positive = mHandler.obtainMessage(MESSAGE_EVENT_ITEM_REQUIRE_DELETE, 10, 0);
        builder.setPositiveButton(getString(R.string.ok), positive, mOnDialogClickListener);
        builder.setNegativeButton(getString(R.string.cancel), null, mOnDialogClickListener);
        builder.show(getSupportFragmentManager(), "DeleteConfirmDialog");
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.btn_mark_done, R.id.img_edit, R.id.img_delete})
    public void onClick(View view){
        // Edit and mark-done are posted to the handler rather than done here, so they share its
        // checks for a missing bean.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_edit:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ITEM_REQUIRE_EDIT));
                break;
            case R.id.img_delete:
                showDeleteDialog();
                break;
            case R.id.btn_mark_done:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ITEM_MARK_DONE));
                break;
        }
    }
}
