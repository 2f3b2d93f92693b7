/*
 * Links a TabAlertFragment to its views and click handling. The constructor finds each view in the
 * source through the Finder, stores it in the fragment's fields, and gives the three clickable
 * views listeners that call the fragment's OnClick. unbind undoes this once, after the constructor
 * has run: it clears the fields, removes the listeners and drops the target.
 */
package com.pelvevan.forklift.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class TabAlertFragment_ViewBinding<T extends TabAlertFragment> implements Unbinder {
  protected T target;

  /**
   * These hold the clickable views separately from the fragment's fields. That lets unbind remove
   * their listeners even though it nulls the fragment's fields first.
   */
  private View tvRefreshView;
  private View rlCalendarSelectView;
  private View llMarkReadView;

  public TabAlertFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails if the id is missing from the layout. The description string names
    // the field in that error.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.rv_message, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.noData = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'tv_refresh' and method 'OnClick'");
    target.tv_refresh = view;
    tvRefreshView = view;
    // All three listeners call the same target.OnClick, so that method has to tell the views apart
    // by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.date_tv = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'date_tv'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_calendar_select, "field 'calendar_select_container' and method 'OnClick'");
    // The found view is cast to ViewGroup for the fragment's field. The plain View reference is
    // kept for removing the listener later.
    target.calendar_select_container = finder.castView(view, R.id.rl_calendar_select, "field 'calendar_select_container'", ViewGroup.class);
    rlCalendarSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.tv_read = finder.findRequiredViewAsType(source, R.id.tv_read, "field 'tv_read'", TextView.class);
    target.img_read = finder.findRequiredViewAsType(source, R.id.img_read, "field 'img_read'", ImageView.class);
    view = finder.findRequiredView(source, R.id.ll_mark_read, "field 'll_mark_read' and method 'OnClick'");
    target.ll_mark_read = finder.castView(view, R.id.ll_mark_read, "field 'll_mark_read'", ViewGroup.class);
    llMarkReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call fails here instead of touching
    // stale fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;
    target.noData = null;
    target.tv_refresh = null;
    target.date_tv = null;
    target.calendar_select_container = null;
    target.tv_read = null;
    target.img_read = null;
    target.ll_mark_read = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes that capture target.
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;
    rlCalendarSelectView.setOnClickListener(null);
    rlCalendarSelectView = null;
    llMarkReadView.setOnClickListener(null);
    llMarkReadView = null;

    this.target = null;
  }
}
