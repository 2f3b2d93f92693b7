/*
 * Binds the notification tab fragment's views to its fields and sends clicks on five row
 * containers to the fragment's single onClick handler. The constructor looks up each required view
 * by id through the Finder, casts it and stores it on the target. Clickable rows are also kept
 * locally so unbind can detach their listeners. unbind nulls every bound field, clears the five
 * listeners and then drops the target, so a second call throws.
 */
package com.pelvevan.forklift.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class TabNotificationFragment_ViewBinding<T extends TabNotificationFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets it to null to mark the bindings as
   * cleared.
   */
  protected T target;

  /**
   * Clickable row views are held only so unbind can remove their listeners; the target gets the
   * same views cast to ViewGroup.
   */
  private View llMarkReadView;

  private View llRemindView;

  private View llShiftView;

  private View llApprovalView;

  private View llSystemMessageView;

  /**
   * Every lookup is required, so a layout missing any of these ids makes the Finder throw; the
   * description string names the field and method in that error.
   */
  public TabNotificationFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.ll_mark_read, "field 'll_mark_read' and method 'onClick'");
    target.ll_mark_read = finder.castView(view, R.id.ll_mark_read, "field 'll_mark_read'", ViewGroup.class);
    llMarkReadView = view;
    // All five rows share target.onClick, so the fragment tells them apart by the clicked view's
    // id; the debouncing listener drops a rapid repeat tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Text and image views are bound as fields only, with no listener, so unbind has nothing to
    // detach for them.
    target.tv_read = finder.findRequiredViewAsType(source, R.id.tv_read, "field 'tv_read'", TextView.class);
    target.img_read = finder.findRequiredViewAsType(source, R.id.img_read, "field 'img_read'", ImageView.class);
    view = finder.findRequiredView(source, R.id.ll_remind, "field 'll_remind' and method 'onClick'");
    target.ll_remind = finder.castView(view, R.id.ll_remind, "field 'll_remind'", ViewGroup.class);
    llRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_shift, "field 'll_shift' and method 'onClick'");
    target.ll_shift = finder.castView(view, R.id.ll_shift, "field 'll_shift'", ViewGroup.class);
    llShiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_approval, "field 'll_approval' and method 'onClick'");
    target.ll_approval = finder.castView(view, R.id.ll_approval, "field 'll_approval'", ViewGroup.class);
    llApprovalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_system_message, "field 'll_system_message' and method 'onClick'");
    target.ll_system_message = finder.castView(view, R.id.ll_system_message, "field 'll_system_message'", ViewGroup.class);
    llSystemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_remind_badge = finder.findRequiredViewAsType(source, R.id.tv_remind_badge, "field 'tv_remind_badge'", TextView.class);
    target.tv_remind_time = finder.findRequiredViewAsType(source, R.id.tv_remind_time, "field 'tv_remind_time'", TextView.class);
    target.tv_shift_badge = finder.findRequiredViewAsType(source, R.id.tv_shift_badge, "field 'tv_shift_badge'", TextView.class);
    target.tv_shift_time = finder.findRequiredViewAsType(source, R.id.tv_shift_time, "field 'tv_shift_time'", TextView.class);
    target.tv_approval_badge = finder.findRequiredViewAsType(source, R.id.tv_approval_badge, "field 'tv_approval_badge'", TextView.class);
    target.tv_approval_time = finder.findRequiredViewAsType(source, R.id.tv_approval_time, "field 'tv_approval_time'", TextView.class);
    target.tv_system_message_badge = finder.findRequiredViewAsType(source, R.id.tv_system_message_badge, "field 'tv_system_message_badge'", TextView.class);
    target.tv_system_message_time = finder.findRequiredViewAsType(source, R.id.tv_system_message_time, "field 'tv_system_message_time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_mark_read = null;
    target.tv_read = null;
    target.img_read = null;
    target.ll_remind = null;
    target.ll_shift = null;
    target.ll_approval = null;
    target.ll_system_message = null;
    target.tv_remind_badge = null;
    target.tv_remind_time = null;
    target.tv_shift_badge = null;
    target.tv_shift_time = null;
    target.tv_approval_badge = null;
    target.tv_approval_time = null;
    target.tv_system_message_badge = null;
    target.tv_system_message_time = null;

    // Listeners are removed before the row views are dropped, because each anonymous listener
    // captures the target and would otherwise keep the fragment reachable from the view tree.
    llMarkReadView.setOnClickListener(null);
    llMarkReadView = null;
    llRemindView.setOnClickListener(null);
    llRemindView = null;
    llShiftView.setOnClickListener(null);
    llShiftView = null;
    llApprovalView.setOnClickListener(null);
    llApprovalView = null;
    llSystemMessageView.setOnClickListener(null);
    llSystemMessageView = null;

    // Clearing the target last is what arms the already-cleared check above.
    this.target = null;
  }
}
