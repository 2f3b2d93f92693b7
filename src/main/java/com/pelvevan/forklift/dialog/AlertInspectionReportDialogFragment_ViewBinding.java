/*
 * Finds the report dialog's two buttons and three text views in the source and stores them in the
 * fragment's fields. Both buttons send their clicks to the same onClick, which tells them apart by
 * view id. The two button views are also kept here so that unbind() can detach their listeners and
 * clear every field.
 */
package com.pelvevan.forklift.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

// Generated code from Butter Knife. Do not modify!
public class AlertInspectionReportDialogFragment_ViewBinding<T extends AlertInspectionReportDialogFragment> implements Unbinder {
  protected T target;

  private View view2131362632;

  private View view2131362727;

  public AlertInspectionReportDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail with this description, so the layout must contain
    // all five views.
    view = finder.findRequiredView(source, R.id.prefer_process, "field 'drive_btn' and method 'onClick'");
    target.drive_btn = finder.castView(view, R.id.prefer_process, "field 'drive_btn'", Button.class);
    view2131362632 = view;
    // Debounced, so a quick second tap is dropped before it reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.secondary_process, "field 'goHome_btn' and method 'onClick'");
    target.goHome_btn = finder.castView(view, R.id.secondary_process, "field 'goHome_btn'", Button.class);
    view2131362727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_remindTitle = finder.findRequiredViewAsType(source, R.id.remind_title, "field 'tv_remindTitle'", TextView.class);
    target.tv_description1 = finder.findRequiredViewAsType(source, R.id.description_1, "field 'tv_description1'", TextView.class);
    target.tv_description2 = finder.findRequiredViewAsType(source, R.id.description_2, "field 'tv_description2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drive_btn = null;
    target.goHome_btn = null;
    target.tv_remindTitle = null;
    target.tv_description1 = null;
    target.tv_description2 = null;

    // The listeners are detached so the buttons no longer call into the fragment after unbinding.
    view2131362632.setOnClickListener(null);
    view2131362632 = null;
    view2131362727.setOnClickListener(null);
    view2131362727 = null;

    this.target = null;
  }
}
