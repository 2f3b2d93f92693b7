/*
 * Looks up the title, save, list and progress views of an UpdateVehicleActivity layout, stores
 * them in the activity's fields, and routes clicks on the save and cancel views to its OnClick
 * method. The constructor binds through the Finder; unbind clears the fields, detaches both
 * debounced listeners and drops the target. Because the target is cleared, unbind can succeed only
 * once.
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

public class UpdateVehicleActivity_ViewBinding<T extends UpdateVehicleActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the save view's listener independently of the saveTv field.
   */
  private View view2131362991;

  private View view2131362898;

  public UpdateVehicleActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.titleTv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    // The save view is looked up once and used both for saveTv, after castView checks its type,
    // and for the click handler.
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
    // The cancel view has only a click handler, so this binding holds the only reference to it.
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
    // Guards against a second unbind, which would otherwise dereference the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.saveTv = null;
    target.mInfo_rv = null;
    target.progressBar = null;

    view2131362991.setOnClickListener(null);
    view2131362991 = null;
    view2131362898.setOnClickListener(null);
    view2131362898 = null;

    this.target = null;
  }
}
