/*
 * Butter Knife view binder for AlertMessageForZoneActivity: bind passes the target, finder and
 * source to a new AlertMessageForZoneActivity_ViewBinding and returns it as the Unbinder.
 */
package com.pelvevan.forklift.message;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlertMessageForZoneActivity_ViewBinder implements ViewBinder<AlertMessageForZoneActivity> {

  @Override
  public Unbinder bind(Finder finder, AlertMessageForZoneActivity target, Object source) {
    return new AlertMessageForZoneActivity_ViewBinding(target, finder, source);
  }
}
