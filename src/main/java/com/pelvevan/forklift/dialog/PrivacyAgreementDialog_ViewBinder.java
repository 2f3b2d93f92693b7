/*
 * Creates the PrivacyAgreementDialog_ViewBinding that binds the dialog's views and back click to
 * the target.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivacyAgreementDialog_ViewBinder implements ViewBinder<PrivacyAgreementDialog> {
  @Override
  public Unbinder bind(Finder finder, PrivacyAgreementDialog target, Object source) {
    return new PrivacyAgreementDialog_ViewBinding<>(target, finder, source);
  }
}
