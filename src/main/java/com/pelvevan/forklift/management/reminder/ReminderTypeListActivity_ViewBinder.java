/*
 * Lets ButterKnife bind the views of ReminderTypeListActivity by creating a
 * ReminderTypeListActivity_ViewBinding for the given target, finder and source.
 */
package com.pelvevan.forklift.management.reminder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReminderTypeListActivity_ViewBinder implements ViewBinder<ReminderTypeListActivity> {
  @Override
  public Unbinder bind(Finder finder, ReminderTypeListActivity target, Object source) {
    return new ReminderTypeListActivity_ViewBinding<>(target, finder, source);
  }
}
