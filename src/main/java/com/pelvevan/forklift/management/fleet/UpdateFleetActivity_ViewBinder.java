package com.pelvevan.forklift.management.fleet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * This class is used by Butterknife to inject views into target Activity or Fragment.
 * when View is created using XML.
 */

public final class UpdateFleetActivity_ViewBinder implements ViewBinder<UpdateFleetActivity> {
  /**
   * Butterknife calls this once per binding; the returned Unbinder must be unbound to clear the
   * views.
   */
  @Override public Unbinder bind(final Finder finder, final UpdateFleetActivity target,
      Object source) {
    return new UpdateFleetActivity_ViewBinding<>(target, finder, source);
  }
}
