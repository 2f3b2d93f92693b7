/*
 * Creates the binding object that wires IdleUserListActivity's views and back-button click to the
 * given source; the returned Unbinder releases them.
 */
package com.pelvevan.forklift.management.schedule;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IdleUserListActivity_ViewBinder implements ViewBinder<IdleUserListActivity> {
  @Override
  public Unbinder bind(Finder finder, IdleUserListActivity target, Object source) {
    return new IdleUserListActivity_ViewBinding<>(target, finder, source);
  }
}
