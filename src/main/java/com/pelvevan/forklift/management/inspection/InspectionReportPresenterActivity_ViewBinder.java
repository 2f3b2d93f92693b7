/*
 * Supplies Butter Knife with a factory for InspectionReportPresenterActivity: bind builds an
 * InspectionReportPresenterActivity_ViewBinding, which fills the title and back-image fields and
 * serves as the Unbinder.
 */
package com.pelvevan.forklift.management.inspection;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InspectionReportPresenterActivity_ViewBinder implements ViewBinder<InspectionReportPresenterActivity> {
    public InspectionReportPresenterActivity_ViewBinder() {
    }

    @Override
    public Unbinder bind(Finder finder, InspectionReportPresenterActivity target, Object source) {
        return new InspectionReportPresenterActivity_ViewBinding<>(target, finder, source);
    }
}
