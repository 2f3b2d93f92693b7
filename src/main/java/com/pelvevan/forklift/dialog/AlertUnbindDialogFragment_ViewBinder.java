/*
 * Hooks ButterKnife to AlertUnbindDialogFragment: bind wraps the target in a new
 * AlertUnbindDialogFragment_ViewBinding, returned as the Unbinder that later releases the views.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlertUnbindDialogFragment_ViewBinder implements ViewBinder<AlertUnbindDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, AlertUnbindDialogFragment target, Object source) {
    return new AlertUnbindDialogFragment_ViewBinding<>(target, finder, source);
  }
}
