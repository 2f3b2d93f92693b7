/*
 * Creates the activity's view binding by handing the finder, target and source to
 * UnPermitVehicleListActivity_ViewBinding, which does the lookups and click wiring.
 */
package com.pelvevan.forklift.management.driver;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

//load the content of the view into the object
public final class UnPermitVehicleListActivity_ViewBinder implements ViewBinder<UnPermitVehicleListActivity> {
    @Override
    public Unbinder bind(Finder finder, UnPermitVehicleListActivity target, Object source) {
        return new UnPermitVehicleListActivity_ViewBinding<>(target, finder, source);
    }
}
