package com.pelvevan.forklift.management.fleet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * This class is used by Butterknife to inject views into target Activity or Fragment.
 * when View is created using XML.
 */

public final class FleetListActivity_ViewBinder implements ViewBinder<FleetListActivity> {
  /**
   * Butterknife calls this once per binding; the returned Unbinder must be unbound to clear the
   * target's views.
   */
  @Override public Unbinder bind(final Finder finder, final FleetListActivity target,
      Object source) {
    return new FleetListActivity_ViewBinding<>(target, finder, source);
  }
}
