/*
 * Creates the login screen's binding, which wires views and listeners into a LoginActivity and
 * later clears them through unbind.
 */
package com.pelvevan.forklift.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<>(target, finder, source);
  }
}
