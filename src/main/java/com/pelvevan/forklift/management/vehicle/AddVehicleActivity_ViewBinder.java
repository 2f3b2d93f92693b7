/*
 * Lets ButterKnife bind AddVehicleActivity by returning a new AddVehicleActivity_ViewBinding as
 * its Unbinder.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddVehicleActivity_ViewBinder implements ViewBinder<AddVehicleActivity> {
  @Override
  public Unbinder bind(Finder finder, AddVehicleActivity target, Object source) {
    return new AddVehicleActivity_ViewBinding<>(target, finder, source);
  }
}
