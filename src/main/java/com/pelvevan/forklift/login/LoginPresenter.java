/*
 * Validates the username and password read from the attached LoginView. When both pass, it sends
 * them to LoginHttpHelper.login with a company id kept in shared preferences and whatever listener
 * setListener last stored. A failed check is reported through the view's error callbacks and stops
 * the request.
 */
package com.pelvevan.forklift.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BasePresenter;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.LoginHttpHelper;
import com.pelvevan.forklift.utils.StringUtil;

public class LoginPresenter extends BasePresenter<LoginView> {

    private static final String TAG = LoginPresenter.class.getName();
    SharedPreferences mSp;
    private HttpManager.HttpListener httpListener;

    public LoginPresenter(LoginView loginView) {
        attachView(loginView);
        mSp = FMApplication.the().getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
    }

    @Override
    public void request() {

    }

    @Override
    public void showLoading() {

    }

    public void login() {
        if (view == null) {
            return;
        }

        String username = view.getUsername();
        String password = view.getPassword();


        // The username is checked first, so when both inputs are invalid only onUsernameError
        // fires.
        if (!StringUtil.isValid(username)) {
            view.onUsernameError();
            return;
        }

        if (!StringUtil.isValid(password)) {
            view.onPasswordError();
            return;
        }

        // A missing CompanyId yields an empty string, which is still sent. httpListener is null
        // unless setListener ran before this call.
        String strCompanyId = mSp.getString("CompanyId", "");

        LoginHttpHelper.login(username.trim(), password.trim(), strCompanyId.trim(), httpListener);
    }

    public void setListener(HttpManager.HttpListener listener) {
        httpListener = listener;
    }
}
