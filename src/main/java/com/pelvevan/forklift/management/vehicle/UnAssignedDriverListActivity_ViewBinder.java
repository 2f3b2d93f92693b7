/*
 * Creates UnAssignedDriverListActivity's view binding from a Finder and source and returns it as
 * the Unbinder that later clears those views.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnAssignedDriverListActivity_ViewBinder implements ViewBinder<UnAssignedDriverListActivity> {
  @Override
  public Unbinder bind(Finder finder, UnAssignedDriverListActivity target, Object source) {
    return new UnAssignedDriverListActivity_ViewBinding<>(target, finder, source);
  }
}
