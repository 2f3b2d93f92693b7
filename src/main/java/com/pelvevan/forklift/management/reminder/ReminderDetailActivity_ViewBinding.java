/*
 * Attaches the views of a reminder detail screen to fields of a ReminderDetailActivity and
 * forwards clicks on img_back, btn_mark_done, img_edit and img_delete to its onClick method. The
 * constructor finds each view in source through the Finder and keeps each clicked view in a
 * private field. unbind nulls the target's fields, detaches those listeners and drops the target,
 * and it may run only once.
 */
package com.pelvevan.forklift.management.reminder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ReminderDetailActivity_ViewBinding<T extends ReminderDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how unbind detects a second
   * call.
   */
  protected T target;

  /**
   * The four view fields hold img_back, btn_mark_done, img_edit and img_delete, in that order, so
   * that unbind can remove the click listeners set on them.
   */
  private View view2131362288;

  private View view2131361940;

  private View view2131362293;

  private View view2131362292;

  public ReminderDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // tv_title is bound to R.id.title; findRequiredViewAsType fails with the description string if
    // that view is missing or is not a TextView.
    target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    // img_back needs both a field and a click handler, so it is found once as a plain View, cast
    // for the field and then reused for the listener.
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'onClick'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    view2131362288 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap reaches onClick once; all four views share onClick, which must tell
    // them apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_target = finder.findRequiredViewAsType(source, R.id.tv_target, "field 'tv_target'", TextView.class);
    target.tv_target_desc = finder.findRequiredViewAsType(source, R.id.tv_target_desc, "field 'tv_target_desc'", TextView.class);
    target.tv_event_desc = finder.findRequiredViewAsType(source, R.id.tv_event_desc, "field 'tv_event_desc'", TextView.class);
    target.tv_expire_date = finder.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tv_expire_date'", TextView.class);
    target.tv_day_desc = finder.findRequiredViewAsType(source, R.id.tv_day_desc, "field 'tv_day_desc'", TextView.class);
    target.tv_time_left = finder.findRequiredViewAsType(source, R.id.tv_time_left, "field 'tv_time_left'", TextView.class);
    // The field name and the id differ here: tv_repeat_desc is bound to R.id.tv_repeat.
    target.tv_repeat_desc = finder.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tv_repeat_desc'", TextView.class);
    target.tv_ahead = finder.findRequiredViewAsType(source, R.id.tv_ahead, "field 'tv_ahead'", TextView.class);
    // view_push_message is kept as a plain View, so no type check is made on it.
    target.view_push_message = finder.findRequiredView(source, R.id.push_message, "field 'view_push_message'");
    target.tv_push_message = finder.findRequiredViewAsType(source, R.id.tv_push_message, "field 'tv_push_message'", TextView.class);
    target.tv_push_time = finder.findRequiredViewAsType(source, R.id.tv_push_time, "field 'tv_push_time'", TextView.class);
    target.tv_push_to = finder.findRequiredViewAsType(source, R.id.tv_push_to, "field 'tv_push_to'", TextView.class);
    target.tv_remark = finder.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.btn_mark_done, "field 'btn_mark_done' and method 'onClick'");
    target.btn_mark_done = finder.castView(view, R.id.btn_mark_done, "field 'btn_mark_done'", Button.class);
    view2131361940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_edit and img_delete have no field on the target; the private field set below is their
    // only reference, used by unbind.
    view = finder.findRequiredView(source, R.id.img_edit, "method 'onClick'");
    view2131362293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_delete, "method 'onClick'");
    view2131362292 = view;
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
    // A second call finds target already null and throws, instead of running the clearing steps
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the views; any later use of them in the activity gets a
    // NullPointerException.
    target.tv_title = null;
    target.img_back = null;
    target.tv_target = null;
    target.tv_target_desc = null;
    target.tv_event_desc = null;
    target.tv_expire_date = null;
    target.tv_day_desc = null;
    target.tv_time_left = null;
    target.tv_repeat_desc = null;
    target.tv_ahead = null;
    target.view_push_message = null;
    target.tv_push_message = null;
    target.tv_push_time = null;
    target.tv_push_to = null;
    target.tv_remark = null;
    target.progressBar = null;
    target.btn_mark_done = null;

    view2131362288.setOnClickListener(null);
    view2131362288 = null;
    view2131361940.setOnClickListener(null);
    view2131361940 = null;
    view2131362293.setOnClickListener(null);
    view2131362293 = null;
    view2131362292.setOnClickListener(null);
    view2131362292 = null;

    this.target = null;
  }
}
