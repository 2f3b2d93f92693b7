/*
 * Implements ButterKnife's ViewBinder for ChoseCalibrationCameraActivity by passing the target,
 * finder and source to a new ChoseCalibrationCameraActivity_ViewBinding, which it returns as the
 * Unbinder.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChoseCalibrationCameraActivity_ViewBinder implements ViewBinder<ChoseCalibrationCameraActivity> {
  @Override
  public Unbinder bind(Finder finder, ChoseCalibrationCameraActivity target, Object source) {
    return new ChoseCalibrationCameraActivity_ViewBinding<>(target, finder, source);
  }
}
