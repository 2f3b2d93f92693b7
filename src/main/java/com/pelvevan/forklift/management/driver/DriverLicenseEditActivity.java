/*
 * Runs a screen for adding or editing one driver license: its type, number, issue date and expiry
 * date. Clicks, date-picker replies and the result from the license-type list are each posted as a
 * Message to one Handler, and it changes all form state in order. An existing license is looked up
 * in FMApplication by the "OpaqueID" extra. A non-null bean puts the screen into edit mode and
 * fills the form. On save the form is checked and copied into the bean. Any change puts the bean
 * back in FMApplication under its toString() key, and that key is returned to the caller as
 * "OpaqueID".
 */
package com.pelvevan.forklift.management.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.DriverLicenseBean;
import com.pelvevan.forklift.dialog.DatePickerDialog;
import com.pelvevan.forklift.management.schedule.ShiftAddActivity;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.ValidateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 编辑证件
 */
public class DriverLicenseEditActivity extends BaseActivity {
    private static final String TAG = DriverLicenseEditActivity.class.getSimpleName();

    /**
     * Message codes for mHandler. SELECT_ISSUE_DATE and SELECT_EXPIRED_DATE serve twice: as arg1
     * of a SHOW_DATE_PICKER request, and as the what of the picker's reply.
     */
    private static final int MESSAGE_EVENT_SHOW_DATE_PICKER = 0x1;
    private static final int MESSAGE_EVENT_SELECT_ISSUE_DATE = 0x2;
    private static final int MESSAGE_EVENT_SELECT_EXPIRED_DATE = 0x3;
    private static final int MESSAGE_EVENT_UPDATE_LICENSE = 0x4;
    private static final int MESSAGE_EVENT_SELECT_ITEM = 0x5;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView tv_title;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.type_container)
    ViewGroup type_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_license_type)
    TextView tv_license_type;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_type_detail)
    ImageView img_type_detail;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.til_licence_number)
    TextInputLayout til_licence_number;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_license_number)
    TextInputEditText etv_license_number;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_issue_date)
    TextView tv_issue_date;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_expire_date)
    TextView tv_expire_date;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_save)
    TextView tv_ok;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.upload_progress)
    ProgressBar progressBar;


    /**
     * Both calendars stay null until a date is loaded from the bean or the picker opens;
     * checkTimeInfo returns false while either is null.
     */
    private Calendar issueCalendar;
    private Calendar expiredCalendar;

    private Handler mHandler;
    private ActivityResultLauncher<Intent> mLauncher;

    /**
     * Used only to display dates; checkKeyFieldReady treats any non-empty date text as a set date.
     */
    private DateFormat dateFormat;
    @SuppressWarnings("FieldCanBeLocal")
    private TextWatcher licenseNoTxtWatcher;

    /**
     * Upper bound on license number length, used by checkKeyFieldReady; the text watcher reads its
     * own copy from the same source.
     */
    private int maxLicenseNoLen;

    /**
     * Required for saving; comes from the bean's certificate id in edit mode, or from the type
     * list result when adding.
     */
    private String mLicenseTypeId;

    /**
     * Non-null means edit mode; on save it is created if absent, then mutated in place by
     * setLicenseInfo.
     */
    private DriverLicenseBean mDriverLicenseBean;

    @SuppressLint({"HandlerLeak", "SimpleDateFormat"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_license_edit);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        maxLicenseNoLen = ValidateUtil.getLicenseNoMaxLength(getBaseContext());
        initViews();

        // The no-argument Handler binds to the looper of the calling thread, which here is the
        // main thread, so every branch may touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Creates a missing calendar with the current date so the picker opens on today;
                // the chosen date only replaces it when the reply arrives.
                if (msg.what == MESSAGE_EVENT_SHOW_DATE_PICKER) {
                    Calendar date = null;
                    if (msg.arg1 == MESSAGE_EVENT_SELECT_ISSUE_DATE) {
                        if (issueCalendar == null) {
                            issueCalendar = Calendar.getInstance(Locale.getDefault());
                        }
                        date = issueCalendar;
                    } else if (msg.arg1 == MESSAGE_EVENT_SELECT_EXPIRED_DATE) {
                        if (expiredCalendar == null) {
                            expiredCalendar = Calendar.getInstance(Locale.getDefault());
                        }
                        date = expiredCalendar;
                    }
                    if (date != null) {
                        showDatePicker(date, msg.arg1);
                    }
                } else if (msg.what == MESSAGE_EVENT_SELECT_ISSUE_DATE) {
                    // The expiry text turns orange when the issue date falls after the expiry
                    // date, and back to the normal color otherwise; with no expiry date yet, only
                    // the text is set.
                    if (msg.obj instanceof Calendar) {
                        issueCalendar = (Calendar) msg.obj;
                        tv_issue_date.setText(dateFormat.format(issueCalendar.getTime()));
                        if (expiredCalendar != null) {
                            if (checkTimeInfo()) {
                                tv_expire_date.setTextColor(getColor(R.color.black3));
                            } else {
                                tv_expire_date.setTextColor(getColor(R.color.orange_yellow));
                            }
                        }
                    }

                } else if (msg.what == MESSAGE_EVENT_SELECT_EXPIRED_DATE) {
                    if (msg.obj instanceof Calendar) {
                        expiredCalendar = (Calendar) msg.obj;
                        tv_expire_date.setText(dateFormat.format(expiredCalendar.getTime()));
                        if (issueCalendar != null) {
                            if (checkTimeInfo()) {
                                tv_expire_date.setTextColor(getColor(R.color.black3));
                            } else {
                                tv_expire_date.setTextColor(getColor(R.color.orange_yellow));
                            }
                        }
                    }
                } else if (msg.what == MESSAGE_EVENT_UPDATE_LICENSE) {
                    // Save path: required fields first, then date order; each failure shows a
                    // toast and keeps the screen open.
                    if (checkKeyFieldReady()) {
                        if (checkTimeInfo()) {
                            DriverLicenseBean oldDriverLicenseBean = null;
                            if (mDriverLicenseBean != null) {
                                // The JSON round trip makes an independent copy before
                                // setLicenseInfo mutates mDriverLicenseBean; without it both diff
                                // arguments would be the same object and no change could be seen.
                                oldDriverLicenseBean = JSON.parseObject(JSON.toJSONString(mDriverLicenseBean), DriverLicenseBean.class);
                            }
                            if (mDriverLicenseBean == null) {
                                mDriverLicenseBean = new DriverLicenseBean();
                            }
                            setLicenseInfo(mDriverLicenseBean);
                            boolean isChanged = false;
                            HashMap<String, Object> diffParams = UserHttpHelper.getLicenseDiffHashMap(mDriverLicenseBean, oldDriverLicenseBean);
                            if (diffParams != null && !diffParams.isEmpty()) {
                                isChanged = true;
                            }

                            // 0 equals Activity.RESULT_CANCELED and -1 equals Activity.RESULT_OK.
                            // Opening a license and saving without edits returns 0 with the key,
                            // and stores nothing new.
                            int result = 0;
                            if (isChanged) {
                                result = -1;
                                FMApplication.putObject(mDriverLicenseBean.toString(), mDriverLicenseBean);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("OpaqueID", mDriverLicenseBean.toString());

                            setResult(result, intent);
                            finish();
                        } else {
                            FMApplication.showToast(R.string.invalid_issue_expired_date);
                            tv_expire_date.setTextColor(getColor(R.color.orange_yellow));
                        }
                    } else {
                        FMApplication.showToast(R.string.remind_lack_of_require_field);
                    }
                } else if (msg.what == MESSAGE_EVENT_SELECT_ITEM) {
                    // arg1 13 marks messages built by the mLauncher callback. A missing bundle
                    // leaves the type untouched, but a bundle without an id sets mLicenseTypeId to
                    // null.
                    if (msg.arg1 == 13) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            mLicenseTypeId = bundle.getString("DriverLicenseTypeId", null);
                            String licenseTypeName = bundle.getString("DriverLicenseTypeName", null);
                            if (licenseTypeName != null && !licenseTypeName.trim().isEmpty()) {
                                tv_license_type.setText(licenseTypeName.trim());
                            }

                        }
                    }

                } else if (msg.what == 226) {
                    progressBar.setVisibility(View.GONE);
                    if (msg.arg1 == 1) { //上传成功
                        FMApplication.showToast(R.string.upload_driver_license_success);
                        DriverLicenseEditActivity.this.finish();
                    } else if (msg.arg1 == 2) {
                        String failInfo = FMApplication.getContext().getString(R.string.fail_to_upload_driver_license);
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String errorStr = bundle.getString("ErrorMessage");
                            if (errorStr != null) {
                                failInfo += errorStr;
                            }
                        }

                        FMApplication.showToast(failInfo);
                    }

                }



            }
        };
        // Registered in onCreate because an ActivityResultLauncher must be registered before the
        // activity is started. Only a RESULT_OK reply is forwarded, and extras are put into the
        // bundle only when non-empty.
        mLauncher = registerForActivityResult(new ShiftAddActivity.SimpleResourceContract(), new ActivityResultCallback<ShiftAddActivity.ResourceResult>() {
            @Override
            public void onActivityResult(ShiftAddActivity.ResourceResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Log.d(TAG, " receive activity result " + result.getIntent());
                    String licenseTypeID = result.getIntent().getStringExtra("DriverLicenseTypeId");
                    String licenseTypeName = result.getIntent().getStringExtra("DriverLicenseTypeName");

                    if (mHandler != null) {
                        Bundle data = null;
                        if (licenseTypeID != null && !licenseTypeID.isEmpty()) {
                            if (data == null) {
                                data = new Bundle();
                            }
                            data.putString("DriverLicenseTypeId", licenseTypeID);
                        }
                        if (licenseTypeName != null && !licenseTypeName.isEmpty()) {
                            if (data == null) {
                                data = new Bundle();
                            }
                            data.putString("DriverLicenseTypeName", licenseTypeName);
                        }

                        Message message = mHandler.obtainMessage(MESSAGE_EVENT_SELECT_ITEM, 13, 0);
                        if (data != null) {
                            message.setData(data);
                        }
                        mHandler.sendMessage(message);
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages and nulls mHandler so nothing runs against a finishing activity;
        // the launcher callback checks mHandler for null before posting.
        if (licenseNoTxtWatcher != null && etv_license_number != null) {
            etv_license_number.removeTextChangedListener(licenseNoTxtWatcher);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLauncher != null) {
            mLauncher.unregister();
            mLauncher = null;
        }
        super.onDestroy();
    }

    /**
     * The bean stores times in seconds, so they are multiplied by 1000 for Calendar. A value of 0
     * means unset and leaves the field blank; for example, 86400 becomes 86400000 ms.
     */
    private void setLicenseView(DriverLicenseBean driverLicense) {
        if (driverLicense != null) {
            if (driverLicense.getType() != null && !driverLicense.getType().isEmpty()) {
                tv_license_type.setText(driverLicense.getType());
            }
            if (driverLicense.getLicenseNo() != null && !driverLicense.getLicenseNo().isEmpty()) {
                etv_license_number.setText(driverLicense.getLicenseNo());
            }
            if (driverLicense.getIssueTime() != 0) {
                if (issueCalendar == null) {
                    issueCalendar = Calendar.getInstance(Locale.getDefault());
                }
                issueCalendar.setTimeInMillis(driverLicense.getIssueTime() * 1000L);

                tv_issue_date.setText(dateFormat.format(issueCalendar.getTime()));
            }
            if (driverLicense.getExpiration() != 0) {
                if (expiredCalendar == null) {
                    expiredCalendar = Calendar.getInstance(Locale.getDefault());
                }
                expiredCalendar.setTimeInMillis(driverLicense.getExpiration() * 1000L);
                tv_expire_date.setText(dateFormat.format(expiredCalendar.getTime()));
            }


        }
    }

    /**
     * 检查证件关键字段是否设置，关键字段为：证件号码，证件类型，有效期
     */
    private boolean checkKeyFieldReady() {
        // Every check runs rather than returning early, so the blank-number error hint is still
        // shown when other fields are also missing. A number longer than maxLicenseNoLen, or one
        // that ValidateUtil rejects, fails without setting a hint here.
        boolean isReady = true;
        if (mLicenseTypeId == null || mLicenseTypeId.isEmpty()) {
            isReady = false;
        }
        if (etv_license_number == null || etv_license_number.getText() == null || etv_license_number.getText().toString().isEmpty()
                || etv_license_number.getText().toString().length() > maxLicenseNoLen
                || !ValidateUtil.isValidLicenseNo(etv_license_number.getText().toString())) {
            isReady = false;
        }

        if (tv_expire_date == null || tv_expire_date.getText() == null || tv_expire_date.getText().toString().isEmpty()) {
            isReady = false;
        }
        if (tv_issue_date == null || tv_issue_date.getText() == null || tv_issue_date.getText().toString().isEmpty()) {
            isReady = false;
        }

        if (etv_license_number != null && til_licence_number != null ) {
            if (etv_license_number.getText() == null || etv_license_number.getText().toString().trim().isEmpty()) {
                til_licence_number.setErrorEnabled(true);
                til_licence_number.setError(getString(R.string.remind_enter_license_number));
            }
        }

        return isReady;
    }

    /**
     * 检查时间有效性，有效期应该大于等于发证日期
     *
     * @return true -- 有效时间， false：无效时间
     */
    private boolean checkTimeInfo() {
        // Equal dates are valid, because only "issue after expiry" fails. Picker dates are set to
        // local midnight, so picking the same day for both compares equal and passes.
        boolean isValid = false;
        if (issueCalendar != null && expiredCalendar != null) {
            if (!issueCalendar.after(expiredCalendar)) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * The type text is copied even when blank, but the number only when non-blank, so clearing the
     * field keeps the old number. Times are converted back to seconds by integer division,
     * dropping milliseconds.
     */
    private void setLicenseInfo(@NonNull DriverLicenseBean driverLicenseBean) {
        driverLicenseBean.setCertificateId(mLicenseTypeId);
        if (tv_license_type.getText() != null && tv_license_type.getText().toString() != null) {
            driverLicenseBean.setType(tv_license_type.getText().toString().trim());
        }
        if (etv_license_number.getText() != null && etv_license_number.getText().toString() != null
                && etv_license_number.getText().toString().trim() != null && !etv_license_number.getText().toString().trim().isEmpty()) {
            driverLicenseBean.setLicenseNo(etv_license_number.getText().toString().trim());
        }
        if (issueCalendar != null) {
            driverLicenseBean.setIssueTime(issueCalendar.getTimeInMillis() / 1000L);
        }
        if (expiredCalendar != null) {
            driverLicenseBean.setExpiration(expiredCalendar.getTimeInMillis() / 1000L);
        }

    }

    /**
     * The bean is shared through FMApplication by key, not passed in the Intent; an unknown key or
     * a non-DriverLicenseBean object leaves the screen in add mode.
     */
    private void initViews() {
        String licenseOpaqueId = getIntent().getStringExtra("OpaqueID");
        if (licenseOpaqueId != null && !licenseOpaqueId.isEmpty()) {
            Object object = FMApplication.getObject(licenseOpaqueId);

            if (object instanceof DriverLicenseBean) {
                mDriverLicenseBean = (DriverLicenseBean) object;
            }
        }

        // In add mode this stays null until a type is chosen, so checkKeyFieldReady blocks saving
        // until then.
        mLicenseTypeId = mDriverLicenseBean != null && (mDriverLicenseBean.getType() != null) && !mDriverLicenseBean.getCertificateId().isEmpty() ? mDriverLicenseBean.getCertificateId() : null;
        boolean isEdit = mDriverLicenseBean != null;

        if (isEdit) {
            tv_title.setText(R.string.edit_license);
            // In edit mode the type row is made non-clickable and its arrow hidden, so the license
            // type can't be changed.
            type_container.setClickable(false);
            img_type_detail.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setText(R.string.add_license);
            type_container.setClickable(true);
            img_type_detail.setVisibility(View.VISIBLE);
        }
        tv_ok.setText(R.string.ok);

        // Validates as the user types. Length is checked before characters, and empty text clears
        // any error.
        licenseNoTxtWatcher = new TextWatcher() {
            final int maxLen = ValidateUtil.getLicenseNoMaxLength(getBaseContext());

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged string here is  " + editable.toString());

                if (editable.length() > maxLen) {
                    til_licence_number.setErrorEnabled(true);
                    til_licence_number.setError(getString(R.string.length_exceeds_the_limit));
                } else if (editable.length() > 0 && !ValidateUtil.isValidLicenseNo(editable.toString())) {
                    til_licence_number.setErrorEnabled(true);
                    til_licence_number.setError(getString(R.string.illegal_characters));
                } else {
                    til_licence_number.setError(null);
                    til_licence_number.setErrorEnabled(false);
                }
            }
        };

        etv_license_number.addTextChangedListener(licenseNoTxtWatcher);
        if (mDriverLicenseBean != null) {
            setLicenseView(mDriverLicenseBean);
        }

    }

    /**
     * respMessageWhat becomes the what of the reply message, so the handler knows which calendar
     * to replace; 0 sends no reply.
     */
    private void showDatePicker(Calendar calendar, int respMessageWhat) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getWindow().getContext(), (view, year, month, dayOfMonth) -> {
            Log.d(TAG, "onDateSet " + year + " month " + month + " dayOfMonth " + dayOfMonth);
            Calendar select = Calendar.getInstance(Locale.getDefault());
            // Time of day is zeroed so stored seconds are local midnight and same-day comparisons
            // in checkTimeInfo come out equal.
            select.set(year, month, dayOfMonth, 0, 0, 0);
            select.set(Calendar.MILLISECOND, 0);
            if (respMessageWhat != 0) {
                Message message = mHandler.obtainMessage(respMessageWhat);
                message.obj = select;
                mHandler.sendMessage(message);
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
    }

    /**
     * Save and date clicks go through mHandler so they run in order with picker replies and type
     * results.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_save, R.id.tv_cancel, R.id.type_container, R.id.expire_date_container, R.id.issue_date_container})
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_save:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPDATE_LICENSE));
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.expire_date_container:
            case R.id.issue_date_container:
                int respMsgWhat = viewId == R.id.issue_date_container ? MESSAGE_EVENT_SELECT_ISSUE_DATE : MESSAGE_EVENT_SELECT_EXPIRED_DATE;
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_DATE_PICKER, respMsgWhat, 0));

                break;
            case R.id.type_container:
                Intent intent = new Intent(getBaseContext(), DriverLicenseTypeListActivity.class);
                // "EnableSendResult" asks the type list to return the chosen type; the reply
                // arrives through the mLauncher callback.
                intent.putExtra("EnableSendResult", true);
                mLauncher.launch(intent);
                break;

        }

    }

}
