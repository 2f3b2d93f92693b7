/*
 * Binds FleetManagerListActivity's views for ButterKnife. The constructor assigns the list, title,
 * save, search, fleet-name and progress views to target fields. Clicks on the save and cancel
 * views go to target.onClick through debounced listeners. The cancel view has no target field, so
 * it is reached only through cancelView here. unbind clears the fields, both listeners and then
 * target; calling it a second time throws IllegalStateException.
 */
package com.pelvevan.forklift.management.fleet;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class FleetManagerListActivity_ViewBinding<T extends FleetManagerListActivity> implements Unbinder {
  protected T target;

  private View okView;

  private View cancelView;

  public FleetManagerListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.vehicle_lv = finder.findRequiredViewAsType(source, R.id.vl_list, "field 'vehicle_lv'", ListView.class);
    target.title_tv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'title_tv'", TextView.class);
    View view;
    // The save view is both a field and a click source, so it is found once as a plain View and
    // then cast, keeping the same instance for the listener.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'ok_tv' and method 'onClick'");
    target.ok_tv = finder.castView(view, R.id.tv_save, "field 'ok_tv'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
    target.fleetName_tv = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'fleetName_tv'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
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

    target.vehicle_lv = null;
    target.title_tv = null;
    target.ok_tv = null;
    target.mSearchView = null;
    target.fleetName_tv = null;
    target.progressBar = null;

    // okView and cancelView are never null here, because the constructor either sets both or
    // fails.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
