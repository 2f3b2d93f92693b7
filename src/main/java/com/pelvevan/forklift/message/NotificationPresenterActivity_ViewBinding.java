/*
 * Connects NotificationPresenterActivity to its layout: the constructor looks up each required
 * view by id into the activity's fields and routes taps on img_read and img_back to the activity's
 * onClick through debouncing listeners. unbind reverses this by clearing those fields and
 * listeners, and works only once.
 */
package com.pelvevan.forklift.message;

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

public class NotificationPresenterActivity_ViewBinding<T extends NotificationPresenterActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View view2131362305;

  private View view2131362288;

  public NotificationPresenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the source, with the quoted text naming
    // the field it was meant for.
    target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.rv_message, "field 'recyclerView'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.img_read, "field 'img_read' and method 'onClick'");
    target.img_read = finder.castView(view, R.id.img_read, "field 'img_read'", ImageView.class);
    view2131362305 = view;
    // The debouncing listener drops a tap arriving before the previous one has been handled, so a
    // quick double tap on the read icon sends one mark-read message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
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
    // target is null after a first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.img_read = null;
    target.progressBar = null;

    // Listeners are removed before the view references are dropped so the views no longer call
    // into the activity.
    view2131362305.setOnClickListener(null);
    view2131362305 = null;
    view2131362288.setOnClickListener(null);
    view2131362288 = null;

    this.target = null;
  }
}
