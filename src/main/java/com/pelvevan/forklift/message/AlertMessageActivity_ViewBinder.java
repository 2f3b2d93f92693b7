/*
 * Butter Knife view binder for AlertMessageActivity: bind passes the target, finder and source to
 * a new AlertMessageActivity_ViewBinding and returns it as the Unbinder.
 */
package com.pelvevan.forklift.message;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlertMessageActivity_ViewBinder implements ViewBinder<AlertMessageActivity> {

  @Override
  public Unbinder bind(Finder finder, AlertMessageActivity target, Object source) {
    return new AlertMessageActivity_ViewBinding(target, finder, source);
  }
}
