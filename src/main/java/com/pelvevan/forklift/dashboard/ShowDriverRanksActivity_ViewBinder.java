/*
 * Creates ShowDriverRanksActivity_ViewBinding for the activity, which attaches views on
 * construction and is returned as the Unbinder that detaches them.
 */
package com.pelvevan.forklift.dashboard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowDriverRanksActivity_ViewBinder implements ViewBinder<ShowDriverRanksActivity> {
    @Override
    public Unbinder bind(final Finder finder, final ShowDriverRanksActivity target, Object source) {
        return new ShowDriverRanksActivity_ViewBinding<>(target, finder, source);
    }
}
