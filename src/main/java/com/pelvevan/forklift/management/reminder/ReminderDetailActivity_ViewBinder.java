/*
 * Hands view binding for ReminderDetailActivity to ButterKnife by creating a
 * ReminderDetailActivity_ViewBinding from the target, finder and source.
 */
package com.pelvevan.forklift.management.reminder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReminderDetailActivity_ViewBinder implements ViewBinder<ReminderDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, ReminderDetailActivity target, Object source) {
    return new ReminderDetailActivity_ViewBinding<>(target, finder, source);
  }
}
