/*
 * Butter Knife entry point that binds a VehicleListSelectActivity by creating its
 * VehicleListSelectActivity_ViewBinding, which the caller keeps in order to unbind later.
 */
package com.pelvevan.forklift;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VehicleListSelectActivity_ViewBinder implements ViewBinder<VehicleListSelectActivity> {
    @Override public Unbinder bind(Finder finder, VehicleListSelectActivity target, Object source) {
        return new VehicleListSelectActivity_ViewBinding<>(target, finder, source);
    }
}
