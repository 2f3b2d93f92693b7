/*
 * Returns a ShowApprovalActivity_ViewBinding for the given activity, finder and source, which
 * binds its @BindView fields and @OnClick handler.
 */
package com.pelvevan.forklift.management.repair;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowApprovalActivity_ViewBinder implements ViewBinder<ShowApprovalActivity> {
  @Override
  public Unbinder bind(Finder finder, ShowApprovalActivity target, Object source) {
    return new ShowApprovalActivity_ViewBinding<>(target, finder, source);
  }
}
