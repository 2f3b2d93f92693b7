/*
 * Creates the binding object that wires AlertDialogFragment's views and OK click for a given
 * source; the returned Unbinder clears them again.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AlertDialogFragment_ViewBinder implements ViewBinder<AlertDialogFragment> {
  @Override public Unbinder bind(Finder finder, AlertDialogFragment target, Object source) {
    return new AlertDialogFragment_ViewBinding<>(target, finder, source);
  }
}
