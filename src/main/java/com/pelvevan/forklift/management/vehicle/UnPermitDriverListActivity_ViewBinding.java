/*
 * Looks up the views of an UnPermitDriverListActivity layout, stores them in the activity's
 * fields, and sends clicks on the save and cancel views to its onClick. All binding happens in the
 * constructor through the Finder, and unbind reverses it in one pass. Clicks pass through a
 * DebouncingOnClickListener, so a second click that arrives before the first is handled is
 * ignored. After unbind the target is gone, and calling unbind again throws.
 */
package com.pelvevan.forklift.management.vehicle;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class UnPermitDriverListActivity_ViewBinding<T extends UnPermitDriverListActivity> implements Unbinder {
  protected T target;

  /**
   * The save view is also kept here so that unbind can still detach its listener after ok_tv has
   * been cleared.
   */
  private View view2131362991;

  private View view2131362898;

  public UnPermitDriverListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.vehicle_lv = finder.findRequiredViewAsType(source, R.id.vl_list, "field 'vehicle_lv'", ListView.class);
    target.title_tv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'title_tv'", TextView.class);
    // A single lookup serves both the ok_tv field and the click handler; castView then checks that
    // the view is a TextView.
    view2131362991 = finder.findRequiredView(source, R.id.tv_save, "field 'ok_tv' and method 'onClick'");
    target.ok_tv = finder.castView(view2131362991, R.id.tv_save, "field 'ok_tv'", TextView.class);
    view2131362991.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
    target.fleetName_tv = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'fleetName_tv'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    // The cancel view only gets a click handler, with no field on the activity.
    view2131362898 = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131362898.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so this guard rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vehicle_lv = null;
    target.title_tv = null;
    target.ok_tv = null;
    target.mSearchView = null;
    target.fleetName_tv = null;
    target.progressBar = null;

    // Detaching the listeners removes their captured references to the activity.
    view2131362991.setOnClickListener(null);
    view2131362991 = null;
    view2131362898.setOnClickListener(null);
    view2131362898 = null;

    this.target = null;
  }
}
