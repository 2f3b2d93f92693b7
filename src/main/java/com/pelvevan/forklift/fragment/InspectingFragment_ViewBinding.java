/*
 * Looks up InspectingFragment's views from the source through the Finder and assigns them to its
 * fields. Clicks on the abnormal, normal and next buttons go through debouncing listeners to the
 * same target.onButtonClick, which receives the clicked view. unbind clears those fields, removes
 * the listeners and drops the target, so it may be called only once.
 */
package com.pelvevan.forklift.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class InspectingFragment_ViewBinding<T extends InspectingFragment> implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener this binding set.
   */
  private View viewAbnormal;

  private View viewNormal;

  private View viewNext;

  public InspectingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.vehicle_img = finder.findRequiredViewAsType(source, R.id.vehicle_image, "field 'vehicle_img'", ImageView.class);
    target.mPlateNumber_tv = finder.findRequiredViewAsType(source, R.id.plateNumber, "field 'mPlateNumber_tv'", TextView.class);
    // Filled from R.id.deviceID.
    target.mFleetName_tv = finder.findRequiredViewAsType(source, R.id.deviceID, "field 'mFleetName_tv'", TextView.class);
    // Required lookups fail when the id is missing from the layout; the plain view gets the
    // listener, and the cast copy goes to the field.
    view = finder.findRequiredView(source, R.id.ret_abnormal, "field 'btn_abnormal' and method 'onButtonClick'");
    target.btn_abnormal = finder.castView(view, R.id.ret_abnormal, "field 'btn_abnormal'", Button.class);
    viewAbnormal = view;
    // Debouncing drops taps that arrive too close together before they reach onButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ret_normal, "field 'btn_normal' and method 'onButtonClick'");
    target.btn_normal = finder.castView(view, R.id.ret_normal, "field 'btn_normal'", Button.class);
    viewNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'btn_next' and method 'onButtonClick'");
    target.btn_next = finder.castView(view, R.id.next, "field 'btn_next'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    target.result_container = finder.findRequiredViewAsType(source, R.id.result_container, "field 'result_container'", LinearLayout.class);
    target.tv_maskCounterDown = finder.findRequiredViewAsType(source, R.id.mask_counterdown, "field 'tv_maskCounterDown'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vehicle_img = null;
    target.mPlateNumber_tv = null;
    target.mFleetName_tv = null;
    target.btn_abnormal = null;
    target.btn_normal = null;
    target.btn_next = null;
    target.result_container = null;
    target.tv_maskCounterDown = null;

    // Listeners are removed so the views no longer call into a fragment whose bindings are gone.
    viewAbnormal.setOnClickListener(null);
    viewAbnormal = null;
    viewNormal.setOnClickListener(null);
    viewNormal = null;
    viewNext.setOnClickListener(null);
    viewNext = null;

    this.target = null;
  }
}
