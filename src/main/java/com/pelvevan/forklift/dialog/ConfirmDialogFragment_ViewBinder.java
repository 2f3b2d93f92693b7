/*
 * Creates the view binding for a ConfirmDialogFragment, passing on the target, the Finder that
 * looks up views and the source object to search.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings({"RedundantSuppression", "unused", "JavadocReference", "rawtypes", "unchecked"})
public final class ConfirmDialogFragment_ViewBinder implements ViewBinder<ConfirmDialogFragment> {
    
  @Override
  public Unbinder bind(Finder finder, ConfirmDialogFragment target, Object source) {
    return new ConfirmDialogFragment_ViewBinding(target, finder, source);
  }
}
