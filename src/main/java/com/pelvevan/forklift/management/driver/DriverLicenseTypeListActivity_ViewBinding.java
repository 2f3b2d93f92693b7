/*
 * Binds DriverLicenseTypeListActivity's title, save, progress and list views, and sends save and
 * cancel clicks to target.onClick through debouncing listeners. The two clickable views are kept
 * in private fields so unbind can detach their listeners. unbind nulls the target's view fields
 * and throws if called again after clearing.
 */
package com.pelvevan.forklift.management.driver;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class DriverLicenseTypeListActivity_ViewBinding<T extends DriverLicenseTypeListActivity> implements Unbinder {
  protected T target;

  private View view7f0903c9;

  private View view7f090508;

  public DriverLicenseTypeListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    // Fetched as a plain View because it serves both as the tv_ok field and as a click source.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_ok' and method 'onClick'");
    target.tv_ok = finder.castView(view, R.id.tv_save, "field 'tv_ok'", TextView.class);
    view7f0903c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    target.lv_license_type = finder.findRequiredViewAsType(source, R.id.lv_license_type, "field 'lv_license_type'", ListView.class);
    // The cancel view has no field on target and is kept only so its listener can be removed.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view7f090508 = view;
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
    // A second unbind finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_ok = null;
    target.progressBar = null;
    target.lv_license_type = null;

    view7f0903c9.setOnClickListener(null);
    view7f0903c9 = null;
    view7f090508.setOnClickListener(null);
    view7f090508 = null;

    this.target = null;
  }
}
