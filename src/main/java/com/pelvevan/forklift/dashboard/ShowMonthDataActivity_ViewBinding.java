/*
 * Sends clicks on the seven view of ShowMonthDataActivity's layout to its onClick through a
 * debouncing listener; no fields are bound. unbind clears that listener and the target, and a
 * second call throws.
 */
package com.pelvevan.forklift.dashboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ShowMonthDataActivity_ViewBinding<T extends ShowMonthDataActivity> implements Unbinder {
  protected T target;

  private View sevenView;

  public ShowMonthDataActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Fails with the method name in the message if the layout has no seven view.
    view = finder.findRequiredView(source, R.id.seven,"method 'onClick'");
    sevenView = view;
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

    sevenView.setOnClickListener(null);
    sevenView = null;

    this.target = null;
  }
}
