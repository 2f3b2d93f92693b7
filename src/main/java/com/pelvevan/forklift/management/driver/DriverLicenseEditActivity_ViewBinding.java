/*
 * Binds DriverLicenseEditActivity's views and click handling. The constructor looks up each
 * required view in source, casts it to the type its field expects and stores it on target. It also
 * routes clicks on the save, type, issue date, expire date and cancel views to target.onClick.
 * Each clickable view is kept in a private field so unbind can later detach its listener. unbind
 * clears the target's view fields and the listeners, then drops target, and a second call throws.
 */
package com.pelvevan.forklift.management.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;

public class DriverLicenseEditActivity_ViewBinding<T extends DriverLicenseEditActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these five fields holds one clickable view only so unbind can remove its listener;
   * they are set in the constructor and nulled in unbind.
   */
  private View view7f090264;

  private View view7f0902f8;

  private View view7f09050b;

  private View view7f090210;

  private View view7f0903c9;

  public DriverLicenseEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    // The save view is fetched as a plain View first because the same object is needed both for
    // the cast tv_ok field and for attaching the click listener.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_ok' and method 'onClick'");
    target.tv_ok = finder.castView(view, R.id.tv_save, "field 'tv_ok'", TextView.class);
    view7f0903c9 = view;
    // The debouncing listener drops a click that arrives before the previous click has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.type_container, "field 'type_container' and method 'onClick'");
    target.type_container = finder.castView(view, R.id.type_container, "field 'type_container'", ViewGroup.class);
    view7f0902f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_license_type = finder.findRequiredViewAsType(source, R.id.tv_license_type, "field 'tv_license_type'", TextView.class);
    target.img_type_detail = finder.findRequiredViewAsType(source, R.id.img_type_detail, "field 'img_type_detail'", ImageView.class);
    target.til_licence_number = finder.findRequiredViewAsType(source, R.id.til_licence_number, "field 'til_licence_number'", TextInputLayout.class);
    target.etv_license_number = finder.findRequiredViewAsType(source, R.id.etv_license_number, "field 'etv_license_number'", TextInputEditText.class);
    target.tv_issue_date = finder.findRequiredViewAsType(source, R.id.tv_issue_date, "field 'tv_issue_date'", TextView.class);
    target.tv_expire_date = finder.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tv_expire_date'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'progressBar'", ProgressBar.class);
    // The issue date container, expire date container and cancel view have no field on target;
    // they are looked up only to attach onClick and are kept here for unbind.
    view = finder.findRequiredView(source, R.id.issue_date_container, "method 'onClick'");
    view7f090264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.expire_date_container, "method 'onClick'");
    view7f090210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view7f09050b = view;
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
    // A null target means the bindings were already released, so a second unbind throws instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_ok = null;
    target.type_container = null;
    target.tv_license_type = null;
    target.img_type_detail = null;
    target.til_licence_number = null;
    target.etv_license_number = null;
    target.tv_issue_date = null;
    target.tv_expire_date = null;
    target.progressBar = null;

    // Removing each listener stops the view from holding a listener that references target after
    // the binding is released.
    view7f0903c9.setOnClickListener(null);
    view7f0903c9 = null;
    view7f0902f8.setOnClickListener(null);
    view7f0902f8 = null;
    view7f090264.setOnClickListener(null);
    view7f090264 = null;
    view7f090210.setOnClickListener(null);
    view7f090210 = null;
    view7f09050b.setOnClickListener(null);
    view7f09050b = null;

    this.target = null;
  }
}
