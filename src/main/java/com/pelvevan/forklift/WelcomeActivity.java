/*
 * Splash screen that decides whether to log in automatically. Unless HideCustomerConsent is
 * stored, it first shows the customer consent dialog, whose results come back to mHandler as
 * messages 60 and 61; accepting stores the flag and continues. handleLogin restores the company
 * settings and checks the stored credentials. It then either posts MESSAGE_START_LOGIN so
 * LoginPresenter.login runs, or opens LoginActivity. The login result arrives as message 824 and
 * leads to HomeActivity on success, or to LoginActivity with any error message on failure.
 */
package com.pelvevan.forklift;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.home.HomeActivity;
import com.pelvevan.forklift.login.LoginActivity;
import com.pelvevan.forklift.login.LoginPresenter;
import com.pelvevan.forklift.login.LoginView;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;

public class WelcomeActivity extends BaseActivity implements LoginView {
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private SharedPreferences mSp;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Receives each step's result. It is created in onCreate and nulled in onDestroy after pending
     * messages are dropped.
     */
    private Handler mHandler = null;
    private final static int MESSAGE_START_LOGIN = 1;

    private LoginPresenter loginPresenter;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mSp = FMApplication.getSharedPreferences();
        mHandler = new Handler() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    // login auth result
                    case 824:
                        Bundle data = msg.getData();
                        Intent intent;
                        // An arg1 of 1 marks a successful login. A success with no UserBean in obj
                        // still opens HomeActivity but stores nothing.
                        if (msg.arg1 == 1) {

                            UserBean ub = (UserBean) msg.obj;

                            if (ub != null) {
                                FMApplication.setUserInfo(ub);
                                String token = null;
                                String userInfo = null;
                                if (data != null) {
                                    token = data.getString("token", null);
                                }
                                if (data != null) {
                                    userInfo = data.getString("userInfo", null);
                                }
                                // IsDriver is stored as true for any non-zero getIsDriver value.
                                // token and userInfo are stored as null when the bundle is missing
                                // or lacks them.
                                mSp.edit()
                                        .putString("Id", ub.getId())
                                        .putBoolean("IsDriver", ub.getIsDriver() != 0)
                                        .putString("userInfo", userInfo)
                                        .putString("token", token)
                                        .apply();
                            }
                            intent = new Intent(getBaseContext(), HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (mSp != null && mSp.edit() != null) {
                                // Removing Id on failure leaves no stored driver Id until the next
                                // successful login.
                                mSp.edit().remove("Id").apply();
                            }
                            intent = new Intent(getBaseContext(), LoginActivity.class);
                            if (data != null) {
                                intent.putExtra("ErrorMessage", data.getString("ErrorMessage"));
                            }
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case MESSAGE_START_LOGIN:
                        // Login runs here, after handleLogin posts the message, with the progress
                        // bar shown first.
                        progressBar.setVisibility(View.VISIBLE);
                        loginPresenter.login();
                        break;
                    // customer consent dialog result
                    case 60:
                        // Only an arg1 of 16 continues; any other value leaves the splash screen
                        // waiting.
                        if (msg.arg1 == 16) {
                            mSp.edit().putBoolean("HideCustomerConsent", true).apply();
                            handleLogin();
                        }
                        break;
                    case 61:
                        if (msg.arg1 == 16) {
                            finish();
                        }
                        break;
                }
            }
        };

        // Builds an HttpListener around mHandler through BaseHttpHelper and hands it to the
        // presenter for the login request.
        HttpManager.HttpListener mLoginAuthListener = BaseHttpHelper
                .newInstance(139, mHandler);

        loginPresenter = new LoginPresenter(this);
        loginPresenter.setListener(mLoginAuthListener);
        boolean hide = mSp.getBoolean("HideCustomerConsent", false);
        if (!hide) {
            // The dialog's results reach mHandler as messages 60 and 61; the lambda dismisses the
            // fragment, allowing state loss.
            FMApplication.showCustomerConsent(this, (fragment, msg) -> fragment.dismissAllowingStateLoss(), mHandler);
        } else {
            handleLogin();
        }
    }

    private void handleLogin() {
        // Settings already held by FMApplication take precedence. Stored values fill in only when
        // the in-memory company id is empty or the domain type is invalid.
        String cidSetting = FMApplication.getCompanyIDSetting();

        if (TextUtils.isEmpty(cidSetting)) {
            String setting = mSp.getString("CompanyIDSetting", null);
            FMApplication.setCompanyIDSetting(setting);
        }

        int domainType = FMApplication.getCompanyDomainType();
        if (!HttpManager.checkValidDomainType(domainType)) {
            domainType = mSp.getInt("CompanyDomainType", 0);
            FMApplication.setCompanyCompanyDomainType(domainType);
        }

        String cid = mSp.getString("CompanyId", null);
        String user = mSp.getString("LoginId", null);
        String passwd = null;
        if (user != null && !user.isEmpty()) {
            // The password is stored under the login id as its key, so with no LoginId there is no
            // password to look up.
            passwd = mSp.getString(user, null);
        }

        // Auto-login needs a company id, login id, password and valid domain type. If any one is
        // missing, the user goes to LoginActivity instead.
        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(passwd)
                && HttpManager.checkValidDomainType(domainType)) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_START_LOGIN));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued messages, such as a pending MESSAGE_START_LOGIN, so no handler step runs
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public void onUsernameError() {

    }

    @Override
    public void onPasswordError() {

    }

    @Override
    public String getUsername() {
        return mSp.getString("LoginId", null);
    }

    @Override
    public String getPassword() {
        // Uses the same key scheme as handleLogin: the password is stored under the login id.
        String user = getUsername();
        return mSp.getString(user, null);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
