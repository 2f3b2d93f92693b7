/*
 * Lets ButterKnife bind ModifySomeInfoActivity by wrapping target, finder and source in a
 * ModifySomeInfoActivity_ViewBinding returned as the Unbinder.
 */
package com.pelvevan.forklift.management.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModifySomeInfoActivity_ViewBinder implements ViewBinder<ModifySomeInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, ModifySomeInfoActivity target, Object source) {
    return new ModifySomeInfoActivity_ViewBinding<>(target, finder, source);
  }
}
