/*
 * Binds AddFleetActivity's title, save button, list, progress bar and cancel button, and routes
 * save and cancel clicks to the activity's OnClick. unbind() reverses this: it clears the
 * activity's fields and detaches both listeners. A second call throws.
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

public class AddFleetActivity_ViewBinding<T extends AddFleetActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind() can remove their listeners; the cancel button
   * has no field on the activity.
   */
  private View view7f0903e7;

  private View view7f090155;

  public AddFleetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.titleTv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_save, "field 'saveTv' and method 'OnClick'");
    target.saveTv = finder.castView(view, R.id.tv_save, "field 'saveTv'", TextView.class);
    view7f0903e7 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap gives one OnClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mInfo_rv = finder.findRequiredViewAsType(source, R.id.vehicle_info_list, "field 'mInfo_rv'", RecyclerView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'OnClick'");
    view7f090155 = view;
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
    // A null target means unbind() already ran; calling it twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.saveTv = null;
    target.mInfo_rv = null;
    target.progressBar = null;

    // Listeners are detached before the references are dropped so the views stop holding the
    // activity through the anonymous listener.
    view7f0903e7.setOnClickListener(null);
    view7f0903e7 = null;
    view7f090155.setOnClickListener(null);
    view7f090155 = null;

    this.target = null;
  }
}
