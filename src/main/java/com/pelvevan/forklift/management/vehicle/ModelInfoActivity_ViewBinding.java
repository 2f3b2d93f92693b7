/*
 * Binds the title and the ten detail TextViews of ModelInfoActivity from source, and sends
 * back-button clicks to its OnClick. unbind nulls the same eleven fields and detaches the
 * listener.
 */
package com.pelvevan.forklift.management.vehicle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ModelInfoActivity_ViewBinding<T extends ModelInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Back button view, kept only so unbind can remove its listener; it has no field on the
   * activity.
   */
  private View view2131362288;

  public ModelInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequiredViewAsType call fails, naming the field in its message, if the id is
    // missing or the view is not a TextView.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.modelNameTv = finder.findRequiredViewAsType(source, R.id.tv_model_name, "field 'modelNameTv'", TextView.class);
    target.brandTv = finder.findRequiredViewAsType(source, R.id.tv_brand, "field 'brandTv'", TextView.class);
    target.specificationTv = finder.findRequiredViewAsType(source, R.id.tv_specification, "field 'specificationTv'", TextView.class);
    target.licenseTypeTv = finder.findRequiredViewAsType(source, R.id.tv_license_type, "field 'licenseTypeTv'", TextView.class);
    target.powerTypeTv = finder.findRequiredViewAsType(source, R.id.tv_power_type, "field 'powerTypeTv'", TextView.class);
    target.rateLoadTv = finder.findRequiredViewAsType(source, R.id.tv_rate_load, "field 'rateLoadTv'", TextView.class);
    target.loadCenterTv = finder.findRequiredViewAsType(source, R.id.tv_load_center, "field 'loadCenterTv'", TextView.class);
    target.forkTypeTv = finder.findRequiredViewAsType(source, R.id.tv_fork_type, "field 'forkTypeTv'", TextView.class);
    target.batteryVoltageTv = finder.findRequiredViewAsType(source, R.id.tv_battery_voltage, "field 'batteryVoltageTv'", TextView.class);
    target.remarkTv = finder.findRequiredViewAsType(source, R.id.tv_remark, "field 'remarkTv'", TextView.class);
    // The back view is not stored on the activity; only its click listener is set, and it calls
    // OnClick, which reacts to img_back alone.
    view2131362288 = finder.findRequiredView(source, R.id.img_back, "method 'OnClick'");
    view2131362288.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.modelNameTv = null;
    target.brandTv = null;
    target.specificationTv = null;
    target.licenseTypeTv = null;
    target.powerTypeTv = null;
    target.rateLoadTv = null;
    target.loadCenterTv = null;
    target.forkTypeTv = null;
    target.batteryVoltageTv = null;
    target.remarkTv = null;

    // Removing the listener drops the view's reference back to the activity before the field is
    // cleared.
    view2131362288.setOnClickListener(null);
    view2131362288 = null;

    this.target = null;
  }
}
