/*
 * Fills ShiftDetailActivity's view fields from its layout and sends taps on the edit, delete,
 * expired and back views to target.OnClick. The constructor does all lookups at once through the
 * Finder, throwing if any id is absent or of the wrong type. It keeps the four clicked views in
 * private fields. unbind reverses this by clearing the target's fields, removing the four click
 * listeners and dropping the target, and a second unbind throws.
 */
package com.pelvevan.forklift.management.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ShiftDetailActivity_ViewBinding<T extends ShiftDetailActivity> implements Unbinder {
  /**
   * Null only after unbind; unbind reads it to refuse a second call.
   */
  protected T target;

  /**
   * Each private View field here holds one view with a DebouncingOnClickListener so unbind can
   * remove it; imgBackView has no matching target field.
   */
  private View imgEditView;

  private View imgDeleteView;

  private View beExpiredTvView;

  private View imgBackView;

  /**
   * source is searched for every id used below, including R.id.title and R.id.img_back, so the
   * layout must contain all of them or construction fails.
   */
  public ShiftDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    // The view is found untyped and then cast, so the same reference serves the target's ImageView
    // field and the listener.
    view = finder.findRequiredView(source, R.id.img_edit, "field 'img_edit' and method 'OnClick'");
    target.img_edit = finder.castView(view, R.id.img_edit, "field 'img_edit'", ImageView.class);
    imgEditView = view;
    // The debouncing listener drops a click that follows another debounced click too closely, so a
    // quick double tap on edit or delete calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here calls the same OnClick, which must branch on the id of p0.
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_delete, "field 'img_delete' and method 'OnClick'");
    target.img_delete = finder.castView(view, R.id.img_delete, "field 'img_delete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.plateNumberTv = finder.findRequiredViewAsType(source, R.id.tv_plate_number, "field 'plateNumberTv'", TextView.class);
    target.driverTv = finder.findRequiredViewAsType(source, R.id.tv_driver, "field 'driverTv'", TextView.class);
    target.the_date_container = finder.findRequiredViewAsType(source, R.id.ll_the_date_container, "field 'the_date_container'", ViewGroup.class);
    target.dateTv = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.dayOfWeekTv = finder.findRequiredViewAsType(source, R.id.tv_day_of_week, "field 'dayOfWeekTv'", TextView.class);
    target.taskDescTv = finder.findRequiredViewAsType(source, R.id.tv_task_desc, "field 'taskDescTv'", TextView.class);
    target.clockInTv = finder.findRequiredViewAsType(source, R.id.tv_clock_in, "field 'clockInTv'", TextView.class);
    target.clockOutTv = finder.findRequiredViewAsType(source, R.id.tv_clock_out, "field 'clockOutTv'", TextView.class);
    target.dateStartTv = finder.findRequiredViewAsType(source, R.id.tv_date_start, "field 'dateStartTv'", TextView.class);
    target.dateEndTv = finder.findRequiredViewAsType(source, R.id.tv_date_end, "field 'dateEndTv'", TextView.class);
    target.locationTv = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTv'", TextView.class);
    target.loopContainer = finder.findRequiredViewAsType(source, R.id.ll_loop_container, "field 'loopContainer'", ViewGroup.class);
    target.cycleModeTv = finder.findRequiredViewAsType(source, R.id.tv_cycle_mode, "field 'cycleModeTv'", TextView.class);
    target.weekDetailTv = finder.findRequiredViewAsType(source, R.id.tv_week_detail, "field 'weekDetailTv'", TextView.class);
    // The divider is bound as a plain View with no cast, so any widget type at week_detail_divider
    // is accepted.
    target.weekDetailDivider = finder.findRequiredView(source, R.id.week_detail_divider, "field 'weekDetailDivider'");
    target.loopStartDateTv = finder.findRequiredViewAsType(source, R.id.tv_loop_start_date, "field 'loopStartDateTv'", TextView.class);
    target.toTv = finder.findRequiredViewAsType(source, R.id.tv_to, "field 'toTv'", TextView.class);
    target.loopEndDateTv = finder.findRequiredViewAsType(source, R.id.tv_loop_end_date, "field 'loopEndDateTv'", TextView.class);
    target.supervisorTv = finder.findRequiredViewAsType(source, R.id.tv_supervisor, "field 'supervisorTv'", TextView.class);
    target.createInfoTv = finder.findRequiredViewAsType(source, R.id.tv_create_info, "field 'createInfoTv'", TextView.class);
    target.modifyInfoTv = finder.findRequiredViewAsType(source, R.id.tv_modify_info, "field 'modifyInfoTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_be_expired, "field 'beExpiredTv' and method 'OnClick'");
    target.beExpiredTv = finder.castView(view, R.id.tv_be_expired, "field 'beExpiredTv'", TextView.class);
    beExpiredTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    // The back image is only tapped, never stored on the target, so unbind removes its listener
    // but has no field to clear.
    view = finder.findRequiredView(source, R.id.img_back, "method 'OnClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException if called after an earlier unbind, because target is then null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.img_edit = null;
    target.img_delete = null;
    target.plateNumberTv = null;
    target.driverTv = null;
    target.the_date_container = null;
    target.dateTv = null;
    target.dayOfWeekTv = null;
    target.taskDescTv = null;
    target.clockInTv = null;
    target.clockOutTv = null;
    target.dateStartTv = null;
    target.dateEndTv = null;
    target.locationTv = null;
    target.loopContainer = null;
    target.cycleModeTv = null;
    target.weekDetailTv = null;
    target.weekDetailDivider = null;
    target.loopStartDateTv = null;
    target.toTv = null;
    target.loopEndDateTv = null;
    target.supervisorTv = null;
    target.createInfoTv = null;
    target.modifyInfoTv = null;
    target.beExpiredTv = null;
    target.progressBar = null;

    // Listeners capture target, so removing them stops the views from keeping the activity
    // reachable.
    imgEditView.setOnClickListener(null);
    imgEditView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    beExpiredTvView.setOnClickListener(null);
    beExpiredTvView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    // Cleared last, after the listeners, so the guard above sees null on any later call.
    this.target = null;
  }
}
