package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for VehicleInfoActivity and returns its Unbinder.
 */
public final class VehicleInfoActivity_ViewBinder implements ViewBinder<VehicleInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, VehicleInfoActivity target, Object source) {
    return new VehicleInfoActivity_ViewBinding<>(target, finder, source);
  }
}
