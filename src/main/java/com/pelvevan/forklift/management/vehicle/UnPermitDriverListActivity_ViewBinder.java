/*
 * Creates an UnPermitDriverListActivity_ViewBinding for the target activity, which binds its views
 * at once, and returns it as the Unbinder used later to release them.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnPermitDriverListActivity_ViewBinder implements ViewBinder<UnPermitDriverListActivity> {
  @Override
  public Unbinder bind(Finder finder, UnPermitDriverListActivity target, Object source) {
    return new UnPermitDriverListActivity_ViewBinding<>(target, finder, source);
  }
}
