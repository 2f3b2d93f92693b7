package com.pelvevan.forklift.management.driver.face;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the detail text, progress bar and preview surface of FRPhotoActivity. The detail text,
 * both back views and the capture button all call onClick, which branches on the view id.
 */
public class FRPhotoActivity_ViewBinding<T extends FRPhotoActivity> implements Unbinder {
  protected T target;

  private View cameraDetailView;

  private View backView;

  private View cameraCaptureHView;

  private View imgBackView;

  public FRPhotoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.camera_detail, "field 'mDetail' and method 'onClick'");
    target.mDetail = finder.castView(view, R.id.camera_detail, "field 'mDetail'", TextView.class);
    cameraDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mSurfaceView = finder.findRequiredViewAsType(source, R.id.preview_surface, "field 'mSurfaceView'", SurfaceView.class);
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_capture_h, "method 'onClick'");
    cameraCaptureHView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDetail = null;
    target.mProgressBar = null;
    target.mSurfaceView = null;

    cameraDetailView.setOnClickListener(null);
    cameraDetailView = null;
    backView.setOnClickListener(null);
    backView = null;
    cameraCaptureHView.setOnClickListener(null);
    cameraCaptureHView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
