/*
 * Binds IdleUserListActivity's views. The constructor looks up each required view in the source
 * through the Finder, assigns it to the activity's field, and attaches a click listener to the
 * back image that calls the activity's onClick. unbind clears those fields and the listener and
 * may be called only once per binding.
 */
package com.pelvevan.forklift.management.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class IdleUserListActivity_ViewBinding<T extends IdleUserListActivity> implements Unbinder {
  protected T target;

  private View imgBackView;


  public IdleUserListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails with an error naming the quoted field when the view is missing from
    // the source.
    target.listView = finder.findRequiredViewAsType(source,
            R.id.lv_idle_info, "field 'listView'", ListView.class);
    target.title_tv = finder.findRequiredViewAsType(source,
            R.id.title, "field 'title_tv'", TextView.class);
    View imgBackViewSource = finder.findRequiredView(source,
            R.id.img_back,"field 'back_img' and method 'onClick'");
    target.back_img = finder.castView(imgBackViewSource,
            R.id.img_back, "field 'back_img'", ImageView.class);
    // Kept so unbind can detach the click listener later.
    imgBackView = imgBackViewSource;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not call onBackPressed twice.
    imgBackViewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSearchView = finder.findRequiredViewAsType(source,
            R.id.sv_search,"field 'mSearchView'", SearchView.class);

    target.progressBar = finder.findRequiredViewAsType(source,
            R.id.down_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.title_tv = null;
    target.back_img = null;
    target.mSearchView = null;
    target.progressBar = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    this.target = null;
  }
}
