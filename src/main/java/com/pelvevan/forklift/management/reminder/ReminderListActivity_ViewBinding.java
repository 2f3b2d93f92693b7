/*
 * Attaches the views of a reminder list screen to fields of a ReminderListActivity and forwards
 * input to it. rb_vehicle and rb_driver call its OnCheckedChanged method on each check change.
 * img_back and img_add call onClick through a debouncing listener. The four views with listeners
 * are kept in private fields so that unbind can detach them after nulling the target's fields.
 * unbind may run only once.
 */
package com.pelvevan.forklift.management.reminder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ReminderListActivity_ViewBinding<T extends ReminderListActivity> implements Unbinder {
  protected T target;

  /**
   * These fields hold rb_vehicle, rb_driver, img_back and img_add, in that order, for use by
   * unbind.
   */
  private View view2131362658;

  private View view2131362652;

  private View view2131362288;

  private View view2131362283;

  public ReminderListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    // The handler here is OnCheckedChanged with a capital O; the listener passes each change and
    // the new checked state through unchanged.
    view = finder.findRequiredView(source, R.id.rb_vehicle, "field 'rb_vehicle' and method 'OnCheckedChanged'");
    target.rb_vehicle = finder.castView(view, R.id.rb_vehicle, "field 'rb_vehicle'", RadioButton.class);
    view2131362658 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_driver, "field 'rb_driver' and method 'OnCheckedChanged'");
    target.rb_driver = finder.castView(view, R.id.rb_driver, "field 'rb_driver'", RadioButton.class);
    view2131362652 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    target.rv_remind = finder.findRequiredViewAsType(source, R.id.rv_remind, "field 'rv_remind'", RecyclerView.class);
    // progressBar is bound to R.id.down_progress, not to the upload_progress id that the detail
    // and edit screens use.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    // The refresh layout, the spinner and the SearchView are bound as fields only; no listeners
    // are set on them here.
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.spinner_fleet = finder.findRequiredViewAsType(source, R.id.spinner_fleet, "field 'spinner_fleet'", Spinner.class);
    target.searchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'searchView'", SearchView.class);
    // v_no_data is kept as a plain View, so any view type is accepted.
    target.v_no_data = finder.findRequiredView(source, R.id.v_no_data, "field 'v_no_data'");
    // img_back and img_add have no target field; these private references are all that unbind uses
    // to detach their listeners.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view2131362288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_add, "method 'onClick'");
    view2131362283 = view;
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
    // A repeated unbind throws here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.rb_vehicle = null;
    target.rb_driver = null;
    target.rv_remind = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.spinner_fleet = null;
    target.searchView = null;
    target.v_no_data = null;

    ((CompoundButton) view2131362658).setOnCheckedChangeListener(null);
    view2131362658 = null;
    ((CompoundButton) view2131362652).setOnCheckedChangeListener(null);
    view2131362652 = null;
    // Removing the listeners cuts the path from the views back to the target through the anonymous
    // listener classes.
    view2131362288.setOnClickListener(null);
    view2131362288 = null;
    view2131362283.setOnClickListener(null);
    view2131362283 = null;

    this.target = null;
  }
}
