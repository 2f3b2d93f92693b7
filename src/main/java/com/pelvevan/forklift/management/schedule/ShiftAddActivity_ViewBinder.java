/*
 * Creates the ShiftAddActivity binding object for the given source; the returned Unbinder releases
 * its bindings.
 */
package com.pelvevan.forklift.management.schedule;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShiftAddActivity_ViewBinder implements ViewBinder<ShiftAddActivity> {
    @Override
    public Unbinder bind(Finder finder, ShiftAddActivity target, Object source) {
        return new ShiftAddActivity_ViewBinding<>(target,finder,source);
    }
}
