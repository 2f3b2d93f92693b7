/*
 * Fills SelectItemActivity's bound view fields from a source and wires the back image to the
 * activity's OnClick method, then undoes all of it in unbind. The constructor keeps the clicked
 * view so that unbind can detach its listener. unbind may run only once.
 */
package com.pelvevan.forklift.management.vehicle;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class SelectItemActivity_ViewBinding<T extends SelectItemActivity> implements Unbinder {
  protected T target;

  private View cancelView;

  public SelectItemActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type, so the layout must supply all four views.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    View view = finder.findRequiredView(source, R.id.img_back, "field 'cancelTv' and method 'OnClick'");
    target.cancelTv = finder.castView(view, R.id.img_back, "field 'cancelTv'", ImageView.class);
    cancelView = view;
    // Clicks pass through Butter Knife's debouncing listener, which drops further clicks until the
    // main loop re-enables it after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.fleetsLv = finder.findRequiredViewAsType(source, R.id.lv_items, "field 'fleetsLv'", ListView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.cancelTv = null;
    target.fleetsLv = null;
    target.progressBar = null;

    // Removing the listener cuts the click path back into the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
