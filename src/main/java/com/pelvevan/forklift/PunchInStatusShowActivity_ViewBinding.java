/*
 * Wires PunchInStatusShowActivity's views into the activity's fields when constructed, and
 * releases them in unbind. Each view is looked up by id on the source through the Finder, and a
 * required view that is absent makes binding fail. The change-vehicle button, the inspect button
 * and the back image also get debounced click listeners that all forward to the target's one
 * onClick, so that method must tell them apart by the clicked view. Those three views are kept in
 * private fields because unbind must detach the listeners from them.
 */
package com.pelvevan.forklift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the vehicle and punch-in status views of PunchInStatusShowActivity. The inspect and
 * change vehicle buttons and the back image (no field) all call onClick.
 */
public class PunchInStatusShowActivity_ViewBinding<T extends PunchInStatusShowActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in
   * target.btn_change_vehicle.
   */
  private View btnChangeVehicleView;

  private View btnInspectView;

  private View imgBackView;

  public PunchInStatusShowActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each view that gets a listener: it is found untyped first and then cast for the
    // field, because the listener goes on the plain View.
    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.tv_fleet_name = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'tv_fleet_name'", TextView.class);
    target.vehicle_info_container = finder.findRequiredViewAsType(source, R.id.vehicle_info_container, "field 'vehicle_info_container'", ViewGroup.class);
    target.img_vehicle = finder.findRequiredViewAsType(source, R.id.img_vehicle, "field 'img_vehicle'", ImageView.class);
    target.img_unpermit_driver = finder.findRequiredViewAsType(source, R.id.img_unpermit_driver, "field 'img_unpermit_driver'", ImageView.class);
    target.tv_plate_number = finder.findRequiredViewAsType(source, R.id.tv_plate_number, "field 'tv_plate_number'", TextView.class);
    target.tv_counter_down = finder.findRequiredViewAsType(source, R.id.tv_counter_down, "field 'tv_counter_down'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_change_vehicle, "field 'btn_change_vehicle' and method 'onClick'");
    target.btn_change_vehicle = finder.castView(view, R.id.btn_change_vehicle, "field 'btn_change_vehicle'", Button.class);
    btnChangeVehicleView = view;
    // The debouncing listener ignores a click that comes too soon after another, so a quick double
    // tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.down_progress = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'down_progress'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.btn_inspect, "field 'btn_inspect' and method 'onClick'");
    target.btn_inspect = finder.castView(view, R.id.btn_inspect, "field 'btn_inspect'", Button.class);
    btnInspectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_back has no field on the activity, so only the view that carries the listener is kept.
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
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the activity keeps no view references after unbinding.
    target.tv_title = null;
    target.tv_fleet_name = null;
    target.vehicle_info_container = null;
    target.img_vehicle = null;
    target.img_unpermit_driver = null;
    target.tv_plate_number = null;
    target.tv_counter_down = null;
    target.btn_change_vehicle = null;
    target.down_progress = null;
    target.btn_inspect = null;

    // The listeners capture target, so they are removed to stop the views from keeping the
    // activity reachable.
    btnChangeVehicleView.setOnClickListener(null);
    btnChangeVehicleView = null;
    btnInspectView.setOnClickListener(null);
    btnInspectView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    // Marks this binding as used.
    this.target = null;
  }
}
