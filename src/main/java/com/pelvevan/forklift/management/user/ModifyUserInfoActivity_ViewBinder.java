/*
 * Lets ButterKnife bind ModifyUserInfoActivity by wrapping target, finder and source in a
 * ModifyUserInfoActivity_ViewBinding returned as the Unbinder.
 */
package com.pelvevan.forklift.management.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModifyUserInfoActivity_ViewBinder implements ViewBinder<ModifyUserInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, ModifyUserInfoActivity target, Object source) {
    return new ModifyUserInfoActivity_ViewBinding<>(target, finder, source);
  }
}
