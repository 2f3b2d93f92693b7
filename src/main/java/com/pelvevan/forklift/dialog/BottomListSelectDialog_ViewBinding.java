/*
 * Looks up BottomListSelectDialog's views by id in the given source, stores them in the dialog's
 * fields, and routes taps on tv_click1 and tv_click2 to its onClick through
 * DebouncingOnClickListener. The two clickable views are also kept here so unbind can detach their
 * listeners. unbind clears every field and may run only once.
 */
package com.pelvevan.forklift.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class BottomListSelectDialog_ViewBinding<T extends BottomListSelectDialog> implements Unbinder {
  protected T target;

  private View view2131362900;

  private View view2131362899;

  public BottomListSelectDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each findRequired call fails if its id is missing from the layout; the string names the
    // field or method in that error.
    target.listView = finder.findRequiredViewAsType(source, R.id.lv_items, "field 'listView'", ListView.class);
    target.tv_desc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_click2, "field 'tv_click2' and method 'onClick'");
    target.tv_click2 = view;
    view2131362900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_nodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    target.tv_refresh = finder.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tv_refresh'", TextView.class);
    target.no_data = finder.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", ViewGroup.class);
    target.tv_bottom_reminder = finder.findRequiredViewAsType(source, R.id.tv_bottom_reminder, "field 'tv_bottom_reminder'", TextView.class);
    // tv_click1 has no field on the dialog, so this binding holds the only reference used to clear
    // its listener.
    view = finder.findRequiredView(source, R.id.tv_click1, "method 'onClick'");
    view2131362899 = view;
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
    // A second unbind throws IllegalStateException, because target is nulled at the end of the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.tv_desc = null;
    target.tv_click2 = null;
    target.tv_nodata = null;
    target.tv_refresh = null;
    target.no_data = null;
    target.tv_bottom_reminder = null;

    view2131362900.setOnClickListener(null);
    view2131362900 = null;
    view2131362899.setOnClickListener(null);
    view2131362899 = null;

    this.target = null;
  }
}
