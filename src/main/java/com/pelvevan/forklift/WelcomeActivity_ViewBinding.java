/*
 * Binds WelcomeActivity's progressBar field to the down_progress view, which must be present in
 * the source, and clears it again in unbind.
 */
package com.pelvevan.forklift;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Binds the progress bar of WelcomeActivity. It attaches no listeners.
 */
public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  public WelcomeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once; target is null after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;

    this.target = null;
  }
}
