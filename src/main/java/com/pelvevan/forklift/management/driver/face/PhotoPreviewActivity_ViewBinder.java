/*
 * Lets ButterKnife bind a PhotoPreviewActivity by creating its generated view binding from the
 * given finder and source object.
 */
package com.pelvevan.forklift.management.driver.face;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoPreviewActivity_ViewBinder implements ViewBinder<PhotoPreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, PhotoPreviewActivity target, Object source) {
    return new PhotoPreviewActivity_ViewBinding<>(target, finder, source);
  }
}
