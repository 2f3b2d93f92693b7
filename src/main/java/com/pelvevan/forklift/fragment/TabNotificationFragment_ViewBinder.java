package com.pelvevan.forklift.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** A {@link ViewBinder} to help you bind views for type TabNotificationFragment. */
public final class TabNotificationFragment_ViewBinder implements ViewBinder<TabNotificationFragment> {
  @Override
  public Unbinder bind(Finder finder, TabNotificationFragment target, Object source) {
    return new TabNotificationFragment_ViewBinding<>(target, finder, source);
  }
}
