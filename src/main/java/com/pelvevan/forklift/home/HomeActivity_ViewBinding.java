package com.pelvevan.forklift.home;


import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvevan.forklift.R;

/**
 * Binds the bottom navigation and view pager of HomeActivity. It attaches no listeners; the
 * activity wires the navigation itself.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  public HomeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.bottomNavigation = finder.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomNavigation = null;
    target.viewPager = null;

    this.target = null;
  }
}
