/*
 * Fills in the six view fields of PunchInFragment from the given source and routes clicks on the
 * back arrow and the query button to the fragment's onClick through debouncing listeners. unbind
 * undoes both the fields and the listeners, and it may run only once.
 */
package com.pelvevan.forklift.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class PunchInFragment_ViewBinding<T extends PunchInFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept only so unbind can detach their listeners.
   */
  private View view2131362288;

  private View view2131361944;

  public PunchInFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequired call fails at bind time if the layout has no view with that id, naming the
    // field in the error.
    target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'onClick'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    view2131362288 = view;
    // DebouncingOnClickListener forwards a click to doClick only if a click was not handled just
    // before, which stops rapid double taps from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.qrcode_container = finder.findRequiredViewAsType(source, R.id.qrcode_container, "field 'qrcode_container'", ViewGroup.class);
    target.img_qrcode = finder.findRequiredViewAsType(source, R.id.img_qrcode, "field 'img_qrcode'", ImageView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.btn_query_punchin, "field 'btn_query_punchin' and method 'onClick'");
    target.btn_query_punchin = finder.castView(view, R.id.btn_query_punchin, "field 'btn_query_punchin'", Button.class);
    view2131361944 = view;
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
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.img_back = null;
    target.qrcode_container = null;
    target.img_qrcode = null;
    target.progressBar = null;
    target.btn_query_punchin = null;

    // Listeners are removed so the views no longer hold references to the fragment after unbind.
    view2131362288.setOnClickListener(null);
    view2131362288 = null;
    view2131361944.setOnClickListener(null);
    view2131361944 = null;

    this.target = null;
  }
}
