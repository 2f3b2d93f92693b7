/*
 * Creates the ShiftListActivity_ViewBinding for a ShiftListActivity and returns it as the Unbinder
 * that later clears those bindings.
 */
package com.pelvevan.forklift.management.schedule;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShiftListActivity_ViewBinder implements ViewBinder<ShiftListActivity> {
  @Override
  public Unbinder bind(Finder finder, ShiftListActivity target,
      Object source) {
    return new ShiftListActivity_ViewBinding<>(target, finder, source);
  }
}
