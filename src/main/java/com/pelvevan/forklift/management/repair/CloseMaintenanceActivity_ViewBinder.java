/*
 * Supplies CloseMaintenanceActivity's binder: bind creates a CloseMaintenanceActivity_ViewBinding
 * from the finder, activity and source, returned as its Unbinder.
 */
package com.pelvevan.forklift.management.repair;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloseMaintenanceActivity_ViewBinder implements ViewBinder<CloseMaintenanceActivity> {
  @Override public Unbinder bind(Finder finder, CloseMaintenanceActivity target, Object source) {
    return new CloseMaintenanceActivity_ViewBinding<>(target, finder, source);
  }
}
