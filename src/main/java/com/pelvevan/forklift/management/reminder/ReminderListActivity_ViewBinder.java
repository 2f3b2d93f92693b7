/*
 * Creates the binding between a ReminderListActivity and its views, and returns an Unbinder whose
 * unbind clears it.
 */
package com.pelvevan.forklift.management.reminder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReminderListActivity_ViewBinder implements ViewBinder<ReminderListActivity> {
  @Override
  public Unbinder bind(Finder finder, ReminderListActivity target, Object source) {
    return new ReminderListActivity_ViewBinding<>(target, finder, source);
  }
}
