/*
 * Supplies ButterKnife with a binder for ShiftDetailActivity whose bind call builds a new
 * ShiftDetailActivity_ViewBinding and returns it as the Unbinder.
 */
package com.pelvevan.forklift.management.schedule;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShiftDetailActivity_ViewBinder implements ViewBinder<ShiftDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, ShiftDetailActivity target, Object source) {
    return new ShiftDetailActivity_ViewBinding<>(target, finder, source);
  }
}
