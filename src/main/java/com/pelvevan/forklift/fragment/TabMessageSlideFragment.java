/*
 * Hosts a two-tab pager of alert and notification child fragments, with a settings image that
 * opens MessageSettingActivity. onCreateView binds the views, creates a badge listener, builds the
 * child list from TAB_TYPES and then attaches a TabLayoutMediator that labels each tab from the
 * same TAB_TYPES order. Children report badge changes through the listener with their own tab
 * index, and the listener routes them to setBadgeView. onDestroyView detaches the mediator and
 * empties the child list, so the next onCreateView rebuilds it without duplicates.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.message.MessageSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class TabMessageSlideFragment extends Fragment {
    private static final String TAG = TabMessageSlideFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int TAB_TYPE_NONE = 0;
    private static final int TAB_TYPE_ALERT = 1;
    private static final int TAB_TYPE_MESSAGE = 2;

    /**
     * This order fixes the tab order. The child list, each child's badge index and the title
     * lookup all follow this array, so alert is tab 0 and messages is tab 1.
     */
    private final int[] TAB_TYPES = {TAB_TYPE_ALERT, TAB_TYPE_MESSAGE};

    /**
     * Holds the child fragments in tab order. The pager adapter shares this list by reference, so
     * it must be filled before the adapter is set.
     */
    private final List<Fragment> mFragments = new ArrayList<>();

    private Unbinder unbinder;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tab_pager)
    ViewPager2 tab_page;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_setting)
    ImageView img_setting;

    /**
     * Each child receives this listener when it is built, so it has to exist before initFragments
     * runs.
     */
    private FragmentUpdateListener mUpdateListener;
    private TabLayoutMediator mTabLayoutMediator;

    public TabMessageSlideFragment() {
        // Required empty public constructor
    }

    public static TabMessageSlideFragment newInstance() {
        return new TabMessageSlideFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * mFragments.size() is read before the add, so it equals the child's tab position. With
     * TAB_TYPES {ALERT, MESSAGE}, the alert child gets 0 and the notification child gets 1. A type
     * matching neither branch adds nothing and shifts the later indices.
     */
    private void initFragments() {
        for (int type : TAB_TYPES) {
            Fragment fragment = null;

            if (type == TAB_TYPE_MESSAGE) {
                fragment = TabNotificationFragment.newInstance();
                ((TabNotificationFragment) fragment).setFragmentUpdateListener(mUpdateListener, mFragments.size());
            } else if (type == TAB_TYPE_ALERT) {
                fragment = TabAlertFragment.newInstance();
                ((TabAlertFragment) fragment).setFragmentUpdateListener(mUpdateListener, mFragments.size());
            } else {
                // Do nothing
            }

            if (fragment != null) {
                mFragments.add(fragment);
            }
        }
    }

    /**
     * Returns null for any type other than alert or message. The tab setup treats null or empty as
     * a reason to leave the title text unset.
     */
    private String getTabTitle(int type) {
        String title = null;

        if (type == TAB_TYPE_MESSAGE) {
            title = FMApplication.getContext().getString(R.string.messages);
        } else if (type == TAB_TYPE_ALERT) {
            title = FMApplication.getContext().getString(R.string.alert);
        } else {
            // Do nothing
        }

        return title;
    }

    private void initViews(View view) {
        // The adapter must be set before attach(), because the mediator creates one tab for each
        // of the pager's items.
        tab_page.setAdapter(new ViewPagerFragmentAdapter(this, mFragments));

        mTabLayoutMediator = new TabLayoutMediator(tab_layout, tab_page,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, final int position) {

                        // The custom layout holds tv_title and the tv_dot badge that setBadgeView
                        // looks up later.
                        tab.setCustomView(R.layout.item_top_tab);

                        if (tab.getCustomView() != null) {
                            final TextView tv_title = (TextView) tab.getCustomView().findViewById(R.id.tv_title);

                            // position indexes TAB_TYPES directly, which relies on mFragments
                            // having one entry per TAB_TYPES element in the same order.
                            final String tabTitle = getTabTitle(TAB_TYPES[position]);

                            if (tabTitle != null && !tabTitle.isEmpty()) {
                                tv_title.setText(tabTitle);
                            }

                            tv_title.setTextAppearance(R.style.TopTabLayoutTextAppearance);
                        }
                    }
                });
        mTabLayoutMediator.attach();
    }

    /**
     * Ignores positions outside the current tabs, for example pos 2 when there are two tabs, and
     * does nothing while tab_layout is null. When showing, a null text keeps the badge's previous
     * text. Hiding uses GONE, so the badge takes no space.
     */
    public void setBadgeView(final int pos, final String text, final boolean show) {
        if (pos > -1 && tab_layout != null && pos < tab_layout.getTabCount()) {
            final TabLayout.Tab tab = tab_layout.getTabAt(pos);

            if (tab != null && tab.getCustomView() != null) {
                final TextView badge = (TextView) tab.getCustomView().findViewById(R.id.tv_dot);

                if (show) {
                    badge.setVisibility(View.VISIBLE);
                    if (text != null) {
                        badge.setText(text);
                    }
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_tab_message_slide, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Children call this with their tab index, and it forwards straight to setBadgeView.
        mUpdateListener = new FragmentUpdateListener() {
            @Override
            public void onBadgeUpdate(final int pos, final String text, final boolean show) {
                setBadgeView(pos, text, show);
            }
        };

        initFragments();
        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching unhooks the mediator from the pager and the tab layout before the view goes
        // away.
        if (mTabLayoutMediator != null && mTabLayoutMediator.isAttached()) {
            mTabLayoutMediator.detach();
        }
        mTabLayoutMediator = null;

        // onCreateView adds the children again, so clearing here keeps the list from doubling when
        // the view is recreated.
        mFragments.clear();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({
            R.id.img_setting
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_setting: {
                // getActivity() returns null once the fragment is detached, and the click is then
                // ignored.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MessageSettingActivity.class);
                    startActivity(intent);
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Asks every alert child to refresh. The data argument is not passed on to the children.
     */
    public void updateMessage(Object data) {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof TabAlertFragment) {
                ((TabAlertFragment) fragment).updateMessage();
            }
        }
    }

    /**
     * Uses the same bounds checks as setBadgeView. An out-of-range position, or a call while
     * tab_layout is null, does nothing.
     */
    public void setCurrentItem(int position) {
        if (position > -1 && tab_layout != null && position < tab_layout.getTabCount()) {
            tab_layout.selectTab(tab_layout.getTabAt(position), true);
        }
    }

    /**
     * tabIndex is the index given to each child in initFragments, which matches its tab position.
     */
    public interface FragmentUpdateListener {
        void onBadgeUpdate(final int tabIndex, final String text, final boolean show);
    }

    /**
     * Returns the prebuilt fragment instances by position instead of constructing new ones. It
     * reads the shared list live, so its item count follows mFragments.
     */
    private static class ViewPagerFragmentAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public ViewPagerFragmentAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }

}
