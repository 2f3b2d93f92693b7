/*
 * Collects the old, new and confirmed passwords, checks them locally and sends a PUT carrying the
 * stored user id and token. The reply returns on a main-looper Handler, which BaseHttpHelper wraps
 * as listener type 304. The handler re-enables save and then either opens the changed dialog or
 * toasts an error. Save is made unclickable from the request until the reply, so taps cannot start
 * a second PUT meanwhile. onDestroy drops queued messages so a late reply does not act on a
 * finished activity.
 */
package com.pelvevan.forklift.management.user;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.VIAErrorBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.dialog.AlertPasswordChangedDialogFragment;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 修改登录密码. The old password must be given, the new one must pass the login password rules and
 * be typed twice. On success the password-changed alert is shown and its OK logs out, so the user
 * logs in again with the new password.
 */
public class ModifyPasswordActivity extends BaseActivity {

    private static final String TAG = "ModifyPasswordActivity";

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView mBack_iv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView mTitle;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.save_button)
    Button save_bt;

    /**
     * Looked up with findViewById in onCreate rather than bound by annotation, so these stay null
     * until onCreate runs.
     */
    private EditText oldPassword_etv;
    private EditText newPassword_etv;
    private EditText confirmPassword_etv;

    /**
     * Created in onCreate and kept so that onDestroy can purge its pending replies.
     */
    private Handler mHandler;
    /**
     * Built from mHandler and handed to every PUT, so each reply is posted to that handler.
     */
    private HttpManager.HttpListener mPasswordHttpListener;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.save_button})
    public void onClick(View view) {
        // Both ids come from the @OnClick list. Back goes through onBackPressed, so any back
        // handling added to the activity also applies to this button.
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.save_button:
                trySave();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        mTitle.setText(R.string.login_password);

        oldPassword_etv = (EditText) findViewById(R.id.etv_old_password);
        newPassword_etv = (EditText) findViewById(R.id.etv_new_password);
        confirmPassword_etv = (EditText) findViewById(R.id.etv_confirm_password);

        // Bound to the main looper, so the reply code below may touch views whichever thread the
        // HTTP layer calls from.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // 223 is the reply of listener type 304, the one used for PUT user.
                if (msg.what != 223) {
                    return;
                }
                // Runs for every reply of this type, success or failure, undoing trySave's
                // setClickable(false).
                save_bt.setClickable(true);
                if (msg.arg1 == 1) {
                    showPasswordChangedDialog();
                } else if (msg.arg1 == 2 && !BaseHttpHelper.isLoginExpired(msg.arg2)) {
                    String errMsg = getString(R.string.fail_to_save);
                    Bundle bundle = msg.getData();
                    // ErrorMessage may be missing, blank or not valid JSON; in each of these cases
                    // the toast is just the fail_to_save text.
                    String remoteErrMsg = (bundle != null) ? bundle.getString("ErrorMessage") : null;
                    if (remoteErrMsg != null && !remoteErrMsg.trim().isEmpty()) {
                        try {
                            VIAErrorBean viaErrorBean = JSON.parseObject(remoteErrMsg, VIAErrorBean.class);
                            if (viaErrorBean != null && viaErrorBean.getErrorString() != null) {
                                // Appended with no separator, so the server text follows the
                                // fail_to_save text directly.
                                errMsg += viaErrorBean.getErrorString();
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, and the plain message is still
                            // shown.
                            e.printStackTrace();
                        }
                    }
                    FMApplication.showToast(errMsg);
                }
            }
        };
        // Must come after mHandler is assigned, or the listener would hold null.
        mPasswordHttpListener = BaseHttpHelper.newInstance(304, mHandler);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so a reply that arrives
            // after destruction never opens the dialog.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Checks the three fields in order and toasts the first problem, with the same messages the
     * driver editor uses for a login password. Sends PUT user/password when all pass.
     */
    private void trySave() {
        // Read as typed, without trimming.
        String oldPassword = oldPassword_etv.getText().toString();
        String newPassword = newPassword_etv.getText().toString();
        String confirmPassword = confirmPassword_etv.getText().toString();

        // The old password is only checked for emptiness; whether it is correct is left to the
        // server.
        if (oldPassword.isEmpty()) {
            FMApplication.showToast(R.string.please_enter);
            return;
        }
        // The rules are checked before the match test, so an invalid new password reports its rule
        // error even when the confirmation differs.
        String errorInfo = getPasswordError(newPassword);
        if (errorInfo != null) {
            FMApplication.showToast(errorInfo);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            FMApplication.showToast(R.string.remind_new_password_not_match);
            return;
        }

        SharedPreferences sp = FMApplication.getSharedPreferences();
        HashMap<String, Object> params = new HashMap<>();
        // Both the Id and the token come from shared preferences; a missing entry is sent as null.
        params.put("Id", sp.getString("Id", null));
        params.put("OldPassword", oldPassword);
        params.put("Password", newPassword);
        // Disabled before the request goes out; the handler turns it back on when code 223
        // arrives.
        save_bt.setClickable(false);
        HttpManager.getInstance().put(HttpAPI.getUserPasswordUrl(), mPasswordHttpListener, params, sp.getString("token", null));
    }

    /**
     * Returns null when the text is a valid login password, else the message to show.
     */
    private String getPasswordError(String text) {
        // The limits are read on each call and used only to build the range message below.
        int minLen = ValidateUtil.getLoginPasswordMinLength(getBaseContext());
        int maxLen = ValidateUtil.getLoginPasswordMaxLength(getBaseContext());
        int errorCode = ValidateUtil.checkStringValid(text, getBaseContext(), ValidateUtil.TYPE_LOGIN_PASSWORD);
        String errorInfo = null;
        if (errorCode == ValidateUtil.ERROR_EMPTY_STRING) {
            errorInfo = getString(R.string.please_enter);
        } else if (errorCode == ValidateUtil.ERROR_TOO_SHORT || errorCode == ValidateUtil.ERROR_TOO_LONG) {
            // With limits of, say, 6 and 16, the text reads front string, 6, middle string, 16,
            // tail string, joined by single spaces.
            errorInfo = String.format(Locale.getDefault(), "%s %d %s %d %s",
                    getString(R.string.remind_valid_range_of_front),
                    minLen, getString(R.string.remind_valid_range_of_middle),
                    maxLen, getString(R.string.remind_valid_range_of_tail));
        } else if (errorCode == ValidateUtil.ERROR_INVALID_STRING) {
            errorInfo = getString(R.string.remind_login_password_legal_character);
        }
        // Any code not matched above yields null, which trySave treats as a valid password.
        return errorInfo;
    }

    private void showPasswordChangedDialog() {
        AlertPasswordChangedDialogFragment dialog = new AlertPasswordChangedDialogFragment();
        // Logout happens only from the dialog's button, not when the reply arrives.
        dialog.setOnDialogClickListener((dialogFragment, msg) -> {
            dialogFragment.dismissAllowingStateLoss();
            FMApplication.handleLogout(ModifyPasswordActivity.this);
            // Closes this screen after the logout call, so back does not return to it.
            finish();
        });
        // Using the state-loss variant lets the dialog show even if the activity saved its state
        // while the request was running.
        dialog.showAllowingStateLoss(getSupportFragmentManager(), AlertPasswordChangedDialogFragment.TAG);
    }
}
