/*
 * Butter Knife entry point that binds a TabMessageSlideFragment by creating its ViewBinding, which
 * it returns as the Unbinder.
 */
package com.pelvevan.forklift.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class TabMessageSlideFragment_ViewBinder implements ViewBinder<TabMessageSlideFragment> {
  @Override
  public Unbinder bind(Finder finder, TabMessageSlideFragment target, Object source) {
    return new TabMessageSlideFragment_ViewBinding<>(target, finder, source);
  }
}
