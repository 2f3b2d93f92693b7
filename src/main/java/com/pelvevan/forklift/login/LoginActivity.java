/*
 * Runs the sign-in screen: a user name and password form, plus a dialog where the user picks a
 * server region and enters a company ID that is checked over HTTP before it is stored. Button
 * clicks, dialog buttons, text links and HTTP replies all become messages posted to the single
 * Handler built in onCreate, and its switch drives each step: require login, start login, show or
 * hide the company dialog, check the company ID, and handle results. HTTP replies come through
 * BaseHttpHelper listeners, each created with an event id and that handler. SharedPreferences keep
 * the login id, an optional password stored under a key equal to the login id, the policy and
 * remember flags, and the checked company settings. A successful login opens HomeActivity and
 * finishes. A stored driver Id skips the form entirely when driver mode is enabled.
 */
package com.pelvevan.forklift.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VIAErrorBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.fragment.TabMeAdminFragment;
import com.pelvevan.forklift.home.HomeActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The LoginView callbacks further down give LoginPresenter the typed user name, the password and
 * the message handler; the presenter is built with this activity in prepareLoginAuth.
 */
public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * Gates the extra log lines in handleRequireLogin.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = LoginActivity.class.getName();
    private static final int REQUEST_CODE_SCAN = 0;
    private LoginPresenter loginPresenter;
    /**
     * Message ids for the what field in mHandler's switch. MESSAGE_LOGIN_RESULT,
     * MESSAGE_COMPANY_DOMAIN_RESULT and MESSAGE_COMPANY_ID_RESULT are never posted in this class.
     * They reach handleMessage from outside, so their values must agree with whatever sends them.
     */
    private static final int MESSAGE_REQUIRE_LOGIN = 1;
    private static final int MESSAGE_START_LOGIN = 2;
    private static final int MESSAGE_SHOW_CHECK_DOMAIN_VIEW = 4;
    private static final int MESSAGE_HIDE_CHECK_DOMAIN_VIEW = 5;
    private static final int MESSAGE_USER_AGREEMENT = 71;
    private static final int MESSAGE_PRIVACY_POLICY = 72;
    private static final int MESSAGE_LOGIN_RESULT = 824;
    private static final int MESSAGE_COMPANY_ID_CHANGED = 1103;
    private static final int MESSAGE_COMPANY_DOMAIN_RESULT = 1122;
    private static final int MESSAGE_COMPANY_ID_RESULT = 1123;
    // request ids handed to BaseHttpHelper
    private static final int HTTP_EVENT_LOGIN = 139;
    private static final int HTTP_EVENT_CHECK_COMPANY_DOMAIN = 140;
    private static final int HTTP_EVENT_CHECK_COMPANY_ID = 141;
    /**
     * Values of arg1 in result messages. Each result branch tests exactly these two and does
     * nothing for any other arg1.
     */
    private static final int HTTP_RESULT_SUCCESS = 1;
    private static final int HTTP_RESULT_FAILED = 2;
    /**
     * Assigned in onCreate before initViews, which reads it right away.
     */
    private SharedPreferences mSp = null;
    /**
     * Mirrors the remember-password checkbox. MESSAGE_START_LOGIN reloads it from the checkbox
     * before it decides whether to store the password.
     */
    private boolean mEnableSavePassword = false;
    private EditText mCompanyDomain_et = null;
    private EditText mCompanyID_et = null;
    private TextInputLayout mCompanyDomain_til;
    private TextInputLayout mCompanyID_til;

    /**
     * Spinner entries. The position in this list is the domain type passed to
     * HttpManager.checkValidDomainType and stored as CompanyDomainType, and position 0 is the
     * "please select" entry.
     */
    private ArrayAdapter<String> mDomainAdapter;
    private ArrayList<String> mDomains;
    /**
     * Region of the company ID being checked. It starts from the stored CompanyDomainType and is
     * overwritten by each MESSAGE_COMPANY_ID_CHANGED, so a successful check stores the type of the
     * most recent request.
     */
    private int mDomainType;
    /**
     * MESSAGE_CONNECT_SOCKET is posted to mBackgroundHandler after a successful login, but only if
     * that handler exists.
     */
    private static final int MESSAGE_CONNECT_SOCKET = 9;
    private static final int MESSAGE_CLOSE_SOCKET = 10;

    //listen login result
    private HttpManager.HttpListener mLoginAuthListener = null;
    /**
     * Created lazily at the end of every handleMessage call, so it exists once the first message
     * has been handled.
     */
    private HttpManager.HttpListener mCheckDomainListener = null;
    /**
     * Replaced on every company ID check, so each request gets its own helper carrying that
     * request's id.
     */
    private HttpManager.HttpListener mCheckCompanyIDListener = null;
    /**
     * The company dialog currently on screen. MESSAGE_HIDE_CHECK_DOMAIN_VIEW and onDestroy dismiss
     * it and reset it to null.
     */
    private Dialog mCheckDomainDialog = null;
    private ProgressBar mCheckProgressBar = null;
    /**
     * Main-thread handler that serialises all UI steps. It is null after onDestroy, and getHandler
     * then returns null.
     */
    private Handler mHandler = null;
    private Context mContext = null;
    private Handler mBackgroundHandler = null;
    private boolean mSocketConnected = false;
    private final boolean SOCKET_ENABLE = false;

    /**
     * These ButterKnife fields must already be bound when onCreate calls initViews, which uses
     * them immediately.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.username)
    EditText mUsername_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.password)
    EditText mPassword_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.signin)
    Button mSignIn;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar mProgressBar;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.checkBox_savePassword)
    CheckBox mRememberLogin;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.company_btn)
    ImageView mUpdateCompany_iv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_version)
    TextView mVersion_tv;
    /**
     * Policy checkbox. handleRequireLogin refuses to start a login while it is unchecked.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cb_agree_policy)
    CheckBox cb_agree_policy;

    /**
     * Inline message for a login error whose code is 100. Focusing the user name or password field
     * hides it again.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_auth_fail)
    TextView tv_auth_fail;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_policy)
    TextView tv_policy;

    /**
     * Ticking the policy box only swaps the sign-in button's background between the highlighted
     * and grey shapes. It does not disable the button, because the real gate is the check in
     * handleRequireLogin. The remember box only updates mEnableSavePassword.
     */
    @SuppressLint("NonConstantResourceId")
    @OnCheckedChanged({R.id.checkBox_savePassword, R.id.cb_agree_policy})
    public void checkChange(CompoundButton view, boolean is_checked) {
        switch (view.getId()) {
            case R.id.cb_agree_policy:
                Drawable drawable;
                if (is_checked) {
                    drawable = LoginActivity.this.getDrawable(R.drawable.shape_clickable_text_highlight);
                } else {
                    drawable = LoginActivity.this.getDrawable(R.drawable.shape_text_light_gray_round_corner);
                }
                mSignIn.setBackground(drawable);
                break;
            case R.id.checkBox_savePassword:
                Log.d(TAG, "remember password flag to " + is_checked + " last value " + mEnableSavePassword);
                mEnableSavePassword = is_checked;
                break;
        }
    }

    /**
     * Both buttons only post a message, so the actual work runs inside handleMessage on the
     * handler's thread.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.signin, R.id.company_btn})
    public void onClick(View view) {
        Log.d(TAG, "onClick view " + view.toString());
        switch (view.getId()) {
            case R.id.signin:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_REQUIRE_LOGIN));
                break;
            case R.id.company_btn:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_CHECK_DOMAIN_VIEW));
                break;
        }
    }


    /**
     * Normalises the input with HttpManager.getRealDomainName and validates the trimmed,
     * lower-cased result. It then posts that normalised name as DomainName, while the URL is built
     * from the raw input. It returns true only when a request was sent, and the reply goes to
     * mCheckDomainListener.
     */
    private boolean checkCompanyDomain(@NonNull String company_domain_input) {
        boolean check_pass = false;
        String domainName = company_domain_input;
        String checkDomain = HttpManager.getRealDomainName(company_domain_input);
        Log.d(TAG, "checkCompanyDomain domainName " + domainName + " checkDomain " + checkDomain + " isValid " + ValidateUtil.isValidDomainName(checkDomain));
        if (!TextUtils.isEmpty(checkDomain) && ValidateUtil.isValidDomainName(checkDomain.trim().toLowerCase())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("DomainName", checkDomain);
            HttpManager.getInstance().post(HttpAPI.getCheckDomainUrl(domainName), mCheckDomainListener, params, null);
            check_pass = true;
        }
        return check_pass;
    }

    /**
     * Normalises the ID the same way and returns false without any request when the result is
     * empty. Otherwise it posts CompanyId to the URL for the raw input and the given region, and
     * returns true.
     */
    private boolean checkCompanyID(@NonNull String companyID, int domainType) {
        boolean check_pass = false;
        String companyIDInput = companyID;
        String checkID = HttpManager.getRealDomainName(companyID);
        Log.d(TAG, "checkCompanyID companyID " + companyIDInput + " checkID " + checkID + " domainType " + domainType);
        if (!TextUtils.isEmpty(checkID)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("CompanyId", checkID);
            // A fresh helper for each call, tagged through setContextId with the normalised id
            // before the request is sent.
            mCheckCompanyIDListener = BaseHttpHelper.newInstance(HTTP_EVENT_CHECK_COMPANY_ID, mHandler);
            BaseHttpHelper httpHelper = (BaseHttpHelper) mCheckCompanyIDListener;
            httpHelper.setContextId(checkID);
            HttpManager.getInstance().post(HttpAPI.getCheckCompanyIDUrl(companyIDInput, domainType), mCheckCompanyIDListener, params, null);
            check_pass = true;
        }
        return check_pass;
    }

    /**
     * Builds and shows a new company dialog on each call. The ID field is prefilled from the
     * stored CompanyIDSetting, and the spinner is restored from the stored CompanyDomainType. The
     * field, the input layout and the progress bar are kept in fields that later messages use.
     */
    private void showCompanyIDDialog() {
        View check_view = LayoutInflater.from(this).inflate(R.layout.dialog_companyinfo, null);
        Spinner domain_spinner = (Spinner) check_view.findViewById(R.id.spinner_domain);
        mCompanyID_et = (EditText) check_view.findViewById(R.id.company_id);
        String inputCompanyID = mSp.getString("CompanyIDSetting", null);
        if (!TextUtils.isEmpty(inputCompanyID)) {
            mCompanyID_et.setText(inputCompanyID);
        } else {
            mCompanyID_et.setText("");
        }
        if (domain_spinner != null) {
            // The list is built once with three fixed entries, so the valid positions are 0 to 2.
            // A stored type of 2 selects the third entry, while a stored 5 fails the range check
            // and the spinner stays at position 0.
            if (mDomains == null) {
                mDomains = new ArrayList<String>();
                mDomains.add(getString(R.string.please_select));
                mDomains.add(getString(R.string.global));
                mDomains.add(getString(R.string.cn));
            }
            if (mDomainAdapter == null) {
                mDomainAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.list_simple_item, mDomains);
            }
            domain_spinner.setAdapter(mDomainAdapter);
            int domainType = mSp.getInt("CompanyDomainType", 0);
            if (domainType > -1 && domainType < mDomainAdapter.getCount()) {
                domain_spinner.setSelection(domainType);
            }
        }
        // Uses the translucent no-title style. The window is widened to MATCH_PARENT after show(),
        // and setPadding leaves a margin of 70 raw pixels on each side.
        mCheckDomainDialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        mCheckDomainDialog.setContentView(check_view);
        mCheckDomainDialog.show();
        WindowManager.LayoutParams layoutParams = mCheckDomainDialog.getWindow().getAttributes();
        mCheckDomainDialog.getWindow().getDecorView().setPadding(70, 0, 70, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mCheckDomainDialog.getWindow().setAttributes(layoutParams);
        mCompanyID_til = (TextInputLayout) check_view.findViewById(R.id.til_company_ID);
        if (mCompanyID_til != null) {
            // Clears the ID error as soon as the user edits the field, so an old error does not
            // stay next to new input.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mCompanyID_til.setErrorEnabled(false);
                    mCompanyID_til.setError(null);
                }
            };
            mCompanyID_et.addTextChangedListener(textWatcher);
        }
        mCheckProgressBar = check_view.findViewById(R.id.checking_company);
        Button ok_btn = (Button) check_view.findViewById(R.id.save_button);
        // Checks both inputs and marks every failure at once, so a missing region and a missing ID
        // can both be shown. Only when both pass does it post MESSAGE_COMPANY_ID_CHANGED, with the
        // domain type in arg1 and the trimmed, not yet upper-cased, ID in obj.
        ok_btn.setOnClickListener(view1 -> {
            int domainType = -1;
            if (domain_spinner != null) {
                domainType = domain_spinner.getSelectedItemPosition();
            }
            Log.d(TAG, "domainType " + domainType);
            boolean allConditionReady = true;
            // The placeholder at position 0, or any type HttpManager rejects, turns the selected
            // entry red with an error and reopens the spinner so the user picks again.
            if (domainType < 0 || !HttpManager.checkValidDomainType(domainType)) {
                TextView selectView = (TextView) domain_spinner.getSelectedView();
                selectView.setError(getString(R.string.please_select_company_domain));
                selectView.setTextColor(ContextCompat.getColor(LoginActivity.this.getBaseContext(), R.color.red3));
                domain_spinner.performClick();
                allConditionReady = false;
            }
            // Clears the company ID and domain type held by the application before anything is
            // checked. Only a successful MESSAGE_COMPANY_ID_RESULT sets them again, so
            // handleRequireLogin's fallback to FMApplication finds no ID until the check passes.
            FMApplication.setCompanyIDSetting(null);
            FMApplication.setCompanyCompanyDomainType(0);
            String companyID = mCompanyID_et.getText().toString().trim();
            // An ID that is empty after trimming and normalising counts as missing.
            String realCompanyID = HttpManager.getRealDomainName(companyID);
            if (!TextUtils.isEmpty(realCompanyID)) {
                mCompanyID_til.setErrorEnabled(false);
            } else {
                if (mCompanyID_til != null) {
                    mCompanyID_til.setErrorEnabled(true);
                    mCompanyID_til.setError(getString(R.string.please_enter_company_id));
                }
                allConditionReady = false;
            }


            if (allConditionReady) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_COMPANY_ID_CHANGED, domainType, 0, companyID));
            }
        });
        Button cancel_btn = (Button) check_view.findViewById(R.id.cancel_button);
        // Cancel goes through the handler too, so closing the dialog follows the same path as
        // closing it after a successful check.
        cancel_btn.setOnClickListener(view12 -> {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_HIDE_CHECK_DOMAIN_VIEW));
        });

    }

    /**
     * Creates a new presenter on every call but reuses the login listener once it exists. If no
     * CompanyId is stored yet, it queues the company dialog, which then opens when the handler
     * processes that message.
     */
    private void prepareLoginAuth() {
        Log.d(TAG, "prepareLoginAuth");
        loginPresenter = new LoginPresenter(LoginActivity.this);
        if (mLoginAuthListener == null) {
            mLoginAuthListener = BaseHttpHelper.newInstance(HTTP_EVENT_LOGIN, mHandler);
        }
        loginPresenter.setListener(mLoginAuthListener);
        String companyId = mSp.getString("CompanyId", null);
        if (companyId == null || companyId.isEmpty()) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_CHECK_DOMAIN_VIEW));
        }
    }

    @SuppressLint({"HandlerLeak", "StaticFieldLeak"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews touches the views, and mSp must
        // be set because initViews reads stored values. An ErrorMessage extra from the launching
        // Intent is shown through showLoginError, which does not need mHandler.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate ");
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        mContext = this;
        mSp = FMApplication.getSharedPreferences();
        initViews();
        String viaErrorInfo = intent.getStringExtra("ErrorMessage");
        if (viaErrorInfo != null) {
            showLoginError(viaErrorInfo);
        }
        // Starts from the stored region, defaulting to 0 when none was saved.
        mDomainType = mSp.getInt("CompanyDomainType", 0);
        // The no-argument Handler constructor binds to the looper of the current thread, here the
        // main thread, so every case below may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MESSAGE_REQUIRE_LOGIN:
                        Log.d(TAG, "onClick login ");
                        handleRequireLogin();

                        break;

                    // Disables the sign-in button and shows progress until MESSAGE_LOGIN_RESULT
                    // turns them back. If the last stored LoginId is non-empty and different, both
                    // local databases are cleared: for example, a last id of driver1 and a new id
                    // of driver2 clears them, while an empty last id clears nothing.
                    case MESSAGE_START_LOGIN:
                        if (loginPresenter == null) {
                            prepareLoginAuth();
                        }
                        if (loginPresenter != null) {
                            mSignIn.setClickable(false);
                            LoginActivity.this.mProgressBar.setVisibility(View.VISIBLE);
                            String currentLogInID = getUsername();
                            String lastLoginId = FMApplication.getSharedPreferences().getString("LoginId", null);
                            //remove db data do not belong to current login driver
                            if (!TextUtils.isEmpty(lastLoginId) && !lastLoginId.equals(currentLogInID)) {
                                FMApplication.clearAppDB();
                                FMApplication.clearLoginInfoDB();
                            }
                            if (mSp != null) {
                                String loginId = mUsername_tv.getText().toString().trim();
                                mEnableSavePassword = mRememberLogin.isChecked();
                                boolean agree_policy = cb_agree_policy.isChecked();
                                // LoginId is always saved. The password is stored under a key
                                // equal to the login id only when remembering is on; otherwise
                                // that key is removed.
                                if (mEnableSavePassword) {
                                    mSp.edit().putString("LoginId", loginId)
                                            .putString(loginId, mPassword_tv.getText().toString())
                                            .putBoolean("AgreePolicy", agree_policy)
                                            .apply();
                                } else {
                                    mSp.edit().putString("LoginId", loginId).remove(loginId)
                                            .putBoolean("AgreePolicy", agree_policy)
                                            .apply();
                                }
                            }
                            loginPresenter.login();
                        }
                        break;
                    case MESSAGE_SHOW_CHECK_DOMAIN_VIEW:
                        Log.d(TAG, "handle message " + msg.what);
                        showCompanyIDDialog();
                        break;
                    // Requires showCompanyIDDialog to have run at least once, because
                    // mCheckProgressBar is only assigned there. Setting the ID field and layout to
                    // null lets MESSAGE_COMPANY_ID_RESULT ignore replies that arrive after the
                    // dialog closed.
                    case MESSAGE_HIDE_CHECK_DOMAIN_VIEW:
                        Log.d(TAG, "handle message " + msg.what + " may hide the dialog");
                        mCheckProgressBar.setVisibility(View.GONE);
                        if (mCheckDomainDialog != null) {
                            mCheckDomainDialog.dismiss();
                            mCheckDomainDialog = null;
                        }
                        mCompanyID_et = null;
                        mCompanyID_til = null;
                        break;

                    // On success, obj carries the company id. A change from the stored CompanyId
                    // clears the app database before the new id and domain are saved. On failure,
                    // ErrorMessage is parsed as JSON for a CompanyId, and when none is present the
                    // toast gets the invalid-domain text appended.
                    case MESSAGE_COMPANY_DOMAIN_RESULT:
                        if (msg.arg1 == HTTP_RESULT_SUCCESS) {
                            String companyId = (String) msg.obj;
                            String oldId = mSp.getString("CompanyId", null);
                            if (!companyId.equals(oldId)) {
                                FMApplication.clearAppDB();
                            }
                            String companyDomain = mCompanyDomain_et.getText().toString().trim();
                            mSp.edit().putString("CompanyId", companyId.trim())
                                    .putString("CompanyDomain", companyDomain).apply();
                            FMApplication.setCompanyDomain(companyDomain);
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_HIDE_CHECK_DOMAIN_VIEW));
                        } else if (msg.arg1 == HTTP_RESULT_FAILED) {
                            mCheckProgressBar.setVisibility(View.GONE);
                            Bundle bundle = msg.getData();
                            String error = bundle.getString("ErrorMessage");
                            String cmp_id = null;
                            if (error != null && !error.isEmpty()) {
                                JSONObject object = JSON.parseObject(error);
                                cmp_id = object.getString("CompanyId");
                            }
                            String error_info = getString(R.string.fail_to_check_company_domain);
                            if (cmp_id == null || cmp_id.isEmpty()) {
                                error = getString(R.string.invalid_company_domain);
                                error_info += error;
                            }
                            FMApplication.showToast(error_info);
                        }
                        break;

                    // Whatever the outcome, this first restores the button and hides the progress.
                    // On success it stores the user bean and persists Id, IsDriver (any non-zero
                    // value means true), userInfo and token from the message bundle. The stored Id
                    // is what onCreate checks on the next launch to skip this screen.
                    case MESSAGE_LOGIN_RESULT:
                        mProgressBar.setVisibility(View.GONE);
                        mSignIn.setClickable(true);
                        if (msg.arg1 == HTTP_RESULT_SUCCESS) {
                            UserBean userBean = (UserBean) msg.obj;
                            Bundle bundle = msg.getData();
                            if (userBean != null) {
                                FMApplication.setUserInfo(userBean);
                                String token = bundle.getString("token", null);
                                String info = bundle.getString("userInfo", null);
                                mSp.edit().putString("Id", userBean.getId())
                                        .putBoolean("IsDriver", userBean.getIsDriver() != 0)
                                        .putString("userInfo", info)
                                        .putString("token", token).apply();
                            }

                            processAuthSuccess();
                            finish();
                        } else if (msg.arg1 == HTTP_RESULT_FAILED) { //login failed
                            mProgressBar.setVisibility(View.GONE);
                            Bundle bundle = msg.getData();
                            String info = null;
                            if (bundle != null && bundle.getString("ErrorMessage") != null) {
                                info = bundle.getString("ErrorMessage");
                            }
                            showLoginError(info);
                        }
                        break;
                    // The type is checked again here because the message carries it in arg1. The
                    // ID is upper-cased before it is sent: for example, ab12 becomes AB12. The
                    // progress bar stays visible until the result arrives.
                    case MESSAGE_COMPANY_ID_CHANGED:
                        if (HttpManager.checkValidDomainType(msg.arg1)) {
                            mCheckProgressBar.setVisibility(View.VISIBLE);
                            mDomainType = msg.arg1;
                            checkCompanyID(((String) msg.obj).toUpperCase(), msg.arg1);
                        } else {
                            mCompanyID_til.setErrorEnabled(true);
                            mCompanyID_til.setError(getString(R.string.invalid_company_id));
                        }
                        break;
                    // Replies are dropped if the dialog has closed. A reply only counts when the
                    // returned OpaqueID equals the normalised, upper-cased text now in the field.
                    // For example, if AB12 was sent and the user then changed the field to AB13,
                    // the ids differ, the reply is only logged and the dialog stays open.
                    case MESSAGE_COMPANY_ID_RESULT:
                        if (mCompanyID_et == null || mCompanyID_til == null) {
                            break;
                        }
                        Bundle bundle = msg.getData();
                        mCheckProgressBar.setVisibility(View.GONE);

                        if (msg.arg1 == HTTP_RESULT_SUCCESS) {
                            String queryID = bundle.getString("OpaqueID", null);
                            String inputCompanyID = mCompanyID_et.getText().toString().trim();
                            String realCompanyID = HttpManager.getRealDomainName((inputCompanyID.toUpperCase()));
                            if (!TextUtils.isEmpty(queryID) && queryID.equals(realCompanyID)) {
                                FMApplication.setCompanyIDSetting(inputCompanyID);
                                FMApplication.setCompanyCompanyDomainType(mDomainType);
                                // CompanyId keeps the normalised id from the server,
                                // CompanyIDSetting keeps the text exactly as typed, and
                                // CompanyDomainType keeps the region of the latest request.
                                mSp.edit()
                                        .putString("CompanyId", queryID)
                                        .putString("CompanyIDSetting", inputCompanyID)
                                        .putInt("CompanyDomainType", mDomainType).apply();
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_HIDE_CHECK_DOMAIN_VIEW));
                            } else {
                                Log.d(TAG, " companyID maybe has changed ,queryID  " + (queryID != null ? queryID : "NA") + " inputID " + inputCompanyID + " realID " + (realCompanyID != null ? realCompanyID : "NA"));
                            }

                        } else {
                            mCompanyID_til.setErrorEnabled(true);
                            mCompanyID_til.setError(getString(R.string.invalid_company_id));
                        }
                        break;
                    // Both links pass the device country in lower case, for example US becomes us,
                    // to build the document URL.
                    case MESSAGE_USER_AGREEMENT:
                        TabMeAdminFragment.showPrivacyAgreementDialog(getSupportFragmentManager(), getString(R.string.user_agreement),
                                HttpAPI.getUserAgreementUrl(Locale.getDefault().getCountry().toLowerCase()));
                        break;
                    case MESSAGE_PRIVACY_POLICY:
                        TabMeAdminFragment.showPrivacyAgreementDialog(getSupportFragmentManager(), getString(R.string.privacy_policy),
                                HttpAPI.getPrivacyPolicyUrl(Locale.getDefault().getCountry().toLowerCase()));
                        break;
                    default:
                        break;
                }

                if (mCheckDomainListener == null) {
                    mCheckDomainListener = BaseHttpHelper.newInstance(HTTP_EVENT_CHECK_COMPANY_DOMAIN, mHandler);
                }
            }
        };
        // The form is skipped only when PermissionUtil reports driver mode and a non-empty Id is
        // stored from an earlier login. Otherwise login is prepared, which may also queue the
        // company dialog.
        String driverID = null;
        if (PermissionUtil.isDriverEnabled()) {
            driverID = mSp.getString("Id", null);
        }
        if (driverID != null && !driverID.isEmpty()) {
            Intent intent1 = new Intent(this, HomeActivity.class);
            startActivity(intent1);
            finish();
        } else {
            prepareLoginAuth();
        }
    }

    /**
     * Both fields must be non-empty, and whitespace counts as content here. The company ID comes
     * from the open dialog's field, or else from FMApplication. If it is missing or the region is
     * invalid, the dialog opens instead of logging in. The policy box is checked next, and only
     * then is the remember flag saved and MESSAGE_START_LOGIN posted.
     */
    private void handleRequireLogin() {
        if (DEBUG) {
            Log.d(TAG, "handleLogin");
        }
        if (!mPassword_tv.getText().toString().isEmpty() && !mUsername_tv.getText().toString().isEmpty()) {
            String companyIDSetting = null;
            if (mCompanyID_et != null && !TextUtils.isEmpty(mCompanyID_et.getText().toString())) {
                companyIDSetting = mCompanyID_et.getText().toString().trim();
            }
            if (TextUtils.isEmpty(companyIDSetting)) {
                companyIDSetting = FMApplication.getCompanyIDSetting();
            }
            if (TextUtils.isEmpty(companyIDSetting) || !HttpManager.checkValidDomainType(mDomainType)) {
                if (DEBUG)
                    Log.d(TAG, "companyIDSetting " + (companyIDSetting != null ? companyIDSetting : "NA") + " mDomainType " + mDomainType);
                showCompanyIDDialog();
            } else {
                if (!cb_agree_policy.isChecked()) {
                    FMApplication.showToast(R.string.remind_check_agree_policy);
                    return;
                }
                mSp.edit().putBoolean("EnableSavePassword", mRememberLogin.isChecked()).apply();
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_START_LOGIN));
            }
        } else {
            if (DEBUG) {
                Log.d(TAG, "onClick view ignore ");
            }
        }
    }

    /**
     * Sets up the policy text with two clickable spans and restores the stored login id, password,
     * policy flag and remember flag. It depends on mSp and the bound views, and only posts to
     * mHandler later, from link clicks.
     */
    private void initViews() {
        mProgressBar.setVisibility(View.GONE);
        mPassword_tv.setTransformationMethod(PasswordTransformationMethod.getInstance());

        tv_policy.setTextIsSelectable(true);
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setHighlightColor(ContextCompat.getColor(getBaseContext(), android.R.color.darker_gray));
        String remind_read_policy = getString(R.string.remind_read_policy);
        SpannableString ss = new SpannableString(remind_read_policy);
        // The lower-cased titles must appear inside remind_read_policy. If one is missing, indexOf
        // returns -1, and setSpan rejects the negative start with an exception.
        int agreement_start_index = remind_read_policy.indexOf(getString(R.string.user_agreement).toLowerCase());
        int agreement_end_index = agreement_start_index + getString(R.string.user_agreement).toLowerCase().length();
        ss.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_USER_AGREEMENT));
            }
        }), agreement_start_index, agreement_end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int policy_start_index = remind_read_policy.indexOf(getString(R.string.privacy_policy).toLowerCase());
        // The privacy span runs from the title to the end of the text, not to the end of the
        // title.
        int policy_end_index = remind_read_policy.length();
        ss.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PRIVACY_POLICY));
            }
        }), policy_start_index, policy_end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_policy.setText(ss);
        mVersion_tv.setText(String.format(Locale.getDefault(), "%s  %s", getString(R.string.version_number), FMApplication.getVersionName()));
        String username = mSp.getString("LoginId", "");
        if (!username.isEmpty()) {
            mUsername_tv.setText(username);
        }
        // The saved password is looked up under a key equal to the restored login id. An empty id
        // skips the lookup.
        String password = null;
        if (username != null && !username.isEmpty()) {
            password = mSp.getString(username, null);
        }
        if (password != null) {
            mPassword_tv.setText(password);
        }
        // Getting focus in either credential field hides the inline authentication error.
        View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

            @SuppressLint("NonConstantResourceId")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.password:
                    case R.id.username:
                        if (hasFocus) {
                            tv_auth_fail.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        mUsername_tv.setOnFocusChangeListener(mOnFocusChangeListener);
        mPassword_tv.setOnFocusChangeListener(mOnFocusChangeListener);

        // The stored flag is OR-ed with the current checkbox state and written back, so once the
        // policy is accepted the box stays ticked on later launches.
        boolean agree_policy = mSp.getBoolean("AgreePolicy", false);
        agree_policy |= cb_agree_policy.isChecked();
        if (agree_policy && !cb_agree_policy.isChecked()) {
            cb_agree_policy.setChecked(true);
        }
        mSp.edit().putBoolean("AgreePolicy", agree_policy).apply();
        boolean savePassword = mSp.getBoolean("EnableSavePassword", false);
        mRememberLogin.setChecked(savePassword);

        Drawable drawable;
        if (agree_policy) {
            drawable = LoginActivity.this.getDrawable(R.drawable.shape_clickable_text_highlight);
        } else {
            drawable = LoginActivity.this.getDrawable(R.drawable.shape_text_light_gray_round_corner);
        }
        mSignIn.setBackground(drawable);
    }

    /**
     * Builds the text as log_in_failed followed by the parsed error string, or by the raw text
     * when it is not JSON or has no error string. Code 100 shows the inline label and clears focus
     * from both fields, so focusing either field hides it again. Every other case shows a toast.
     */
    private void showLoginError(String error) {
        VIAErrorBean errorBean = null;
        String s = getString(R.string.log_in_failed);
        if (error != null && !error.isEmpty()) {
            try {
                errorBean = JSONObject.parseObject(error, VIAErrorBean.class);
            } catch (JSONException e) {
                Log.w(TAG, "login error body is not JSON", e);
            }
            String info = (errorBean != null) ? errorBean.getErrorString() : null;
            if (info != null) {
                s += info;
            } else {
                s += error;
            }
        }
        if (errorBean != null && errorBean.getCode() == 100) {
            tv_auth_fail.setVisibility(View.VISIBLE);
            mUsername_tv.clearFocus();
            mPassword_tv.clearFocus();
        } else {
            FMApplication.showToast(s);
        }
    }

    /**
     * Persists the form the same way as a login attempt, but with the untrimmed user name and with
     * EnableSavePassword included. If remembering is on but the name is empty, the stored LoginId
     * is removed. If remembering is off, the id is kept and the password key equal to it is
     * removed.
     */
    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        boolean remember_login = mRememberLogin.isChecked();
        boolean agree_policy = cb_agree_policy.isChecked();
        String loginId = mUsername_tv.getText().toString();
        if (remember_login) {
            if (!TextUtils.isEmpty(loginId)) {
                mSp.edit().putString("LoginId", loginId).putString(loginId, mPassword_tv.getText().toString())
                        .putBoolean("AgreePolicy", agree_policy)
                        .putBoolean("EnableSavePassword", remember_login)
                        .apply();
            } else {
                mSp.edit().remove("LoginId").putBoolean("AgreePolicy", agree_policy).putBoolean("EnableSavePassword", remember_login).apply();
            }
        } else {
            mSp.edit().putString("LoginId", loginId).remove(loginId).putBoolean("AgreePolicy", agree_policy).putBoolean("EnableSavePassword", remember_login).apply();
        }

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so none run after the activity is gone. An open dialog is
        // dismissed before the window goes away.
        Log.d(TAG, "onDestroy ");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }
        if (mCheckDomainDialog != null && mCheckDomainDialog.isShowing()) {
            mCheckDomainDialog.dismiss();
        }
        mCheckDomainDialog = null;
        super.onDestroy();
    }

    @Override
    public void onUsernameError() {
    }

    @Override
    public void onPasswordError() {
    }

    /**
     * Returns the raw field text without trimming, and MESSAGE_START_LOGIN compares this value
     * with the stored LoginId.
     */
    @Override
    public String getUsername() {
        return mUsername_tv.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPassword_tv.getText().toString();
    }

    /**
     * The socket message is only posted if a background handler exists. This starts HomeActivity,
     * and the caller finishes this activity.
     */
    private void processAuthSuccess() {
        if (mBackgroundHandler != null)
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MESSAGE_CONNECT_SOCKET));
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailed() {
        Log.w(TAG, "onFailed");
    }

    @Override
    public Handler getHandler() {
        return this.mHandler;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * A span that forwards taps to the wrapped listener and draws the link text yellow, with no
     * underline and no shadow.
     */
    static class Clickable extends ClickableSpan {
        View.OnClickListener listener;

        Clickable(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(@NonNull View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(FMApplication.getContext().getColor(R.color.yellow));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
