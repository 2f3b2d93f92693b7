/*
 * Looks up AddMaintenanceActivity's views in source, stores the title and list in the activity's
 * fields and routes taps on the cancel view to onClick. The constructor does all the binding at
 * once, and unbind must then run exactly once to null those fields and detach the listener, since
 * a second call throws IllegalStateException.
 */
package com.pelvevan.forklift.management.repair;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Provides unbinding for {@link AddMaintenanceActivity}.
 */
public class AddMaintenanceActivity_ViewBinding<T extends AddMaintenanceActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener, because the cancel view has no field in the
   * activity.
   */
  private View cancelView;

  public AddMaintenanceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mInfo_rv = finder.findRequiredViewAsType(source, R.id.maintenance_list, "field 'mInfo_rv'", RecyclerView.class);

    View view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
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

    target.mTitle = null;
    target.mInfo_rv = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
