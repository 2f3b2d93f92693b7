/*
 * Fills ShiftAddActivity's view fields from its layout and routes taps and radio changes back to
 * it through ButterKnife's Finder and Unbinder contract. The constructor looks up each view by id
 * and assigns it to the target. Views that also take input get a DebouncingOnClickListener that
 * forwards to target.OnClick, except the five radio buttons, whose checked-change listener
 * forwards to target.onGenderSelected. Views that carry a listener are also held in private
 * fields. That lets unbind detach every listener, null every target field and then drop the
 * target, after which the binding cannot be used again.
 */
package com.pelvevan.forklift.management.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;

public class ShiftAddActivity_ViewBinding<T extends ShiftAddActivity> implements Unbinder {
  /**
   * The activity whose fields this binding fills; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * This and each following private View field keep one view that got a listener in the
   * constructor, so unbind can detach that listener; views that only fill a target field are not
   * kept here.
   */
  private View saveTvView;

  private View vehicleContainerView;

  private View driverContainerView;

  private View rbAcyclicView;

  private View rbDailyView;

  private View rbWeeklyView;

  private View loopStartDateTvView;

  private View loopEndDateTvView;

  private View startTimeTvView;

  private View endTimeTvView;

  private View thatDayRbView;

  private View nextDayRbView;

  private View tvCancelView;

  private View tvStartDateView;

  /**
   * Every lookup is required: if source lacks one of these ids, or the view there is not of the
   * requested type, the Finder throws during construction, so a binding that constructs without an
   * exception has filled all of these fields.
   */
  public ShiftAddActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // view is reused for each view that needs both a field and a listener, so each one is copied
    // into its private field before the next lookup overwrites it.
    View view;
    // The quoted text only describes the field for the exception message when the lookup fails; it
    // has no effect on what gets bound.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    // Finding the plain View first and then casting it keeps an untyped reference for the listener
    // while the target still gets a typed field.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'saveTv' and method 'OnClick'");
    target.saveTv = finder.castView(view, R.id.tv_save, "field 'saveTv'", TextView.class);
    saveTvView = view;
    // The debouncing listener ignores a click that arrives right after another debounced click,
    // and this gate is shared by every view using such listeners, so a fast double tap on save
    // reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views route to the single target.OnClick, which has to tell them apart by
        // the id of the view passed in.
        target.OnClick(p0);
      }
    });
    target. etv_location= finder.findRequiredViewAsType(source, R.id.etv_location, "field 'etv_location'", EditText.class);
    target. etv_taskDesp= finder.findRequiredViewAsType(source, R.id.etv_task_desp, "field 'etv_taskDesp'", EditText.class);
    target.etv_supervisor = finder.findRequiredViewAsType(source, R.id.etv_supervisor, "field 'etv_supervisor'", EditText.class);
    target.ll_uneditable_container = finder.findRequiredViewAsType(source, R.id.ll_uneditable_container, "field 'll_uneditable_container'", ViewGroup.class);
    target.tv_uneditable_plateNo = finder.findRequiredViewAsType(source, R.id.tv_uneditable_plateNo, "field 'tv_uneditable_plateNo'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_vehicle_container, "field 'll_vehicle_container' and method 'OnClick'");
    target.ll_vehicle_container = finder.castView(view, R.id.ll_vehicle_container, "field 'll_vehicle_container'", ViewGroup.class);
    vehicleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.plateNumberTv = finder.findRequiredViewAsType(source, R.id.tv_plate_number, "field 'plateNumberTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_driver_container, "field 'driverContainerVg' and method 'OnClick'");
    target.driverContainerVg = finder.castView(view, R.id.ll_driver_container, "field 'driverContainerVg'", ViewGroup.class);
    driverContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.driverNameTv = finder.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'driverNameTv'", TextView.class);
    target.tv_uneditable_loop_mode = finder.findRequiredViewAsType(source, R.id.tv_uneditable_loop_mode, "field 'tv_uneditable_loop_mode'", TextView.class);
    target.loopModeRg = finder.findRequiredViewAsType(source, R.id.rg_loop_mode, "field 'loopModeRg'", RadioGroup.class);
    // Radio buttons get a checked-change listener instead of a click listener; when a RadioGroup
    // moves the check it fires for the newly checked button with p1 true and for the previously
    // checked one with p1 false, and programmatic setChecked calls fire it too, so
    // onGenderSelected can be called twice for one user tap.
    view = finder.findRequiredView(source, R.id.rb_acyclic, "field 'rb_acyclic' and method 'onGenderSelected'");
    target.rb_acyclic = finder.castView(view, R.id.rb_acyclic, "field 'rb_acyclic'", RadioButton.class);
    rbAcyclicView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onGenderSelected(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_daily, "field 'rb_daily' and method 'onGenderSelected'");
    target.rb_daily = finder.castView(view, R.id.rb_daily, "field 'rb_daily'", RadioButton.class);
    rbDailyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onGenderSelected(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_weekly, "field 'rb_weekly' and method 'onGenderSelected'");
    target.rb_weekly = finder.castView(view, R.id.rb_weekly, "field 'rb_weekly'", RadioButton.class);
    rbWeeklyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onGenderSelected(p0, p1);
      }
    });
    // The loop date views are both exposed through target fields and tapped through OnClick.
    view = finder.findRequiredView(source, R.id.tv_loop_start_date, "field 'loopStartDateTv' and method 'OnClick'");
    target.loopStartDateTv = finder.castView(view, R.id.tv_loop_start_date, "field 'loopStartDateTv'", TextView.class);
    loopStartDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_loop_end_date, "field 'loopEndDateTv' and method 'OnClick'");
    target.loopEndDateTv = finder.castView(view, R.id.tv_loop_end_date, "field 'loopEndDateTv'", TextView.class);
    loopEndDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // startTimeTil is bound separately from startTimeTv; the start time field is typed
    // TextInputEditText while the end time below is typed TextView.
    target.startTimeTil = finder.findRequiredViewAsType(source, R.id.til_start_time, "field 'startTimeTil'", TextInputLayout.class);
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'startTimeTv' and method 'OnClick'");
    target.startTimeTv = finder.castView(view, R.id.tv_start_time, "field 'startTimeTv'", TextInputEditText.class);
    startTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'endTimeTv' and method 'OnClick'");
    target.endTimeTv = finder.castView(view, R.id.tv_end_time, "field 'endTimeTv'", TextView.class);
    endTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The that-day and next-day buttons share onGenderSelected with the three loop mode buttons,
    // which receives the view p0 to tell all five apart.
    view = finder.findRequiredView(source, R.id.rb_that_day, "field 'thatDayRb' and method 'onGenderSelected'");
    target.thatDayRb = finder.castView(view, R.id.rb_that_day, "field 'thatDayRb'", RadioButton.class);
    thatDayRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onGenderSelected(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_next_day, "field 'nextDayRb' and method 'onGenderSelected'");
    target.nextDayRb = finder.castView(view, R.id.rb_next_day, "field 'nextDayRb'", RadioButton.class);
    nextDayRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onGenderSelected(p0, p1);
      }
    });
    // The weekday check boxes get no listener, so their checked state is only available by reading
    // these fields.
    target.nextDayRg = finder.findRequiredViewAsType(source, R.id.rg_next_day, "field 'nextDayRg'", RadioGroup.class);
    target.weekCbContainerV = finder.findRequiredViewAsType(source, R.id.gl_week_cb_container, "field 'weekCbContainerV'", ViewGroup.class);
    target.cyclicDateContainerV = finder.findRequiredViewAsType(source, R.id.ll_cyclic_date_container, "field 'cyclicDateContainerV'", ViewGroup.class);
    target.sunCb = finder.findRequiredViewAsType(source, R.id.cb_sun, "field 'sunCb'", CheckBox.class);
    target.monCb = finder.findRequiredViewAsType(source, R.id.cb_mon, "field 'monCb'", CheckBox.class);
    target.tuesCb = finder.findRequiredViewAsType(source, R.id.cb_tues, "field 'tuesCb'", CheckBox.class);
    target.wedCb = finder.findRequiredViewAsType(source, R.id.cb_wed, "field 'wedCb'", CheckBox.class);
    target.thurCb = finder.findRequiredViewAsType(source, R.id.cb_thur, "field 'thurCb'", CheckBox.class);
    target.friCb = finder.findRequiredViewAsType(source, R.id.cb_fri, "field 'friCb'", CheckBox.class);
    target.satCb = finder.findRequiredViewAsType(source, R.id.cb_sat, "field 'satCb'", CheckBox.class);
    target.conflictsContainerVg = finder.findRequiredViewAsType(source, R.id.ll_conflicts_container, "field 'conflictsContainerVg'", ViewGroup.class);
    target.conflictsLv = finder.findRequiredViewAsType(source, R.id.lv_shift_conflicts, "field 'conflictsLv'", ListView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'progressBar'", ProgressBar.class);
    // Cancel and start date get a listener but no target field, so the activity can only reach
    // these views through the View passed to OnClick.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'OnClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_start_date, "method 'OnClick'");
    tvStartDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Must be called at most once: after the first call target is null and a second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here; a field added to the constructor needs a
    // matching line here or the activity keeps that view after unbind.
    target.titleTv = null;
    target.saveTv = null;
    target. etv_location = null;
    target. etv_taskDesp = null;
    target.etv_supervisor = null;
    target.ll_uneditable_container = null;
    target.tv_uneditable_plateNo= null;
    target.ll_vehicle_container = null;
    target.plateNumberTv = null;
    target.driverContainerVg = null;
    target.driverNameTv = null;
    target.tv_uneditable_loop_mode = null;
    target.loopModeRg = null;
    target.rb_acyclic = null;
    target.rb_daily = null;
    target.rb_weekly = null;
    target.loopStartDateTv = null;
    target.loopEndDateTv = null;
    target.startTimeTil = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.thatDayRb = null;
    target.nextDayRb = null;
    target.nextDayRg = null;
    target.weekCbContainerV = null;
    target.cyclicDateContainerV = null;
    target.sunCb = null;
    target.monCb = null;
    target.tuesCb = null;
    target.wedCb = null;
    target.thurCb = null;
    target.friCb = null;
    target.satCb = null;
    target.conflictsContainerVg = null;
    target.conflictsLv = null;
    target.progressBar = null;

    // Each anonymous listener captures target, so it is removed from its view; otherwise the views
    // would keep the activity reachable through the listener after unbind.
    saveTvView.setOnClickListener(null);
    saveTvView = null;
    vehicleContainerView.setOnClickListener(null);
    vehicleContainerView = null;
    driverContainerView.setOnClickListener(null);
    driverContainerView = null;
    ((CompoundButton) rbAcyclicView).setOnCheckedChangeListener(null);
    rbAcyclicView = null;
    ((CompoundButton) rbDailyView).setOnCheckedChangeListener(null);
    rbDailyView = null;
    ((CompoundButton) rbWeeklyView).setOnCheckedChangeListener(null);
    rbWeeklyView = null;
    loopStartDateTvView.setOnClickListener(null);
    loopStartDateTvView = null;
    loopEndDateTvView.setOnClickListener(null);
    loopEndDateTvView = null;
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    endTimeTvView.setOnClickListener(null);
    endTimeTvView = null;
    ((CompoundButton) thatDayRbView).setOnCheckedChangeListener(null);
    thatDayRbView = null;
    ((CompoundButton) nextDayRbView).setOnCheckedChangeListener(null);
    nextDayRbView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvStartDateView.setOnClickListener(null);
    tvStartDateView = null;

    // Clearing target last is what arms the null check at the top of unbind.
    this.target = null;
  }
}
