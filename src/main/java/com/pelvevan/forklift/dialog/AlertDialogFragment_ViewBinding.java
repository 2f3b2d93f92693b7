/*
 * Looks up the dialog's OK button and two text views in the source, stores them in the fragment's
 * fields and routes OK clicks to its OnClick method; unbind() reverses all of it.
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
public class AlertDialogFragment_ViewBinding<T extends AlertDialogFragment> implements Unbinder {
  protected T target;

  private View view2131361942;

  public AlertDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks the view, so all three ids
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'OnClick'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    view2131361942 = view;
    // Clicks pass through Butter Knife's debouncing listener, which drops clicks that arrive in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.tv_desc = finder.findRequiredViewAsType(source, R.id.description, "field 'tv_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_ok = null;
    target.tv_title = null;
    target.tv_desc = null;

    view2131361942.setOnClickListener(null);
    view2131361942 = null;

    this.target = null;
  }
}
