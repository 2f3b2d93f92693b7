/*
 * Creates an UpdateVehicleActivity_ViewBinding for the target activity, binding its views, and
 * returns it as the Unbinder that later releases them.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpdateVehicleActivity_ViewBinder implements ViewBinder<UpdateVehicleActivity> {
  @Override
  public Unbinder bind(Finder finder, UpdateVehicleActivity target, Object source) {
    return new UpdateVehicleActivity_ViewBinding<>(target, finder, source);
  }
}
