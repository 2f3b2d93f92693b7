/*
 * Creates the binding object that connects the activity's views and click handlers to their fields
 * and methods.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PermitUserPresenterActivity_ViewBinder
    implements ViewBinder<PermitUserPresenterActivity> {
  @Override
  public Unbinder bind(Finder finder, PermitUserPresenterActivity target,
      Object source) {
    return new PermitUserPresenterActivity_ViewBinding<>(target, finder, source);
  }
}
