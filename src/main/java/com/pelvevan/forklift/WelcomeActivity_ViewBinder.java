/*
 * Butter Knife entry point that binds a WelcomeActivity by returning a new
 * WelcomeActivity_ViewBinding for it.
 */
package com.pelvevan.forklift;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WelcomeActivity_ViewBinder implements ViewBinder<WelcomeActivity> {
    @Override public Unbinder bind(Finder finder, WelcomeActivity target, Object source) {
        return new WelcomeActivity_ViewBinding<>(target, finder, source);
    }
}
