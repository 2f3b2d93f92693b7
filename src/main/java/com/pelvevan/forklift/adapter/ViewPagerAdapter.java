/*
 * Builds the ViewPager2 tab pages once, in the constructor, and picks each page from permission
 * checks. The list order is the tab order. Every tab is created up front and the same instances
 * are handed out by position afterward. The message tab is also kept in its own field, so message
 * updates can reach it directly.
 */
package com.pelvevan.forklift.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelvevan.forklift.fragment.HomeAdminFragment;
import com.pelvevan.forklift.fragment.PunchInFragment;
import com.pelvevan.forklift.fragment.ScheduleFragment;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.fragment.TabMeAdminFragment;
import com.pelvevan.forklift.fragment.TabMeDriverFragment;
import com.pelvevan.forklift.fragment.TabMessageSlideFragment;
import com.pelvevan.forklift.fragment.TabWorkbenchFragment;
import com.pelvevan.forklift.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStateAdapter {
    private static final String TAG = ViewPagerAdapter.class.getSimpleName();
    /**
     * Filled only in the constructor; position i here is tab i. There are four tabs, or five when
     * the workbench check passes.
     */
    private List<Fragment> fragments;
    private final TabMessageSlideFragment messageFragment;

    public ViewPagerAdapter(FragmentManager fm, FragmentActivity activity) {
        super(activity);
        fragments = new ArrayList<>();
        fragments.clear();
        // Each flag comes from a separate check by code. For example, with 300 granted, 100 denied
        // and 800 denied, the tabs are HomeAdmin, TabManage, message, TabMeDriver.
        boolean isWorkbenchEnabled = PermissionUtil.isAdminEnabled(100);
        boolean isAdminEnable = PermissionUtil.isAdminEnabled(300);
        if (!isAdminEnable) {
            fragments.add(PunchInFragment.newInstance());
        } else {
            fragments.add(HomeAdminFragment.newInstance());
        }
        if (isWorkbenchEnabled) {
            fragments.add(TabWorkbenchFragment.newInstance());
        }
        if (isAdminEnable) {
            fragments.add(TabManageFragment.newInstance());
        } else {
            fragments.add(ScheduleFragment.newInstance());
        }
        // A direct reference is kept so updateMessage does not have to search the list for the
        // message page.
        messageFragment = TabMessageSlideFragment.newInstance();
        fragments.add(messageFragment);

        boolean resourceAdminEnabled = PermissionUtil.isAdminEnabled(800);
        if (resourceAdminEnabled) {
            fragments.add(TabMeAdminFragment.newInstance());
        } else {
            fragments.add(TabMeDriverFragment.newInstance());
        }

    }

    /**
     * Does the same lookup as createFragment. A position outside 0..size-1 throws from List.get
     * rather than returning null.
     */
    public Fragment getItem(int position) {
        Fragment fragment = fragments != null ? fragments.get(position) : null;
        if (fragment == null) {
            Log.d(TAG, "fragment is null at pos " + position);
        }
        return fragment;
    }

    public void updateMessage(Object hash) {
        messageFragment.updateMessage(hash);
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the prebuilt instance for that position rather than constructing a new fragment.
        Fragment fragment = fragments != null ? fragments.get(position) : null;
        if (fragment == null) {
            Log.d(TAG, "fragment is null at pos " + position);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
