/*
 * Connects RepairAndMaintenanceActivity's views to its fields: the title, back and add buttons,
 * swipe-refresh layout, order spinner, order list, no-data view, refresh text, progress bar and
 * search view. Taps on the back, add and refresh views all go to the same OnClick method, which
 * has to tell them apart by the view it receives. The constructor performs every lookup in one
 * pass. unbind clears the fields, detaches the three listeners and can run only once.
 */
package com.pelvevan.forklift.management.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Provides unbinding for {@link RepairAndMaintenanceActivity}.
 */
public class RepairAndMaintenanceActivity_ViewBinding<T extends RepairAndMaintenanceActivity> implements Unbinder {
  protected T target;

  /**
   * References to the three clickable views, held so unbind can remove their listeners after the
   * activity fields are nulled.
   */
  private View backView;
  private View addView;
  private View refreshView;

  public RepairAndMaintenanceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);

    // The local view is reused for each clickable lookup, so each one is saved to its own field
    // before the next lookup overwrites it.
    View view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'OnClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'OnClick'");
    target.imgAdd = finder.castView(view, R.id.img_add, "field 'imgAdd'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.spinner = finder.findRequiredViewAsType(source, R.id.spinner_order, "field 'spinner'", Spinner.class);
    target.mOrder_rv = finder.findRequiredViewAsType(source, R.id.order_list, "field 'mOrder_rv'", RecyclerView.class);
    // mNo_data is taken as a plain View, so no cast check is done for it.
    target.mNo_data = finder.findRequiredView(source, R.id.v_no_data, "field 'mNo_data'");

    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mRefresh' and method 'OnClick'");
    target.mRefresh = finder.castView(view, R.id.tv_refresh, "field 'mRefresh'", TextView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target is cleared at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.imgBack = null;
    target.imgAdd = null;
    target.refreshLayout = null;
    target.spinner = null;
    target.mOrder_rv = null;
    target.mNo_data = null;
    target.mRefresh = null;
    target.progressBar = null;
    target.mSearchView = null;

    // The listeners are removed after the activity fields are nulled; the views stay reachable
    // through these private references until here.
    backView.setOnClickListener(null);
    backView = null;

    addView.setOnClickListener(null);
    addView = null;

    refreshView.setOnClickListener(null);
    refreshView = null;

    this.target = null;
  }
}
