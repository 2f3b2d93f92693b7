/*
 * Fills ModifyMobileActivity's back icon, title, country code view and number field by id, and
 * routes clicks on the back icon, the save view and the country code container to target.onClick
 * through DebouncingOnClickListener wrappers. The three clickable views are kept in fields so
 * unbind can remove their listeners; unbind also sets the activity's fields to null and may run
 * only once.
 */
package com.pelvevan.forklift.management.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ModifyMobileActivity_ViewBinding<T extends ModifyMobileActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields hold the clickable views so unbind can detach their listeners later.
   */
  private View view2131362288;

  private View view2131362991;

  private View view2131362487;

  public ModifyMobileActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The back icon is both a field and a click source, so it is found once and then checked for
    // type with castView.
    view = finder.findRequiredView(source, R.id.img_back, "field 'mBack_iv' and method 'onClick'");
    target.mBack_iv = finder.castView(view, R.id.img_back, "field 'mBack_iv'", ImageView.class);
    view2131362288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views need no click handling, so each is found and type-checked in one call.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mobileCountryCode_tv = finder.findRequiredViewAsType(source, R.id.tv_country_code, "field 'mobileCountryCode_tv'", TextView.class);
    target.mobile_etv = finder.findRequiredViewAsType(source, R.id.etv_mobile, "field 'mobile_etv'", EditText.class);
    // The save view and the container only get a click listener, so no field of the activity is
    // set for them.
    view = finder.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view2131362991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mcc_container, "method 'onClick'");
    view2131362487 = view;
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
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack_iv = null;
    target.mTitle = null;
    target.mobileCountryCode_tv = null;
    target.mobile_etv = null;

    // Each listener is removed before the reference is dropped, so these views no longer call back
    // into the activity after unbind.
    view2131362288.setOnClickListener(null);
    view2131362288 = null;
    view2131362991.setOnClickListener(null);
    view2131362991 = null;
    view2131362487.setOnClickListener(null);
    view2131362487 = null;

    this.target = null;
  }
}
