/*
 * Looks up the title, list, progress, edit, delete and refresh views of a VehicleInfoActivity
 * layout, stores them in the activity's fields, and routes clicks on the edit, delete and back
 * images to its OnClick method. The constructor does all lookups from the source through the
 * Finder and installs a DebouncingOnClickListener on each of the three clickable views, so a
 * repeat click arriving before the previous one is handled is dropped. unbind clears the six
 * fields, detaches the three listeners and drops the target; calling it twice throws.
 */
package com.pelvevan.forklift.management.vehicle;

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

public class VehicleInfoActivity_ViewBinding<T extends VehicleInfoActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here so unbind can detach their listeners even after the
   * activity fields are cleared.
   */
  private View view2131362288;

  private View view2131362293;

  private View view2131362292;

  public VehicleInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The title view comes from R.id.title, not the tv_title id used by the other screens here.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.mInfo_rv = finder.findRequiredViewAsType(source, R.id.vehicle_info_list, "field 'mInfo_rv'", RecyclerView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    // The edit image is found once and used both for the img_edit field, after castView checks it
    // is an ImageView, and for its click handler.
    view2131362293 = finder.findRequiredView(source, R.id.img_edit, "field 'img_edit' and method 'OnClick'");
    target.img_edit = finder.castView(view2131362293, R.id.img_edit, "field 'img_edit'", ImageView.class);
    view2131362293.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The delete image follows the same pattern as the edit image: one lookup for both the field
    // and the handler.
    view2131362292 = finder.findRequiredView(source, R.id.img_delete, "field 'img_delete' and method 'OnClick'");
    target.img_delete = finder.castView(view2131362292, R.id.img_delete, "field 'img_delete'", ImageView.class);
    view2131362292.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The back image has no field on the activity and only forwards clicks to OnClick.
    view2131362288 = finder.findRequiredView(source, R.id.img_back, "method 'OnClick'");
    view2131362288.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null only after a previous unbind, so this rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.mInfo_rv = null;
    target.progressBar = null;
    target.img_edit = null;
    target.img_delete = null;
    target.mSwipeRefreshLayout = null;

    // Removing each listener drops the reference it holds to the activity.
    view2131362293.setOnClickListener(null);
    view2131362293 = null;
    view2131362292.setOnClickListener(null);
    view2131362292 = null;
    view2131362288.setOnClickListener(null);
    view2131362288 = null;

    this.target = null;
  }
}
