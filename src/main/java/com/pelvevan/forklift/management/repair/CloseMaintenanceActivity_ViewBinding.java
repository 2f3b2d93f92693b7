/*
 * Binds CloseMaintenanceActivity's back button, title, id, info list and progress bar from source
 * into the activity's fields and sends taps on the back button to onClick. The constructor does
 * every lookup, and unbind reverses them in a single call, throwing IllegalStateException if
 * called again.
 */
package com.pelvevan.forklift.management.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Provides unbinding for {@link CloseMaintenanceActivity}.
 */
public class CloseMaintenanceActivity_ViewBinding<T extends CloseMaintenanceActivity> implements Unbinder {
  protected T target;

  private View backView;

  public CloseMaintenanceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The back view is fetched once and then cast, so the same object serves as the mBack_iv field
    // and as the click target. A missing or mistyped view raises an error naming that field.
    View view = finder.findRequiredView(source, R.id.img_back, "field 'mBack_iv' and method 'onClick'");
    target.mBack_iv = finder.castView(view, R.id.img_back, "field 'mBack_iv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mId = finder.findRequiredViewAsType(source, R.id.id, "field 'mId'", TextView.class);
    target.mInfo_rv = finder.findRequiredViewAsType(source, R.id.maintenance_info, "field 'mInfo_rv'", RecyclerView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so this check turns a second unbind into an
    // exception instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack_iv = null;
    target.mTitle = null;
    target.mId = null;
    target.mInfo_rv = null;
    target.mProgressBar = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
