/*
 * Looks up the title, search view and RecyclerView of the country region code list screen and
 * stores them in the activity. It then hooks the back image to the activity's onClick through a
 * debouncing listener. Only the back image is kept in a private field, because it carries the one
 * listener unbind must remove.
 */
package com.pelvevan.forklift.management.driver;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class CountryRegionCodeListActivity_ViewBinding<T extends CountryRegionCodeListActivity> implements Unbinder {
  protected T target;

  private View view2131362288;

  public CountryRegionCodeListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
    target.mMCC_rv = finder.findRequiredViewAsType(source, R.id.rv_mcc, "field 'mMCC_rv'", RecyclerView.class);
    // The back image has no field in the activity; it is looked up only to attach the click
    // handler.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view2131362288 = view;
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
    // A second unbind throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.mSearchView = null;
    target.mMCC_rv = null;

    view2131362288.setOnClickListener(null);
    view2131362288 = null;

    this.target = null;
  }
}
