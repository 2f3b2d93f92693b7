/*
 * Butter Knife binding for TabMessageSlideFragment. The constructor finds the tab layout, pager
 * and settings image in the source, stores them in the fragment's fields and routes settings
 * clicks to onClick. unbind() nulls those fields and removes the click listener, and it can run
 * only once.
 */
package com.pelvevan.forklift.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.tabs.TabLayout;
import com.pelvevan.forklift.R;

// Generated code from Butter Knife. Do not modify!
public class TabMessageSlideFragment_ViewBinding<T extends TabMessageSlideFragment> implements Unbinder {
  protected T target;

  private View imgSettingView;

  public TabMessageSlideFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tab_layout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.tab_page = finder.findRequiredViewAsType(source, R.id.tab_pager, "field 'tab_page'", ViewPager2.class);
    View view;
    view = finder.findRequiredView(source, R.id.img_setting, "field 'img_setting' and method 'onClick'");
    target.img_setting = finder.castView(view, R.id.img_setting, "field 'img_setting'", ImageView.class);
    imgSettingView = view;
    // The debouncing wrapper passes a burst of rapid repeated clicks to onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tab_layout = null;
    target.tab_page = null;
    target.img_setting = null;

    imgSettingView.setOnClickListener(null);
    imgSettingView = null;

    this.target = null;
  }
}
