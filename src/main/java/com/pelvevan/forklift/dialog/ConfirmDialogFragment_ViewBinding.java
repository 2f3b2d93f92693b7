package com.pelvevan.forklift.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the confirm dialog's title, message and two buttons. Both buttons call onClick, which
 * tells them apart by view id. The secondary button is wired by the dialog itself.
 */
public class ConfirmDialogFragment_ViewBinding<T extends ConfirmDialogFragment> implements Unbinder {
  protected T target;

  private View btnNegativeView;

  private View btnPositiveView;

  public ConfirmDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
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
    target.tv_message = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_positive, "field 'positive_btn' and method 'onClick'");
    target.positive_btn = finder.castView(view, R.id.btn_positive, "field 'positive_btn'", Button.class);
    btnPositiveView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.negative_btn = null;
    target.tv_Title = null;
    target.tv_message = null;
    target.positive_btn = null;

    btnNegativeView.setOnClickListener(null);
    btnNegativeView = null;
    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;

    this.target = null;
  }
}
