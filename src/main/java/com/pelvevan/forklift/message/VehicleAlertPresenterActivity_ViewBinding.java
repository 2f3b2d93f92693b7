/*
 * Looks up the activity's views by id, casts each to its field type, and wires ll_mark_read and
 * img_back to the activity's onClick through debounced listeners. unbind reverses this by clearing
 * the view fields and both click listeners. A second unbind call throws.
 */
package com.pelvevan.forklift.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class VehicleAlertPresenterActivity_ViewBinding<T extends VehicleAlertPresenterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on the mark-read view.
   */
  private View markReadView;

  private View backView;

  public VehicleAlertPresenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
    target.date_tv = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'date_tv'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.rv_message, "field 'recyclerView'", RecyclerView.class);
    target.tv_read = finder.findRequiredViewAsType(source, R.id.tv_read, "field 'tv_read'", TextView.class);
    target.img_read = finder.findRequiredViewAsType(source, R.id.img_read, "field 'img_read'", ImageView.class);
    View view;
    // One lookup serves both the ll_mark_read field and the click handler; the description names
    // both so a lookup failure identifies them.
    view = finder.findRequiredView(source, R.id.ll_mark_read, "field 'll_mark_read' and method 'onClick'");
    target.ll_mark_read = finder.castView(view, R.id.ll_mark_read, "field 'll_mark_read'", ViewGroup.class);
    markReadView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_back has no field; the view is found only to attach the click listener.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    backView = view;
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
    // this.target is nulled at the end of unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.date_tv = null;
    target.recyclerView = null;
    target.tv_read = null;
    target.img_read = null;
    target.ll_mark_read = null;

    markReadView.setOnClickListener(null);
    markReadView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
