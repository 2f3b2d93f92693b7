/*
 * Hosts a ScheduleFragment built from the launch extras. onCreate reads the filter id, filter
 * mode, fleet id, calendar view mode, start timestamp and filter name, and creates the fragment
 * with them. On a fresh start it adds that fragment to the container. On recreation it keeps the
 * restored fragment and only sets its filter name again.
 */
package com.pelvevan.forklift.management.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.fragment.ScheduleFragment;

public class ScheduleActivity extends BaseActivity {
    private static final String TAG = ScheduleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule);
        Intent intent = this.getIntent();
        Log.d(TAG, " onCreate intent " + (intent != null ? intent.toString() : "NA"));
        Bundle bundle;
        // The bundle branch and the intent branch read the same keys with the same defaults:
        // filter mode 0, start timestamp 0, calendar view mode 2.
        bundle = intent != null ? intent.getExtras() : null;

        // A fragment is built in every case but added only on a fresh start; after recreation the
        // instance restored by the fragment manager is used instead.
        ScheduleFragment fragment = null;
        if (null != intent) {
            if(null != bundle) {
                String filterId = bundle.getString("FilterId");
                // Keys missing from the bundle fall back to the defaults given here; filterName
                // falls back to null.
                int filterMode = bundle.getInt("FilterMode", 0);
                String fleetId = bundle.getString("FleetId");
                long timestampFrom = bundle.getLong("TimestampFrom", 0);
                int showMode = bundle.getInt("CalendarViewMode", 2);
                String filterName = bundle.getString("FilterName", null);

                Log.d(TAG, "bundle = " + bundle.toString());
                fragment = ScheduleFragment.newInstance(filterMode, filterId, fleetId, showMode, timestampFrom);
                // The name is set separately because newInstance takes no filter name.
                if (null != filterName)
                    fragment.setFilterName(filterName);
            }else{
                // Without an extras bundle the intent holds no extras, so each value here takes
                // its default or null.
                String filterId = intent.getStringExtra("FilterId");
                int filterMode = intent.getIntExtra("FilterMode", 0);
                String fleetId = intent.getStringExtra("FleetId");
                long timestampFrom = intent.getLongExtra("TimestampFrom", 0);
                int showMode = intent.getIntExtra("CalendarViewMode", 2);
                String filterName = intent.getStringExtra("FilterName");

                fragment = ScheduleFragment.newInstance(filterMode, filterId, fleetId, showMode, timestampFrom);
                if (null != filterName)
                    fragment.setFilterName(filterName);
            }
        }else
            fragment = ScheduleFragment.newInstance();

        // On a fresh start the fragment is added to the container, and commit applies the
        // transaction asynchronously.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.ly_shift_container, fragment).commit();
        else if (intent != null && intent.getStringExtra("FilterName") != null
                && getSupportFragmentManager().findFragmentById(R.id.ly_shift_container) instanceof ScheduleFragment)
            // The restored fragment does not keep its filter name, so it is set again here.
            ((ScheduleFragment) getSupportFragmentManager().findFragmentById(R.id.ly_shift_container))
                    .setFilterName(intent.getStringExtra("FilterName"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
