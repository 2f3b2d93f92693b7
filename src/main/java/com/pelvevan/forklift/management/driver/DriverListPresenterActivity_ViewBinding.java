/*
 * Binds DriverListPresenterActivity's expandable driver list, title, search view, progress bar,
 * back and add images, swipe refresh layout and no-data container onto target. Clicks on back, add
 * and the refresh text go to target.OnClick through debouncing listeners. Those three views are
 * kept in private fields so unbind can detach them. unbind nulls every bound field, removes the
 * listeners and clears target, so a second call throws.
 */
package com.pelvevan.forklift.management.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class DriverListPresenterActivity_ViewBinding<T extends DriverListPresenterActivity> implements Unbinder {
  protected T target;

  /**
   * These fields exist only so unbind can remove the listeners of the back, add and refresh views.
   */
  private View view7f090270;

  private View view7f090271;

  private View view7f090508;

  public DriverListPresenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mExpandableListView = finder.findRequiredViewAsType(source, R.id.drivers_sel, "field 'mExpandableListView'", ExpandableListView.class);
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    View view;
    // Back and add are fetched as plain Views first because each becomes both a typed field and a
    // click source.
    view = finder.findRequiredView(source, R.id.img_back, "field 'backImg' and method 'OnClick'");
    target.backImg = finder.castView(view, R.id.img_back, "field 'backImg'", ImageView.class);
    view7f090270 = view;
    // The debouncing listener ignores a click that arrives before the previous one was handled, so
    // a double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_add, "field 'addImg' and method 'OnClick'");
    target.addImg = finder.castView(view, R.id.img_add, "field 'addImg'", ImageView.class);
    view7f090271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.no_data_container = finder.findRequiredViewAsType(source, R.id.no_data, "field 'no_data_container'", ViewGroup.class);
    // The refresh text has no field on target; it is looked up only to attach OnClick.
    view = finder.findRequiredView(source, R.id.tv_refresh, "method 'OnClick'");
    view7f090508 = view;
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

    target.mExpandableListView = null;
    target.titleTv = null;
    target.mSearchView = null;
    target.progressBar = null;
    target.backImg = null;
    target.addImg = null;
    target.mSwipeRefreshLayout = null;
    target.no_data_container = null;

    // Listeners are removed before the references are dropped so the views no longer hold
    // listeners that reference target.
    view7f090270.setOnClickListener(null);
    view7f090270 = null;
    view7f090271.setOnClickListener(null);
    view7f090271 = null;
    view7f090508.setOnClickListener(null);
    view7f090508 = null;

    this.target = null;
  }
}
