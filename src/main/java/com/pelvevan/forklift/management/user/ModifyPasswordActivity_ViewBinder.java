/*
 * Creates the ModifyPasswordActivity_ViewBinding for a ModifyPasswordActivity and returns it as
 * the Unbinder used to clear those bindings later.
 */
package com.pelvevan.forklift.management.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModifyPasswordActivity_ViewBinder implements ViewBinder<ModifyPasswordActivity> {
  @Override
  public Unbinder bind(Finder finder, ModifyPasswordActivity target,
      Object source) {
    return new ModifyPasswordActivity_ViewBinding<>(target, finder, source);
  }
}
