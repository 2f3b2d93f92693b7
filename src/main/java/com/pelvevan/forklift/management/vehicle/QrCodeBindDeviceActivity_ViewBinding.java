/*
 * Stores the title in mTitle_tv and sends back-image clicks to the target's onClick. The back view
 * is held only in imgBackView, since the target keeps no field for it. unbind clears the title
 * field, detaches the listener and nulls target, after which another call throws.
 */
package com.pelvevan.forklift.management.vehicle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the title of QrCodeBindDeviceActivity. The back image has no field and calls onClick.
 */
public class QrCodeBindDeviceActivity_ViewBinding<T extends QrCodeBindDeviceActivity> implements Unbinder {
  protected T target;

  /**
   * The sole reference to the back view, kept so unbind can remove its listener.
   */
  private View imgBackView;

  public QrCodeBindDeviceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTitle_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle_tv'", TextView.class);
    // Throws if img_back is missing; the description names only the method because no field is
    // bound.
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

    target.mTitle_tv = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;

    // Cleared last, so a repeated unbind fails at the null check.
    this.target = null;
  }
}
