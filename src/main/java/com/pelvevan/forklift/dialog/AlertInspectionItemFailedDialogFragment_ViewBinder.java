/*
 * Creates the binding object for AlertInspectionItemFailedDialogFragment from the given source;
 * the returned Unbinder is what clears those bindings later.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AlertInspectionItemFailedDialogFragment_ViewBinder implements ViewBinder<AlertInspectionItemFailedDialogFragment> {
  @Override public Unbinder bind(Finder finder, AlertInspectionItemFailedDialogFragment target, Object source) {
    return new AlertInspectionItemFailedDialogFragment_ViewBinding<>(target, finder, source);
  }
}
