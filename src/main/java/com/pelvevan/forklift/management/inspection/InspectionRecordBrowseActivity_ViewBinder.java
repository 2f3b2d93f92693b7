/*
 * Supplies Butter Knife with a factory for InspectionRecordBrowseActivity: bind builds an
 * InspectionRecordBrowseActivity_ViewBinding that fills the activity's view fields and is returned
 * as the Unbinder that later releases them.
 */
package com.pelvevan.forklift.management.inspection;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InspectionRecordBrowseActivity_ViewBinder implements ViewBinder<InspectionRecordBrowseActivity> {
    public InspectionRecordBrowseActivity_ViewBinder() {
    }

    @Override
    public Unbinder bind(Finder finder, InspectionRecordBrowseActivity target, Object source) {
        return new InspectionRecordBrowseActivity_ViewBinding<>(target, finder, source);
    }
}
