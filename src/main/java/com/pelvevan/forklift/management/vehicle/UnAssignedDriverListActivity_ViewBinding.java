/*
 * Looks up the views of an UnAssignedDriverListActivity layout, stores them in the activity's
 * fields, and routes clicks on the save and cancel views to the activity's onClick. The
 * constructor does all binding from the given source through the Finder, and unbind later undoes
 * it. Each click goes through a DebouncingOnClickListener, which drops a repeat click that arrives
 * before the previous one has been handled. unbind clears the fields, detaches both listeners and
 * drops the target, so it can run only once per binding.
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

public class UnAssignedDriverListActivity_ViewBinding<T extends UnAssignedDriverListActivity> implements Unbinder {
  protected T target;

  /**
   * The save view is kept here, as well as in the activity's ok_tv field, so that unbind can
   * remove its listener after the field has been nulled.
   */
  private View view2131362991;

  private View view2131362898;

  public UnAssignedDriverListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.vehicle_lv = finder.findRequiredViewAsType(source, R.id.vl_list, "field 'vehicle_lv'", ListView.class);
    target.title_tv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'title_tv'", TextView.class);
    // The save view is found once as a plain View because it serves both the ok_tv field and the
    // click handler; castView then checks its type for the field.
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
    // The cancel view has no field on the activity, so only this binding holds it.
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
    // A second unbind call reaches this check after the target was cleared at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vehicle_lv = null;
    target.title_tv = null;
    target.ok_tv = null;
    target.mSearchView = null;
    target.fleetName_tv = null;
    target.progressBar = null;

    // Removing the listeners drops the anonymous listeners' references to the activity, so the
    // views no longer keep it reachable.
    view2131362991.setOnClickListener(null);
    view2131362991 = null;
    view2131362898.setOnClickListener(null);
    view2131362898 = null;

    this.target = null;
  }
}
