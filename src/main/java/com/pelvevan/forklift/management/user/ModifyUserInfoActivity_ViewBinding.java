/*
 * Binds ModifyUserInfoActivity's title, info list and back button from source, and forwards back
 * clicks to the activity's onClick; unbind reverses each step.
 */
package com.pelvevan.forklift.management.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ModifyUserInfoActivity_ViewBinding<T extends ModifyUserInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view2131362288;

  public ModifyUserInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails, quoting the field description, if the id is absent or the view
    // has another type.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mInfo_rv = finder.findRequiredViewAsType(source, R.id.info_list, "field 'mInfo_rv'", RecyclerView.class);
    // The back view is fetched once, then both stored in mBack_iv and given the click listener.
    view2131362288 = finder.findRequiredView(source, R.id.img_back, "field 'mBack_iv' and method 'onClick'");
    target.mBack_iv = finder.castView(view2131362288, R.id.img_back, "field 'mBack_iv'", ImageView.class);
    view2131362288.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mInfo_rv = null;
    target.mBack_iv = null;

    view2131362288.setOnClickListener(null);
    view2131362288 = null;

    this.target = null;
  }
}
