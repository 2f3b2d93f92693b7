/*
 * Binds the approval screen's views into fields of a ShowApprovalActivity and later releases them.
 * The constructor looks up each view by id through the Finder, casts it to the field's type and
 * stores it on the target. It also sends clicks on the back image and the refresh text to the
 * target's onClick. unbind clears those fields and listeners, and may run only once after
 * construction, since a second call throws.
 */
package com.pelvevan.forklift.management.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ShowApprovalActivity_ViewBinding<T extends ShowApprovalActivity> implements Unbinder {
  protected T target;

  /**
   * Held apart from the target's fields so that unbind can still detach the click listener after
   * it has nulled mBack_iv; tvRefreshView serves the same purpose for mRefresh.
   */
  private View imgBackView;

  private View tvRefreshView;

  public ShowApprovalActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each description string names the field and method being bound, and the Finder puts it in
    // the error it raises when a required id is absent from the layout.
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'mBack_iv' and method 'onClick'");
    target.mBack_iv = finder.castView(view, R.id.img_back, "field 'mBack_iv'", ImageView.class);
    imgBackView = view;
    // Both clickable views reach the same target.onClick through ButterKnife's debouncing
    // listener, so that method must tell them apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mApproval = finder.findRequiredViewAsType(source, R.id.approval, "field 'mApproval'", TextView.class);
    target.mAgree = finder.findRequiredViewAsType(source, R.id.agree, "field 'mAgree'", TextView.class);
    target.mReject = finder.findRequiredViewAsType(source, R.id.reject, "field 'mReject'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // Bound as a plain View with no cast, so any view type works for that id.
    target.mNo_data = finder.findRequiredView(source, R.id.v_no_data, "field 'mNo_data'");
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mRefresh' and method 'onClick'");
    target.mRefresh = finder.castView(view, R.id.tv_refresh, "field 'mRefresh'", TextView.class);
    tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOrder_rv = finder.findRequiredViewAsType(source, R.id.order_list, "field 'mOrder_rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run; failing here avoids calling setOnClickListener
    // on view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack_iv = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mApproval = null;
    target.mAgree = null;
    target.mReject = null;
    target.refreshLayout = null;
    target.mNo_data = null;
    target.mRefresh = null;
    target.mOrder_rv = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;

    this.target = null;
  }
}
