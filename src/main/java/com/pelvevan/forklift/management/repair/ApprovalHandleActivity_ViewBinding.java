package com.pelvevan.forklift.management.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the back image and title of ApprovalHandleActivity and sends back clicks to onClick.
 */
public class ApprovalHandleActivity_ViewBinding<T extends ApprovalHandleActivity> implements Unbinder {
  protected T target;

  private View imgBackView;

  public ApprovalHandleActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'mBack_iv' and method 'onClick'");
    target.mBack_iv = finder.castView(view, R.id.img_back, "field 'mBack_iv'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack_iv = null;
    target.mTitle = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
