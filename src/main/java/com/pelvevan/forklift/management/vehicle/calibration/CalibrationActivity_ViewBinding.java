/*
 * Binds the calibration screen's views and its back and confirm click handlers with ButterKnife.
 * The constructor stores each required view on the activity's fields. The back and confirm buttons
 * both forward to the activity's `onClick`, which must tell them apart by view. Calling unbind()
 * clears the fields, detaches both listeners and drops the activity reference, so it can be called
 * only once.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.widget.CurveView;

public class CalibrationActivity_ViewBinding<T extends CalibrationActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can remove the back button's listener after the activity's field is cleared.
   */
  private View mBackView;

  private View mConfirmView;

  /**
   * All lookups are required, so the layout must contain every id used here, each with a matching
   * widget type.
   */
  public CalibrationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.cali_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mCurveView = finder.findRequiredViewAsType(source, R.id.cure_view, "field 'mCurveView'", CurveView.class);
    target.mExpressTarget = finder.findRequiredViewAsType(source, R.id.express_target, "field 'mExpressTarget'", ImageView.class);
    target.mDmsTarget = finder.findRequiredViewAsType(source, R.id.dms_target, "field 'mDmsTarget'", ImageView.class);
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCalibrationTips = finder.findRequiredViewAsType(source, R.id.calibration_tips, "field 'mCalibrationTips'", TextView.class);
    target.mRlRootTitle = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'mRlRootTitle'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'", TextView.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm view is bound as a TextView even though its id suggests an image, so the layout
    // must declare it as a TextView.
    view = finder.findRequiredView(source, R.id.ok_img, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = finder.castView(view, R.id.ok_img, "field 'mConfirm'", TextView.class);
    mConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_calibration, "field 'mRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mCurveView = null;
    target.mExpressTarget = null;
    target.mDmsTarget = null;
    target.mTitle = null;
    target.mCalibrationTips = null;
    target.mRlRootTitle = null;
    target.mBack = null;
    target.mConfirm = null;
    target.mRootView = null;

    // Listeners are removed so that the views stop holding click handlers that reference the
    // activity.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mConfirmView.setOnClickListener(null);
    mConfirmView = null;

    this.target = null;
  }
}
