/*
 * Connects ButterKnife to AlertPasswordChangedDialogFragment: bind returns a new
 * AlertPasswordChangedDialogFragment_ViewBinding for the target, and that object is the Unbinder
 * that releases the views.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlertPasswordChangedDialogFragment_ViewBinder implements ViewBinder<AlertPasswordChangedDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, AlertPasswordChangedDialogFragment target, Object source) {
    return new AlertPasswordChangedDialogFragment_ViewBinding<>(target, finder, source);
  }
}
