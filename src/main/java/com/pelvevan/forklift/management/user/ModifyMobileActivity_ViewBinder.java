/*
 * Creates the ModifyMobileActivity_ViewBinding for a ModifyMobileActivity and returns it as the
 * Unbinder that later undoes the binding.
 */
package com.pelvevan.forklift.management.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModifyMobileActivity_ViewBinder implements ViewBinder<ModifyMobileActivity> {
  @Override
  public Unbinder bind(Finder finder, ModifyMobileActivity target,
      Object source) {
    return new ModifyMobileActivity_ViewBinding<>(target, finder, source);
  }
}
