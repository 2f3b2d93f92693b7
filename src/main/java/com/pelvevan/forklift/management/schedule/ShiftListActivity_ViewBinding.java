/*
 * Fills ShiftListActivity's title, back icon, shift list and progress bar fields by looking each
 * view up by id in the given source when constructed, and sets them back to null in unbind. The
 * activity's own onCreate and initView then use these fields, so the layout must contain all four
 * ids.
 */
package com.pelvevan.forklift.management.schedule;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ShiftListActivity_ViewBinding<T extends ShiftListActivity> implements Unbinder {
  protected T target;

  public ShiftListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name identifies
    // which one failed.
    target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
    target.back_img = finder.findRequiredViewAsType(source, R.id.img_back, "field 'back_img'", ImageView.class);
    target.Shift_lv = finder.findRequiredViewAsType(source, R.id.lv_shift, "field 'Shift_lv'", ListView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once, because the target reference is cleared at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.back_img = null;
    target.Shift_lv = null;
    target.progressBar = null;

    this.target = null;
  }
}
