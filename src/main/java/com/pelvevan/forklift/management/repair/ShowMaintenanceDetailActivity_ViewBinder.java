/*
 * Creates the matching _ViewBinding for a ShowMaintenanceDetailActivity and returns it as the
 * Unbinder that later releases those bindings.
 */
package com.pelvevan.forklift.management.repair;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowMaintenanceDetailActivity_ViewBinder implements ViewBinder<ShowMaintenanceDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, ShowMaintenanceDetailActivity target, Object source) {
    return new ShowMaintenanceDetailActivity_ViewBinding<>(target, finder, source);
  }
}
