/*
 * Creates SelectItemActivity's view binding from a Finder and source, returning it as the Unbinder
 * that later releases those views.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectItemActivity_ViewBinder implements ViewBinder<SelectItemActivity> {
  @Override
  public Unbinder bind(Finder finder, SelectItemActivity target, Object source) {
    return new SelectItemActivity_ViewBinding<>(target, finder, source);
  }
}
