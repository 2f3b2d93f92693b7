/*
 * ButterKnife binder for AddFleetActivity that creates an AddFleetActivity_ViewBinding from the
 * finder and source.
 */
package com.pelvevan.forklift.management.fleet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddFleetActivity_ViewBinder implements ViewBinder<AddFleetActivity> {
  @Override
  public Unbinder bind(Finder finder, AddFleetActivity target, Object source) {
    return new AddFleetActivity_ViewBinding<>(target, finder, source);
  }
}
