/*
 * Binds UpdateFleetActivity's views for ButterKnife: the title, save, RecyclerView and progress
 * views go into target fields. Clicks on save and cancel reach target.OnClick through debounced
 * listeners. Each listener's view is kept so unbind can detach it; unbind then nulls target, which
 * makes a repeated call throw.
 */
package com.pelvevan.forklift.management.fleet;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class UpdateFleetActivity_ViewBinding<T extends UpdateFleetActivity> implements Unbinder {
  protected T target;

  private View saveView;

  private View cancelView;

  public UpdateFleetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.titleTv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.tv_save, "field 'saveTv' and method 'OnClick'");
    target.saveTv = finder.castView(view, R.id.tv_save, "field 'saveTv'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mInfo_rv = finder.findRequiredViewAsType(source, R.id.vehicle_info_list, "field 'mInfo_rv'", RecyclerView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    // Cancel is looked up only to carry a listener; target has no field for it.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'OnClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.saveTv = null;
    target.mInfo_rv = null;
    target.progressBar = null;

    // Removing the listeners stops later clicks from calling OnClick once the bindings are
    // cleared.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
