package com.pelvevan.forklift.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the cancel and OK buttons of the unbind dialog. Both call OnClick.
 */
public class AlertUnbindDialogFragment_ViewBinding<T extends AlertUnbindDialogFragment> implements Unbinder {
  protected T target;

  private View bntCancelView;

  private View btnOkView;

  public AlertUnbindDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.bnt_cancel, "field 'cancel_btn' and method 'OnClick'");
    target.cancel_btn = finder.castView(view, R.id.bnt_cancel, "field 'cancel_btn'", Button.class);
    bntCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'ok_btn' and method 'OnClick'");
    target.ok_btn = finder.castView(view, R.id.btn_ok, "field 'ok_btn'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cancel_btn = null;
    target.ok_btn = null;

    bntCancelView.setOnClickListener(null);
    bntCancelView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
