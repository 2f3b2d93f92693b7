/*
 * Creates the binding object that wires both buttons and the three text views of
 * AlertInspectionReportDialogFragment; the returned Unbinder clears them.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AlertInspectionReportDialogFragment_ViewBinder implements ViewBinder<AlertInspectionReportDialogFragment> {
  @Override public Unbinder bind(Finder finder, AlertInspectionReportDialogFragment target, Object source) {
    return new AlertInspectionReportDialogFragment_ViewBinding<>(target, finder, source);
  }
}
