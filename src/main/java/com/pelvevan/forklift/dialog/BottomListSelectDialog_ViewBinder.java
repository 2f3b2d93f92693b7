/*
 * Links ButterKnife to BottomListSelectDialog: bind returns a new
 * BottomListSelectDialog_ViewBinding that fills the target's view fields and serves as its
 * Unbinder.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BottomListSelectDialog_ViewBinder implements ViewBinder<BottomListSelectDialog> {
  @Override
  public Unbinder bind(Finder finder, BottomListSelectDialog target, Object source) {
    return new BottomListSelectDialog_ViewBinding<>(target, finder, source);
  }
}
