/*
 * Creates the binding object that connects this activity's views and click handler to their fields
 * and methods.
 */
package com.pelvevan.forklift.management.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QrCodeBindDeviceActivity_ViewBinder
    implements ViewBinder<QrCodeBindDeviceActivity> {
  @Override
  public Unbinder bind(Finder finder, QrCodeBindDeviceActivity target,
      Object source) {
    return new QrCodeBindDeviceActivity_ViewBinding<>(target, finder, source);
  }
}
