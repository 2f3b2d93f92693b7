/*
 * Callbacks the login presenter uses to read the entered credentials and report validation or
 * login results.
 */
package com.pelvevan.forklift.login;

import com.pelvevan.forklift.base.BaseView;

public interface LoginView extends BaseView {
    String getUsername();

    String getPassword();

    void onUsernameError();

    void onPasswordError();

    void onSuccess();

    void onFailed();

}
