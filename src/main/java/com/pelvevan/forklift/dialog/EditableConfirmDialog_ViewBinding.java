/*
 * Binds EditableConfirmDialog's view fields from the layout and routes clicks on both buttons to
 * its onClick. It keeps the two button views so that unbind can detach their listeners later. The
 * constructor looks up each view by id and assigns it to the target's field; unbind reverses this
 * by clearing the fields and click listeners, and it may run only once.
 */
package com.pelvevan.forklift.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;

public class EditableConfirmDialog_ViewBinding<T extends EditableConfirmDialog> implements Unbinder {
  protected T target;

  private View btnPositiveView;
  private View btnNegativeView;


  public EditableConfirmDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // every id used here must exist there.
    view = finder.findRequiredView(source, R.id.btn_positive, "field 'positive_btn' and method 'onClick'");
    target.positive_btn = finder.castView(view, R.id.btn_positive, "field 'positive_btn'", Button.class);
    btnPositiveView = view;
    // DebouncingOnClickListener filters rapid repeat clicks. Both buttons forward to the same
    // onClick, which chooses its action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_negative, "field 'negative_btn' and method 'onClick'");
    target.negative_btn = finder.castView(view, R.id.btn_negative, "field 'negative_btn'", Button.class);
    btnNegativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.tv_Title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_Title'", TextView.class);
    target.etv_message = finder.findRequiredViewAsType(source, R.id.etv_message, "field 'etv_message'", EditText.class);

    target.til_message = finder.findRequiredViewAsType(source, R.id.til_message, "field 'til_message'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.positive_btn = null;
    target.negative_btn = null;
    target.tv_Title = null;
    target.etv_message = null;
    target.til_message = null;

    // Detaching the listeners drops their reference to the target dialog.
    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    btnNegativeView.setOnClickListener(null);
    btnNegativeView = null;
    this.target = null;
  }
}
