/*
 * Creates the view binding for DriverListPresenterActivity and returns it as the Unbinder that
 * later clears the target's views and listeners.
 */
package com.pelvevan.forklift.management.driver;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DriverListPresenterActivity_ViewBinder implements ViewBinder<DriverListPresenterActivity> {
  @Override
  public Unbinder bind(Finder finder, DriverListPresenterActivity target, Object source) {
    return new DriverListPresenterActivity_ViewBinding<>(target, finder, source);
  }
}
