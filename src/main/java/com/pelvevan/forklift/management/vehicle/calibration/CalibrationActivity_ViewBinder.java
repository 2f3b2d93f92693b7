/*
 * Creates the ButterKnife binding for a CalibrationActivity; the returned Unbinder is what later
 * releases those views.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CalibrationActivity_ViewBinder implements ViewBinder<CalibrationActivity> {
  @Override
  public Unbinder bind(final Finder finder, final CalibrationActivity target, Object source) {
    return new CalibrationActivity_ViewBinding<>(target, finder, source);
  }
}
