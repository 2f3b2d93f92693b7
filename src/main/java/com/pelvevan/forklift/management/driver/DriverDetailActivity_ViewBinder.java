/*
 * Creates the binding that wires DriverDetailActivity's views and listeners and returns it as the
 * Unbinder that clears them.
 */
package com.pelvevan.forklift.management.driver;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DriverDetailActivity_ViewBinder implements ViewBinder<DriverDetailActivity> {
  public Unbinder bind(Finder finder, DriverDetailActivity target, Object source) {
    return new DriverDetailActivity_ViewBinding<>(target, finder, source);
  }
}
