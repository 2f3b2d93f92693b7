/*
 * Binds AddVehicleActivity's title, save button, info list and progress bar, and routes clicks on
 * save and cancel to its OnClick method. unbind clears the fields, detaches both listeners and
 * then drops the target.
 */
package com.pelvevan.forklift.management.vehicle;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class AddVehicleActivity_ViewBinding<T extends AddVehicleActivity> implements Unbinder {
  protected T target;

  /**
   * Save view, kept so unbind can remove its listener.
   */
  private View view2131362991;

  /**
   * Cancel view; it has no field on the activity and is kept only for its listener.
   */
  private View view2131362898;

  public AddVehicleActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.titleTv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    view2131362991 = finder.findRequiredView(source, R.id.tv_save, "field 'saveTv' and method 'OnClick'");
    target.saveTv = finder.castView(view2131362991, R.id.tv_save, "field 'saveTv'", TextView.class);
    view2131362991.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mInfo_rv = finder.findRequiredViewAsType(source, R.id.vehicle_info_list, "field 'mInfo_rv'", RecyclerView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    // Both listeners call the same OnClick, so that method must tell save from cancel by the view
    // id.
    view2131362898 = finder.findRequiredView(source, R.id.tv_cancel, "method 'OnClick'");
    view2131362898.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.saveTv = null;
    target.mInfo_rv = null;
    target.progressBar = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131362991.setOnClickListener(null);
    view2131362991 = null;
    view2131362898.setOnClickListener(null);
    view2131362898 = null;

    this.target = null;
  }
}
