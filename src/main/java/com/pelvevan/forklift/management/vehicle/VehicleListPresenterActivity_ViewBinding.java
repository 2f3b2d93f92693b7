/*
 * Binds the vehicle list screen's views and click handlers with ButterKnife. The constructor looks
 * up each required view in `source`, stores it on the activity's fields, and attaches debounced
 * click listeners that forward to the activity. Calling unbind() reverses this: it nulls the
 * activity's fields, detaches the listeners and then drops the activity reference, so it can run
 * only once.
 */
package com.pelvevan.forklift.management.vehicle;

import android.view.View;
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

public class VehicleListPresenterActivity_ViewBinding<T extends VehicleListPresenterActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here, separate from the activity's own fields, because unbind()
   * must still reach them to remove their listeners. The back button has no field on the activity
   * at all.
   */
  private View mRefreshView;

  private View mAddImgView;

  private View mBackView;

  /**
   * Each lookup is a required lookup, so the layout in `source` must contain every id used here.
   * The cast variants also check that each view has the expected widget type.
   */
  public VehicleListPresenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mExpandableListView = finder.findRequiredViewAsType(source, R.id.vl_list, "field 'mExpandableListView'", ExpandableListView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mNo_data = finder.findRequiredView(source, R.id.v_no_data, "field 'mNo_data'");
    // The refresh text forwards clicks to the activity's `OnClick`, while the add and back images
    // forward to `onClick`, so the two handlers receive different views.
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mRefresh' and method 'OnClick'");
    target.mRefresh = finder.castView(view, R.id.tv_refresh, "field 'mRefresh'", TextView.class);
    mRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_add, "field 'mAdd_img' and method 'onClick'");
    target.mAdd_img = finder.castView(view, R.id.img_add, "field 'mAdd_img'", ImageView.class);
    mAddImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
    // Only the listener is bound for the back image; no field is assigned for it, so unbind()
    // clears nothing on the activity for it.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call finds `target` already null and throws, which makes double unbinding fail loudly
   * rather than pass silently.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mExpandableListView = null;
    target.mSwipeRefreshLayout = null;
    target.mNo_data = null;
    target.mRefresh = null;
    target.mAdd_img = null;
    target.title_tv = null;
    target.mProgressBar = null;
    target.mSearchView = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that capture the activity.
    mRefreshView.setOnClickListener(null);
    mRefreshView = null;
    mAddImgView.setOnClickListener(null);
    mAddImgView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;

    this.target = null;
  }
}
