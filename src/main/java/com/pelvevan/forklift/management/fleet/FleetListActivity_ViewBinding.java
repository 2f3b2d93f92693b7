/*
 * Binds FleetListActivity's views for ButterKnife. The constructor looks up each required view by
 * id in source and stores it in the matching target field. It also wires the add, back and refresh
 * views to target.OnClick through debounced click listeners. The three clickable views are also
 * held here so unbind can detach their listeners. unbind must run at most once after construction:
 * it clears every target field and listener and then drops target, so a second call throws.
 */
package com.pelvevan.forklift.management.fleet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class FleetListActivity_ViewBinding<T extends FleetListActivity> implements Unbinder {
  protected T target;

  private View addImgView;

  private View backImgView;

  private View refreshView;

  /**
   * findRequiredView and findRequiredViewAsType fail with the quoted description when an id is
   * missing or has the wrong type, so a layout lacking any of these ids stops binding at that
   * lookup.
   */
  public FleetListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.img_add, "field 'addImg' and method 'OnClick'");
    target.addImg = finder.castView(view, R.id.img_add, "field 'addImg'", ImageView.class);
    addImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'backImg' and method 'OnClick'");
    target.backImg = finder.castView(view, R.id.img_back, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.fleetsLv = finder.findRequiredViewAsType(source, R.id.lv_fleets, "field 'fleetsLv'", ListView.class);
    // mNo_data is kept as a plain View, so no cast is made for it.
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
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after a previous unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.addImg = null;
    target.backImg = null;
    target.fleetsLv = null;
    target.mNo_data = null;
    target.mRefresh = null;
    target.refreshLayout = null;
    target.progressBar = null;

    // Removing each listener means the views no longer reach target through the anonymous
    // listeners that captured it.
    addImgView.setOnClickListener(null);
    addImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;

    this.target = null;
  }
}
