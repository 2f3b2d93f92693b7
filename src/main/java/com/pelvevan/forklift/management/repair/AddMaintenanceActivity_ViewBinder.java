/*
 * Supplies AddMaintenanceActivity's binder: bind passes the finder, activity and view source to a
 * new AddMaintenanceActivity_ViewBinding, returned as its Unbinder.
 */
package com.pelvevan.forklift.management.repair;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddMaintenanceActivity_ViewBinder implements ViewBinder<AddMaintenanceActivity> {
  @Override public Unbinder bind(Finder finder, AddMaintenanceActivity target, Object source) {
    return new AddMaintenanceActivity_ViewBinding<>(target, finder, source);
  }
}
