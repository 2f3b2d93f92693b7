/*
 * Looks up each view this activity needs in the given source and stores it in the matching field
 * of the target. It routes clicks on the back and add images to onClick. unbind reverses all of
 * this, and it may be called only once.
 */
package com.pelvevan.forklift.management.vehicle;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class PermitUserPresenterActivity_ViewBinding<T extends PermitUserPresenterActivity> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are kept so unbind can remove their listeners after the target fields are
   * cleared.
   */
  private View imgAddView;

  private View imgBackView;

  public PermitUserPresenterActivity_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field and method text if the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.img_add, "field 'add_img' and method 'onClick'");
    target.add_img = finder.castView(view, R.id.img_add, "field 'add_img'", ImageView.class);
    imgAddView = view;
    // The add and back images both call the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
    target.fleetName_tv = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'fleetName_tv'", TextView.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.lv_users_info, "field 'listView'", ListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.add_img = null;
    target.title_tv = null;
    target.mSearchView = null;
    target.fleetName_tv = null;
    target.listView = null;
    target.refreshLayout = null;
    target.progressBar = null;

    imgAddView.setOnClickListener(null);
    imgAddView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    // Clearing target last makes any further unbind call fail with the exception above.
    this.target = null;
  }
}
