/*
 * Attaches the views of a reminder edit form to fields of a ReminderEditActivity and forwards user
 * input to two of its methods. Six views get debounced click listeners that call onClick.
 * rb_vehicle, rb_driver and switch_push get check-change listeners that call onCheckedChanged. The
 * constructor keeps each of these nine views in a private field. unbind nulls every target field,
 * removes the nine listeners and drops the target, and it may run only once.
 */
package com.pelvevan.forklift.management.reminder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ReminderEditActivity_ViewBinding<T extends ReminderEditActivity> implements Unbinder {
  /**
   * This is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The nine view fields exist so that unbind can detach listeners; tv_cancel, ll_expire_container
   * and ll_repeat_container have no other reference here.
   */
  private View view2131362991;

  private View view2131362658;

  private View view2131362652;

  private View view2131362796;

  private View view2131362417;

  private View view2131362389;

  private View view2131362898;

  private View view2131362390;

  private View view2131362410;

  public ReminderEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Here tv_title is bound to R.id.tv_title, while the detail and list screens bind it to
    // R.id.title.
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // tv_save is looked up once as a View and reused for both the cast field and the listener; the
    // description string names both uses in the finder's error message.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onClick'");
    target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    view2131362991 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is pending, so a
    // double tap on save reaches onClick once; onClick serves all six clickable views and must
    // branch on the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_target = finder.findRequiredViewAsType(source, R.id.tv_target, "field 'tv_target'", TextView.class);
    target.tv_target_desc = finder.findRequiredViewAsType(source, R.id.tv_target_desc, "field 'tv_target_desc'", TextView.class);
    target.tv_event_desc = finder.findRequiredViewAsType(source, R.id.tv_event_desc, "field 'tv_event_desc'", TextView.class);
    target.rg_remind_target = finder.findRequiredViewAsType(source, R.id.rg_reminder_target, "field 'rg_remind_target'", RadioGroup.class);
    // Check changes are not debounced: onCheckedChanged runs on every change of rb_vehicle,
    // including changes made in code with setChecked, and receives the new state in p1.
    view = finder.findRequiredView(source, R.id.rb_vehicle, "field 'rb_vehicle' and method 'onCheckedChanged'");
    target.rb_vehicle = finder.castView(view, R.id.rb_vehicle, "field 'rb_vehicle'", RadioButton.class);
    view2131362658 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // rb_driver forwards to the same onCheckedChanged, so that method must tell the two radio
    // buttons and switch_push apart by the CompoundButton it is given.
    view = finder.findRequiredView(source, R.id.rb_driver, "field 'rb_driver' and method 'onCheckedChanged'");
    target.rb_driver = finder.castView(view, R.id.rb_driver, "field 'rb_driver'", RadioButton.class);
    view2131362652 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // tv_repeat_desc is bound to R.id.tv_repeat and progressBar to R.id.upload_progress, the same
    // ids the detail screen uses.
    target.tv_repeat_desc = finder.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tv_repeat_desc'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'progressBar'", ProgressBar.class);
    target.tv_expire_date = finder.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tv_expire_date'", TextView.class);
    // The three time buttons and the six day check boxes are bound as fields only; no listener is
    // attached to them here.
    target.rb_on_08 = finder.findRequiredViewAsType(source, R.id.rb_on_08, "field 'rb_on_08'", RadioButton.class);
    target.rb_on_12 = finder.findRequiredViewAsType(source, R.id.rb_on_12, "field 'rb_on_12'", RadioButton.class);
    target.rb_on_20 = finder.findRequiredViewAsType(source, R.id.rb_on_20, "field 'rb_on_20'", RadioButton.class);
    target.cb_that_day = finder.findRequiredViewAsType(source, R.id.cb_that_day, "field 'cb_that_day'", CheckBox.class);
    target.cb_3day = finder.findRequiredViewAsType(source, R.id.cb_3day, "field 'cb_3day'", CheckBox.class);
    target.cb_7day = finder.findRequiredViewAsType(source, R.id.cb_7day, "field 'cb_7day'", CheckBox.class);
    target.cb_10day = finder.findRequiredViewAsType(source, R.id.cb_10day, "field 'cb_10day'", CheckBox.class);
    target.cb_30day = finder.findRequiredViewAsType(source, R.id.cb_30day, "field 'cb_30day'", CheckBox.class);
    target.cb_60day = finder.findRequiredViewAsType(source, R.id.cb_60day, "field 'cb_60day'", CheckBox.class);
    // switch_push is a SwitchCompat, which inherits OnCheckedChangeListener from CompoundButton,
    // so it is wired the same way as the radio buttons.
    view = finder.findRequiredView(source, R.id.switch_push, "field 'switch_push' and method 'onCheckedChanged'");
    target.switch_push = finder.castView(view, R.id.switch_push, "field 'switch_push'", SwitchCompat.class);
    view2131362796 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // The recipient check boxes map to ids with other names: cb_to_manager to
    // R.id.cb_to_fleet_manager and cb_to_admin to R.id.cb_to_system_manager.
    target.cb_to_driver = finder.findRequiredViewAsType(source, R.id.cb_to_driver, "field 'cb_to_driver'", CheckBox.class);
    target.cb_to_manager = finder.findRequiredViewAsType(source, R.id.cb_to_fleet_manager, "field 'cb_to_manager'", CheckBox.class);
    target.cb_to_admin = finder.findRequiredViewAsType(source, R.id.cb_to_system_manager, "field 'cb_to_admin'", CheckBox.class);
    target.etv_remark = finder.findRequiredViewAsType(source, R.id.etv_remark, "field 'etv_remark'", EditText.class);
    // Container fields are typed as ViewGroup, so any layout class is accepted for these ids.
    target.ll_uneditable_container = finder.findRequiredViewAsType(source, R.id.ll_uneditable_container, "field 'll_uneditable_container'", ViewGroup.class);
    target.tv_uneditable_event = finder.findRequiredViewAsType(source, R.id.tv_uneditable_event, "field 'tv_uneditable_event'", TextView.class);
    target.tv_uneditable_target = finder.findRequiredViewAsType(source, R.id.tv_uneditable_target, "field 'tv_uneditable_target'", TextView.class);
    target.tv_uneditable_target_desc = finder.findRequiredViewAsType(source, R.id.tv_uneditable_target_desc, "field 'tv_uneditable_target_desc'", TextView.class);
    // ll_target_container and ll_event_container are both fields and click targets, and they are
    // handled like tv_save.
    view = finder.findRequiredView(source, R.id.ll_target_container, "field 'll_target_container' and method 'onClick'");
    target.ll_target_container = finder.castView(view, R.id.ll_target_container, "field 'll_target_container'", ViewGroup.class);
    view2131362417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_event_container, "field 'll_event_container' and method 'onClick'");
    target.ll_event_container = finder.castView(view, R.id.ll_event_container, "field 'll_event_container'", ViewGroup.class);
    view2131362389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img_expire_key = finder.findRequiredViewAsType(source, R.id.img_expire_key, "field 'img_expire_key'", ImageView.class);
    target.fl_remind_push_day = finder.findRequiredViewAsType(source, R.id.fl_remind_push_day, "field 'fl_remind_push_day'", ViewGroup.class);
    target.gl_week_cb_container = finder.findRequiredViewAsType(source, R.id.gl_week_cb_container, "field 'gl_week_cb_container'", ViewGroup.class);
    target.ll_pushing_time_container = finder.findRequiredViewAsType(source, R.id.ll_pushing_time_container, "field 'll_pushing_time_container'", ViewGroup.class);
    target.fl_remind_send_to = finder.findRequiredViewAsType(source, R.id.fl_remind_send_to, "field 'fl_remind_send_to'", ViewGroup.class);
    target.ll_send_target = finder.findRequiredViewAsType(source, R.id.ll_send_target, "field 'll_send_target'", ViewGroup.class);
    target.rg_push_time = finder.findRequiredViewAsType(source, R.id.rg_push_time, "field 'rg_push_time'", RadioGroup.class);
    // tv_cancel, ll_expire_container and ll_repeat_container are bound for clicks only and are
    // never written into the target.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131362898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_expire_container, "method 'onClick'");
    view2131362390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_repeat_container, "method 'onClick'");
    view2131362410 = view;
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
    // This check comes first, so a repeated call fails before it touches any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field that the constructor set on the target is nulled; code in the activity that
    // still uses these fields afterwards gets a NullPointerException.
    target.tv_title = null;
    target.tv_save = null;
    target.tv_target = null;
    target.tv_target_desc = null;
    target.tv_event_desc = null;
    target.rg_remind_target = null;
    target.rb_vehicle = null;
    target.rb_driver = null;
    target.tv_repeat_desc = null;
    target.progressBar = null;
    target.tv_expire_date = null;
    target.rb_on_08 = null;
    target.rb_on_12 = null;
    target.rb_on_20 = null;
    target.cb_that_day = null;
    target.cb_3day = null;
    target.cb_7day = null;
    target.cb_10day = null;
    target.cb_30day = null;
    target.cb_60day = null;
    target.switch_push = null;
    target.cb_to_driver = null;
    target.cb_to_manager = null;
    target.cb_to_admin = null;
    target.etv_remark = null;
    target.ll_uneditable_container = null;
    target.tv_uneditable_event = null;
    target.tv_uneditable_target = null;
    target.tv_uneditable_target_desc = null;
    target.ll_target_container = null;
    target.ll_event_container = null;
    target.img_expire_key = null;
    target.fl_remind_push_day = null;
    target.gl_week_cb_container = null;
    target.ll_pushing_time_container = null;
    target.fl_remind_send_to = null;
    target.ll_send_target = null;
    target.rg_push_time = null;

    // Click listeners are cleared with setOnClickListener(null); the three check-change views are
    // stored as plain View, so they are cast back to CompoundButton to clear theirs.
    view2131362991.setOnClickListener(null);
    view2131362991 = null;
    ((CompoundButton) view2131362658).setOnCheckedChangeListener(null);
    view2131362658 = null;
    ((CompoundButton) view2131362652).setOnCheckedChangeListener(null);
    view2131362652 = null;
    ((CompoundButton) view2131362796).setOnCheckedChangeListener(null);
    view2131362796 = null;
    view2131362417.setOnClickListener(null);
    view2131362417 = null;
    view2131362389.setOnClickListener(null);
    view2131362389 = null;
    view2131362898.setOnClickListener(null);
    view2131362898 = null;
    view2131362390.setOnClickListener(null);
    view2131362390 = null;
    view2131362410.setOnClickListener(null);
    view2131362410 = null;

    // Clearing target last marks the binding as used up for the check above.
    this.target = null;
  }
}
