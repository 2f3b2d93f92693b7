package com.pelvevan.forklift.management.driver.face;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the photo image and progress bar of PhotoPreviewActivity. It attaches no listeners.
 */
public class PhotoPreviewActivity_ViewBinding<T extends PhotoPreviewActivity> implements Unbinder {
  protected T target;

  public PhotoPreviewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mPhotoImage = finder.findRequiredViewAsType(source, R.id.img_photo, "field 'mPhotoImage'", ImageView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhotoImage = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
