/*
 * Creates ShowMonthDataActivity_ViewBinding for the activity, which attaches its click handler at
 * once and is returned as the Unbinder that later detaches it.
 */
package com.pelvevan.forklift.dashboard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowMonthDataActivity_ViewBinder implements ViewBinder<ShowMonthDataActivity> {
    @Override
    public Unbinder bind(final Finder finder, final ShowMonthDataActivity target, Object source) {
        return new ShowMonthDataActivity_ViewBinding<>(target, finder, source);
    }
}
