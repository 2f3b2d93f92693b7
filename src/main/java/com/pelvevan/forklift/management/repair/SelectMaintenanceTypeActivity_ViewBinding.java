/*
 * Wires the activity's views to its fields and its click handler once, in the constructor, and
 * undoes this in unbind. The cancel and save texts are looked up, stored on the target and in
 * private fields, and routed to the target's single onClick. The title is only stored. unbind
 * clears the target's fields, detaches both listeners and drops the target last, so a second call
 * throws.
 */
package com.pelvevan.forklift.management.repair;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the cancel, save and title texts of SelectMaintenanceTypeActivity. Cancel and save both
 * call onClick.
 */
public class SelectMaintenanceTypeActivity_ViewBinding<T extends SelectMaintenanceTypeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can still reach the view and remove its listener after the target's field
   * has been nulled.
   */
  private View tvCancelView;

  private View tvSaveView;

  public SelectMaintenanceTypeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The cancel text lands in mBack_iv. If the id is absent from the layout, findRequiredView
    // throws, and the description string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mBack_iv' and method 'onClick'");
    target.mBack_iv = finder.castView(view, R.id.tv_cancel, "field 'mBack_iv'", TextView.class);
    tvCancelView = view;
    // The debouncing wrapper filters rapid repeat taps before target.onClick sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "field 'mOk_iv' and method 'onClick'");
    target.mOk_iv = finder.castView(view, R.id.tv_save, "field 'mOk_iv'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title has no click handler, so it is stored on the target only and needs no private
    // copy.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This fails on a second unbind, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack_iv = null;
    target.mOk_iv = null;
    target.mTitle = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    // Cleared last; from this point any further unbind throws.
    this.target = null;
  }
}
