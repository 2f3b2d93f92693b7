/*
 * ButterKnife view binder: bind builds a DriverLicenseEditActivity_ViewBinding for the target
 * activity from the given finder and source.
 */
package com.pelvevan.forklift.management.driver;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DriverLicenseEditActivity_ViewBinder implements ViewBinder<DriverLicenseEditActivity> {
  @Override
  public Unbinder bind(Finder finder, DriverLicenseEditActivity target, Object source) {
    return new DriverLicenseEditActivity_ViewBinding<>(target, finder, source);
  }
}
