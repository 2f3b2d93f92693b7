/*
 * ButterKnife binder for FleetInfoPresenterActivity that builds a
 * FleetInfoPresenterActivity_ViewBinding for the target from the finder and source.
 */
package com.pelvevan.forklift.management.fleet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FleetInfoPresenterActivity_ViewBinder implements ViewBinder<FleetInfoPresenterActivity> {
  @Override
  public Unbinder bind(Finder finder, FleetInfoPresenterActivity target, Object source) {
    return new FleetInfoPresenterActivity_ViewBinding<>(target, finder, source);
  }
}
