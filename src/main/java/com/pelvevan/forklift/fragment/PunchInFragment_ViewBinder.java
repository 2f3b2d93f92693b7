/*
 * Used by ButterKnife's finder-based binding to create the PunchInFragment_ViewBinding, which is
 * returned as the Unbinder.
 */
package com.pelvevan.forklift.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PunchInFragment_ViewBinder implements ViewBinder<PunchInFragment> {
  @Override
  public Unbinder bind(Finder finder, PunchInFragment target, Object source) {
    return new PunchInFragment_ViewBinding<>(target, finder, source);
  }
}
