/*
 * Fills ModifyPasswordActivity's back icon, title and save button fields by id and routes clicks
 * on the back icon and save button to target.onClick. Both clickable views are kept so unbind can
 * remove their listeners before it nulls the fields.
 */
package com.pelvevan.forklift.management.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  private View view2131362288;

  private View view2131362703;

  public ModifyPasswordActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The back icon is needed as a field and as a click source, so it is found first and
    // type-checked with castView.
    view = finder.findRequiredView(source, R.id.img_back, "field 'mBack_iv' and method 'onClick'");
    target.mBack_iv = finder.castView(view, R.id.img_back, "field 'mBack_iv'", ImageView.class);
    view2131362288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title is looked up by R.id.title here, which a layout for this activity must contain.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The save button is both a field and a click source, handled like the back icon.
    view = finder.findRequiredView(source, R.id.save_button, "field 'save_bt' and method 'onClick'");
    target.save_bt = finder.castView(view, R.id.save_button, "field 'save_bt'", Button.class);
    view2131362703 = view;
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
    // Works only once; target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack_iv = null;
    target.mTitle = null;
    target.save_bt = null;

    // Listeners are detached first so the views stop calling into the activity once the bindings
    // are cleared.
    view2131362288.setOnClickListener(null);
    view2131362288 = null;
    view2131362703.setOnClickListener(null);
    view2131362703 = null;

    this.target = null;
  }
}
