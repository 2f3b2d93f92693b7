package com.pelvevan.forklift.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Sends clicks on the two process buttons to onClick. The dialog has no bound fields, so the
 * views are kept here only so unbind can clear their listeners.
 */
public class AlertInspectionItemFailedDialogFragment_ViewBinding<T extends AlertInspectionItemFailedDialogFragment> implements Unbinder {
  protected T target;

  private View preferProcessView;

  private View secondaryProcessView;

  public AlertInspectionItemFailedDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.prefer_process, "method 'onClick'");
    preferProcessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.secondary_process, "method 'onClick'");
    secondaryProcessView = view;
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

    preferProcessView.setOnClickListener(null);
    preferProcessView = null;
    secondaryProcessView.setOnClickListener(null);
    secondaryProcessView = null;

    this.target = null;
  }
}
