/*
 * Supplies RepairAndMaintenanceActivity's binder: bind creates a
 * RepairAndMaintenanceActivity_ViewBinding from the finder, activity and source, returned as its
 * Unbinder.
 */
package com.pelvevan.forklift.management.repair;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RepairAndMaintenanceActivity_ViewBinder implements ViewBinder<RepairAndMaintenanceActivity> {
  @Override public Unbinder bind(Finder finder, RepairAndMaintenanceActivity target, Object source) {
    return new RepairAndMaintenanceActivity_ViewBinding<>(target, finder, source);
  }
}
