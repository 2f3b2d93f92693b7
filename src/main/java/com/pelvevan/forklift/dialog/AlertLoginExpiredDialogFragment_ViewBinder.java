/*
 * Creates the binding object that connects AlertLoginExpiredDialogFragment's OK button for the
 * given source; the returned Unbinder clears it.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AlertLoginExpiredDialogFragment_ViewBinder implements ViewBinder<AlertLoginExpiredDialogFragment> {
  @Override public Unbinder bind(Finder finder, AlertLoginExpiredDialogFragment target, Object source) {
    return new AlertLoginExpiredDialogFragment_ViewBinding<>(target, finder, source);
  }
}
