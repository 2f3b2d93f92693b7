/*
 * Implements ViewBinder by building a VehicleAlertPresenterActivity_ViewBinding for the given
 * target and view source.
 */
package com.pelvevan.forklift.message;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleAlertPresenterActivity_ViewBinder implements ViewBinder<VehicleAlertPresenterActivity> {
  @Override public Unbinder bind(Finder finder, VehicleAlertPresenterActivity target, Object source) {
    return new VehicleAlertPresenterActivity_ViewBinding<>(target, finder, source);
  }
}
