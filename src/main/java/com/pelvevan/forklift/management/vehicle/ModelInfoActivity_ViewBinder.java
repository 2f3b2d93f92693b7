/*
 * Lets ButterKnife bind ModelInfoActivity by returning a new ModelInfoActivity_ViewBinding as its
 * Unbinder.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModelInfoActivity_ViewBinder implements ViewBinder<ModelInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, ModelInfoActivity target, Object source) {
    return new ModelInfoActivity_ViewBinding<>(target, finder, source);
  }
}
