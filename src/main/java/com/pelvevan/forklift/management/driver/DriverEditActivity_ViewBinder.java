/*
 * Creates the DriverEditActivity binding for a target and source. Callers must keep the returned
 * Unbinder to release the views later.
 */
package com.pelvevan.forklift.management.driver;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DriverEditActivity_ViewBinder implements ViewBinder<DriverEditActivity> {
  @Override
  public Unbinder bind(Finder finder, DriverEditActivity target, Object source) {
    return new DriverEditActivity_ViewBinding<>(target, finder, source);
  }
}
