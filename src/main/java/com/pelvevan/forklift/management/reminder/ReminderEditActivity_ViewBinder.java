/*
 * Creates the binding between a ReminderEditActivity and its views; unbind on the returned
 * Unbinder clears it again.
 */
package com.pelvevan.forklift.management.reminder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReminderEditActivity_ViewBinder implements ViewBinder<ReminderEditActivity> {
  @Override
  public Unbinder bind(Finder finder, ReminderEditActivity target, Object source) {
    return new ReminderEditActivity_ViewBinding<>(target, finder, source);
  }
}
