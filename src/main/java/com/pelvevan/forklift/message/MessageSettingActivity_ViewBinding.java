/*
 * Wires MessageSettingActivity's layout to its fields and handlers. The constructor looks up each
 * required view by id, stores it in the target's field and attaches a listener that forwards to
 * the target, and unbind() undoes all of it. The back image sends clicks to onClick through a
 * debouncing listener. All five switches share onCheckedChanged, which receives the button so it
 * can tell them apart. The private View fields keep each view that has a listener, so unbind() can
 * detach it after the target's fields are cleared.
 */
package com.pelvevan.forklift.message;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the title, back image and the five switches of MessageSettingActivity. Back clicks go
 * to onClick and every switch change goes to onCheckedChanged.
 */
public class MessageSettingActivity_ViewBinding<T extends MessageSettingActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind(); a null value is how a second
   * unbind() call is detected.
   */
  protected T target;

  private View imgBackView;

  private View switchAlertView;

  private View switchApprovalView;

  private View switchRemindView;

  private View switchShiftView;

  private View switchSystemMessageView;

  /**
   * The finder searches source for the ids. A required view that is absent makes the lookup fail,
   * and the quoted description names the field and method in that failure.
   */
  public MessageSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'onClick'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    imgBackView = view;
    // The debouncing listener passes a click on to doClick only when no other click was just
    // handled, so taps in quick succession reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each switch follows the same steps: find it, cast it to SwitchCompat, remember the view,
    // then forward checked changes. The listener is set on the CompoundButton base type, which
    // SwitchCompat extends.
    view = finder.findRequiredView(source, R.id.switch_alert, "field 'switch_alert' and method 'onCheckedChanged'");
    target.switch_alert = finder.castView(view, R.id.switch_alert, "field 'switch_alert'", SwitchCompat.class);
    switchAlertView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Also fires when code calls setChecked with a different state, so restoring saved values
        // through setChecked reaches the handler too.
        target.onCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_approval, "field 'switch_approval' and method 'onCheckedChanged'");
    target.switch_approval = finder.castView(view, R.id.switch_approval, "field 'switch_approval'", SwitchCompat.class);
    switchApprovalView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_remind, "field 'switch_remind' and method 'onCheckedChanged'");
    target.switch_remind = finder.castView(view, R.id.switch_remind, "field 'switch_remind'", SwitchCompat.class);
    switchRemindView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_shift, "field 'switch_shift' and method 'onCheckedChanged'");
    target.switch_shift = finder.castView(view, R.id.switch_shift, "field 'switch_shift'", SwitchCompat.class);
    switchShiftView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_system_message, "field 'switch_system_message' and method 'onCheckedChanged'");
    target.switch_system_message = finder.castView(view, R.id.switch_system_message, "field 'switch_system_message'", SwitchCompat.class);
    switchSystemMessageView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so the null check and the field clearing use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are cleared first so the activity stops holding the views. The listeners
    // are then removed through this binding's own view references.
    target.tv_title = null;
    target.img_back = null;
    target.switch_alert = null;
    target.switch_approval = null;
    target.switch_remind = null;
    target.switch_shift = null;
    target.switch_system_message = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    ((CompoundButton) switchAlertView).setOnCheckedChangeListener(null);
    switchAlertView = null;
    ((CompoundButton) switchApprovalView).setOnCheckedChangeListener(null);
    switchApprovalView = null;
    ((CompoundButton) switchRemindView).setOnCheckedChangeListener(null);
    switchRemindView = null;
    ((CompoundButton) switchShiftView).setOnCheckedChangeListener(null);
    switchShiftView = null;
    ((CompoundButton) switchSystemMessageView).setOnCheckedChangeListener(null);
    switchSystemMessageView = null;

    // Cleared last, so any later unbind() throws instead of reaching the nulled view fields.
    this.target = null;
  }
}
