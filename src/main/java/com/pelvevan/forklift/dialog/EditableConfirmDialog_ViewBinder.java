/*
 * Creates the EditableConfirmDialog_ViewBinding that binds the dialog's views and click handling
 * to the target.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditableConfirmDialog_ViewBinder implements ViewBinder<EditableConfirmDialog> {
  @Override
  public Unbinder bind(Finder finder, EditableConfirmDialog target, Object source) {
    return new EditableConfirmDialog_ViewBinding<>(target, finder, source);
  }
}
