/*
 * Binds the calibration camera-choice screen's views into the activity, routes taps on four camera
 * tiles to the activity's single onClick, and undoes all of it in unbind. The constructor looks up
 * each required view in source and casts it onto the target's field. For the four clickable tiles
 * it also keeps a private reference, so their listeners can be detached later. unbind must run
 * after the constructor and only once, since a second call throws.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ChoseCalibrationCameraActivity_ViewBinding<T extends ChoseCalibrationCameraActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear this tile's click listener; the three fields below do the same
   * for the other tiles.
   */
  private View frontCamBgView;

  private View rearCamBgView;

  private View thirdCamBgView;

  private View driverCamBgView;

  public ChoseCalibrationCameraActivity_ViewBinding(final T target, Finder finder, Object source
  ) {
    this.target = target;

    // Reused for each clickable tile: the view is found, cast onto the target field, remembered in
    // a private field, then given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.front_cam_bg, "field 'mRootFrontCamera' and method 'onClick'");
    target.mRootFrontCamera = finder.castView(view, R.id.front_cam_bg, "field 'mRootFrontCamera'", RelativeLayout.class);
    frontCamBgView = view;
    // Every tile forwards to the same target.onClick with the tapped view, so the activity must
    // tell the tiles apart by that view. ButterKnife's debouncing listener drops a repeat click
    // that arrives before the previous one has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rear_cam_bg, "field 'mRootRearCamera' and method 'onClick'");
    target.mRootRearCamera = finder.castView(view, R.id.rear_cam_bg, "field 'mRootRearCamera'", RelativeLayout.class);
    rearCamBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.third_cam_bg, "field 'mRootRightCamera' and method 'onClick'");
    target.mRootRightCamera = finder.castView(view, R.id.third_cam_bg, "field 'mRootRightCamera'", RelativeLayout.class);
    thirdCamBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.driver_cam_bg, "field 'mRootDriverCamera' and method 'onClick'");
    target.mRootDriverCamera = finder.castView(view, R.id.driver_cam_bg, "field 'mRootDriverCamera'", RelativeLayout.class);
    driverCamBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four text views are bound by type only, with no listener and no private reference to
    // clear.
    target.mTittle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTittle'", TextView.class);
    target.mDmsCameraState = finder.findRequiredViewAsType(source, R.id.tv_driver_cam_status, "field 'mDmsCameraState'", TextView.class);
    target.mFrontCameraState = finder.findRequiredViewAsType(source, R.id.tv_front_cam_status, "field 'mFrontCameraState'", TextView.class);
    target.mRearCameraState = finder.findRequiredViewAsType(source, R.id.tv_rear_cam_status, "field 'mRearCameraState'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check makes a second call fail instead of
    // touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRootFrontCamera = null;
    target.mRootRearCamera = null;
    target.mRootRightCamera = null;
    target.mRootDriverCamera = null;
    target.mTittle = null;
    target.mDmsCameraState = null;
    target.mFrontCameraState = null;
    target.mRearCameraState = null;

    frontCamBgView.setOnClickListener(null);
    frontCamBgView = null;
    rearCamBgView.setOnClickListener(null);
    rearCamBgView = null;
    thirdCamBgView.setOnClickListener(null);
    thirdCamBgView = null;
    driverCamBgView.setOnClickListener(null);
    driverCamBgView = null;

    // Cleared last so the check above can detect a repeated unbind.
    this.target = null;
  }
}
