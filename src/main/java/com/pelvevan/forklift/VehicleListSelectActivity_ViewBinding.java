/*
 * Butter Knife binding for VehicleListSelectActivity. The constructor looks up the activity's
 * views by id, assigns them to its fields and routes clicks on the add, back and refresh views to
 * target.onClick. The views holding listeners are kept, so unbind can detach them. unbind then
 * nulls every bound field and the target, and a second call throws.
 */
package com.pelvevan.forklift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class VehicleListSelectActivity_ViewBinding<T extends VehicleListSelectActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the binding has already been
     * released.
     */
    protected T target;

    private View addImageClickView;
    private View backClickView;
    private View refreshClickView;

    public VehicleListSelectActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // The findRequired lookups fail with the given description if an id is absent or has
        // another view type, so layout changes must keep these ids and types.
        target.mExpandableListView = finder.findRequiredViewAsType(source, R.id.drivers_sel, "field 'mExpandableListView'", ExpandableListView.class);
        // img_add is both a bound field and a click target, so one lookup serves both.
        View view = finder.findRequiredView(source, R.id.img_add, "field 'mAdd_img' and method 'onClick'");
        target.mAdd_img = finder.castView(view, R.id.img_add, "field 'mAdd_img'", ImageView.class);
        addImageClickView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // dispatched, so a fast double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
        target.mProgressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
        target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.no_data_container = finder.findRequiredViewAsType(source, R.id.no_data, "field 'no_data_container'", ViewGroup.class);

        // back and refresh are only click targets; no field on the activity holds them.
        view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_refresh, "method 'onClick'");
        refreshClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; calling it twice is treated as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mExpandableListView = null;
        target.mAdd_img = null;
        target.title_tv = null;
        target.mProgressBar = null;
        target.mSearchView = null;
        target.mSwipeRefreshLayout = null;
        target.no_data_container = null;

        // Detaching the anonymous listeners stops these views from keeping the activity reachable.
        addImageClickView.setOnClickListener(null);
        addImageClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        refreshClickView.setOnClickListener(null);
        refreshClickView = null;

        this.target = null;
    }
}
