package com.pelvevan.forklift;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the PunchInStatusShowActivity_ViewBinding for the target, which must be unbound once.
 */
public final class PunchInStatusShowActivity_ViewBinder implements ViewBinder<PunchInStatusShowActivity> {
    @Override public Unbinder bind(Finder finder, PunchInStatusShowActivity target, Object source) {
        return new PunchInStatusShowActivity_ViewBinding<>(target, finder, source);
    }
}
