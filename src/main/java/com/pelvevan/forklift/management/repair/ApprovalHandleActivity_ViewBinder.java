/*
 * Supplies ApprovalHandleActivity's binder: bind creates an ApprovalHandleActivity_ViewBinding
 * from the finder, activity and source, returned as its Unbinder.
 */
package com.pelvevan.forklift.management.repair;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApprovalHandleActivity_ViewBinder implements ViewBinder<ApprovalHandleActivity> {
  @Override public Unbinder bind(Finder finder, ApprovalHandleActivity target, Object source) {
    return new ApprovalHandleActivity_ViewBinding<>(target, finder, source);
  }
}
