/*
 * Creates a VehicleListPresenterActivity_ViewBinding for the given target and source and returns
 * it as the Unbinder that later releases the bound views.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleListPresenterActivity_ViewBinder implements ViewBinder<VehicleListPresenterActivity> {
  @Override
  public Unbinder bind(Finder finder, VehicleListPresenterActivity target, Object source) {
    return new VehicleListPresenterActivity_ViewBinding<>(target, finder, source);
  }
}
