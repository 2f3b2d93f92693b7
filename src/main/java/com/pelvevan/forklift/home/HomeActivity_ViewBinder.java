/*
 * Creates the ButterKnife binding object for HomeActivity, handing it the target, the finder and
 * the view source.
 */
package com.pelvevan.forklift.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
  @Override
  public Unbinder bind(Finder finder, HomeActivity target, Object source) {
    return new HomeActivity_ViewBinding<HomeActivity>(target, finder, source);
  }
}
