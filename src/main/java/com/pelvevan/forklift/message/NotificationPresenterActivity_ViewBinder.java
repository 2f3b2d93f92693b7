/*
 * Supplies the binding for NotificationPresenterActivity by creating a
 * NotificationPresenterActivity_ViewBinding over the given finder and source, which sets the
 * activity's views and click handlers.
 */
package com.pelvevan.forklift.message;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationPresenterActivity_ViewBinder implements ViewBinder<NotificationPresenterActivity> {
  @Override
  public Unbinder bind(Finder finder, NotificationPresenterActivity target, Object source) {
    return new NotificationPresenterActivity_ViewBinding<>(target, finder, source);
  }
}
