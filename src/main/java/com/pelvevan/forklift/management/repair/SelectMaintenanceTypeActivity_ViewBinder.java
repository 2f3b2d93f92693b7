/*
 * Butter Knife binder hook for SelectMaintenanceTypeActivity: bind passes the target, finder and
 * source to a new SelectMaintenanceTypeActivity_ViewBinding and returns it as the Unbinder.
 */
package com.pelvevan.forklift.management.repair;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectMaintenanceTypeActivity_ViewBinder implements ViewBinder<SelectMaintenanceTypeActivity> {
  @Override public Unbinder bind(Finder finder, SelectMaintenanceTypeActivity target, Object source) {
    return new SelectMaintenanceTypeActivity_ViewBinding<>(target, finder, source);
  }
}
