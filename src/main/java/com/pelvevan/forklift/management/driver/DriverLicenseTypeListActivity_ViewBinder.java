/*
 * Creates the view binding for DriverLicenseTypeListActivity and returns it as the Unbinder that
 * later clears the target's views and listeners.
 */
package com.pelvevan.forklift.management.driver;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DriverLicenseTypeListActivity_ViewBinder implements ViewBinder<DriverLicenseTypeListActivity> {
  @Override
  public Unbinder bind(Finder finder, DriverLicenseTypeListActivity target, Object source) {
    return new DriverLicenseTypeListActivity_ViewBinding<>(target, finder, source);
  }
}
