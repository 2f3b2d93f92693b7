/*
 * Hands Butter Knife an InspectingFragment_ViewBinding that binds an InspectingFragment's views
 * from the given source.
 */
package com.pelvevan.forklift.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InspectingFragment_ViewBinder implements ViewBinder<InspectingFragment> {
  @Override
  public Unbinder bind(Finder finder, InspectingFragment target, Object source) {
    return new InspectingFragment_ViewBinding<>(target, finder, source);
  }
}
