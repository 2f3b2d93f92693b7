/*
 * Fills the activity's view fields and routes its save and cancel clicks to target.onClick, then
 * undoes all of it on unbind. The constructor looks up each required view in source, and unbind
 * clears the fields, listeners and target.
 */
package com.pelvevan.forklift.management.driver;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

//bind views
public class UnPermitVehicleListActivity_ViewBinding<T extends UnPermitVehicleListActivity> implements Unbinder {
    protected T target;

    private View saveView;
    private View cancelView;

    public UnPermitVehicleListActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Required lookups fail when the view is absent; the quoted strings name the field or
        // method in that failure message.
        target.vehicle_lv = finder.findRequiredViewAsType(source, R.id.vl_list, "field 'vehicle_lv'", ListView.class);
        target.title_tv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'title_tv'", TextView.class);
        // The save view is looked up once and serves both as the ok_tv field and as a click
        // source.
        View view = finder.findRequiredView(source, R.id.tv_save, "field 'ok_tv' and method 'onClick'");
        target.ok_tv = finder.castView(view, R.id.tv_save, "field 'ok_tv'", TextView.class);
        saveView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mSearchView = finder.findRequiredViewAsType(source, R.id.sv_search, "field 'mSearchView'", SearchView.class);
        target.fleetName_tv = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'fleetName_tv'", TextView.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
        // Cancel binds no field, only the click handler, so its view is kept in cancelView just to
        // release it in unbind.
        view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        this.cancelView = view;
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
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vehicle_lv = null;
        target.title_tv = null;
        target.ok_tv = null;
        target.mSearchView = null;
        target.fleetName_tv = null;
        target.progressBar = null;

        // Removing the listeners drops their references to the activity.
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
