package com.pelvevan.forklift.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** A {@link ViewBinder} to help you bind views for type TabAlertFragment. */
public final class TabAlertFragment_ViewBinder implements ViewBinder<TabAlertFragment> {
  @Override
  public Unbinder bind(Finder finder, TabAlertFragment target, Object source) {
    return new TabAlertFragment_ViewBinding<>(target, finder, source);
  }
}
