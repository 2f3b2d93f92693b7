/*
 * Wires FleetInfoPresenterActivity to its layout. It looks up each required view by id and casts
 * it into the activity's field. It attaches debounced click listeners to the edit, delete and back
 * images, and all three go to the activity's single OnClick, which must tell them apart by view
 * id. unbind() clears every bound field, detaches the three listeners and drops the target, so the
 * binding can be released only once.
 */
package com.pelvevan.forklift.management.fleet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class FleetInfoPresenterActivity_ViewBinding<T extends FleetInfoPresenterActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here, apart from the activity's fields, so unbind() can
   * still reach them after those fields are nulled.
   */
  private View view7f0902d2;

  private View view7f0902d3;

  private View view7f090473;

  public FleetInfoPresenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // every view listed here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.img_edit, "field 'img_edit' and method 'OnClick'");
    target.img_edit = finder.castView(view, R.id.img_edit, "field 'img_edit'", ImageView.class);
    view7f0902d2 = view;
    // The edit, delete and back listeners all call the same OnClick with the clicked view; the
    // handler depends on view.getId() to choose the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_delete, "field 'img_delete' and method 'OnClick'");
    target.img_delete = finder.castView(view, R.id.img_delete, "field 'img_delete'", ImageView.class);
    view7f0902d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_back, "field 'backImg' and method 'OnClick'");
    target.backImg = finder.castView(view, R.id.img_back, "field 'backImg'", ImageView.class);
    view7f090473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The remaining views are only bound, not clickable, including the three ListViews for admins,
    // vehicles and drivers.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    target.fleetImg = finder.findRequiredViewAsType(source, R.id.fleet_image, "field 'fleetImg'", ImageView.class);
    target.fleetNameTv = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'fleetNameTv'", TextView.class);
    target.remarkTv = finder.findRequiredViewAsType(source, R.id.tv_remark, "field 'remarkTv'", TextView.class);
    target.managerCountTv = finder.findRequiredViewAsType(source, R.id.tv_manager_count, "field 'managerCountTv'", TextView.class);
    target.vehicleCountTv = finder.findRequiredViewAsType(source, R.id.tv_vehicle_count, "field 'vehicleCountTv'", TextView.class);
    target.driverCountTv = finder.findRequiredViewAsType(source, R.id.tv_driver_count, "field 'driverCountTv'", TextView.class);
    target.companyTv = finder.findRequiredViewAsType(source, R.id.tv_company, "field 'companyTv'", TextView.class);
    target.adminLv = finder.findRequiredViewAsType(source, R.id.lv_admin, "field 'adminLv'", ListView.class);
    target.vehicleLv = finder.findRequiredViewAsType(source, R.id.lv_vehicle, "field 'vehicleLv'", ListView.class);
    target.driverLv = finder.findRequiredViewAsType(source, R.id.lv_driver, "field 'driverLv'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared; a second unbind() throws instead of
    // failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here so the activity no longer holds the views
    // once unbound.
    target.img_edit = null;
    target.img_delete = null;
    target.titleTv = null;
    target.backImg = null;
    target.progressBar = null;
    target.fleetImg = null;
    target.fleetNameTv = null;
    target.remarkTv = null;
    target.managerCountTv = null;
    target.vehicleCountTv = null;
    target.driverCountTv = null;
    target.companyTv = null;
    target.adminLv = null;
    target.vehicleLv = null;
    target.driverLv = null;

    // Listeners are removed before the stored views are dropped, so the clicked views no longer
    // reference the target through their listener.
    view7f0902d2.setOnClickListener(null);
    view7f0902d2 = null;
    view7f0902d3.setOnClickListener(null);
    view7f0902d3 = null;
    view7f090473.setOnClickListener(null);
    view7f090473 = null;

    // Clearing the target last is what makes a later unbind() hit the IllegalStateException above.
    this.target = null;
  }
}
