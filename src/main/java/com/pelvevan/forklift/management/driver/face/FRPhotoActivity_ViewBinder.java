/*
 * Lets ButterKnife bind an FRPhotoActivity by creating its generated view binding from the given
 * finder and source.
 */
package com.pelvevan.forklift.management.driver.face;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FRPhotoActivity_ViewBinder implements ViewBinder<FRPhotoActivity> {
  @Override
  public Unbinder bind(Finder finder, FRPhotoActivity target, Object source) {
    return new FRPhotoActivity_ViewBinding<>(target, finder, source);
  }
}
