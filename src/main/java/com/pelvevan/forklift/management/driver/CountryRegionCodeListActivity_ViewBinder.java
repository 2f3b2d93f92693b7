/*
 * Creates the binding that wires the country region code list screen's title, search box, list and
 * back button into the activity.
 */
package com.pelvevan.forklift.management.driver;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CountryRegionCodeListActivity_ViewBinder implements ViewBinder<CountryRegionCodeListActivity> {
  public Unbinder bind(Finder finder, CountryRegionCodeListActivity target, Object source) {
    return new CountryRegionCodeListActivity_ViewBinding<>(target, finder, source);
  }
}
