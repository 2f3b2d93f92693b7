/*
 * Shows a filter screen with two choices, by vehicle and by driver, and opens the matching
 * assigned list screen with the fleet and time range it was started with. onCreate reads those
 * four extras into fields before initView wires the clicks. onClick forwards whichever extras are
 * set to the next activity, and the back image finishes this screen.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;

public class ShiftFilterActivity extends BaseActivity implements View.OnClickListener {
    private String mFleetId;
    private String mFleetName;
    /**
     * Start and end of the time range; 0 means the extra was missing, because 0 is the default
     * passed to getLongExtra.
     */
    private long mTimestampFrom;
    private long mTimestampTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_filter);

        Intent intent = getIntent();
        if (intent != null) {
            mFleetId = intent.getStringExtra("FleetId");
            mFleetName = intent.getStringExtra("FleetName");
            mTimestampFrom = intent.getLongExtra("TimestampFrom", 0);
            mTimestampTo = intent.getLongExtra("TimestampTo", 0);
        }

        initView();
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        TextView txtTitle = findViewById(R.id.title);
        txtTitle.setText(getString(R.string.shift_filter));
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        // Each of the three views is looked up twice and given this activity as listener both
        // times; the second setOnClickListener replaces the first with the same object, so each
        // view ends with one listener.
        ViewGroup vgByVehicle = findViewById(R.id.fl_by_vehicle);
        if (vgByVehicle != null) {
            vgByVehicle.setOnClickListener(this);
        }
        ViewGroup vgByDriver = findViewById(R.id.fl_by_driver);
        if (vgByDriver != null) {
            vgByDriver.setOnClickListener(this);
        }
        View vgByDriver2 = findViewById(R.id.fl_by_driver);
        if (vgByDriver2 != null) {
            vgByDriver2.setOnClickListener(this);
        }
        View vgByVehicle2 = findViewById(R.id.fl_by_vehicle);
        if (vgByVehicle2 != null) {
            vgByVehicle2.setOnClickListener(this);
        }
        View img_back2 = findViewById(R.id.img_back);
        if (img_back2 != null) {
            img_back2.setOnClickListener(this);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_by_vehicle:
            case R.id.fl_by_driver: {
                Intent intent;
                // Vehicle and driver share one branch that differs only in the activity class
                // chosen here.
                if (v.getId() == R.id.fl_by_vehicle) {
                    intent = new Intent(getBaseContext(), AssignedVehicleListActivity.class);
                } else {
                    intent = new Intent(getBaseContext(), AssignedDriverListActivity.class);
                }

                // Only set values are forwarded: a null name or id and a zero timestamp are left
                // out, so if TimestampFrom was absent here it is absent in the next activity's
                // intent too.
                if (mFleetId != null) {
                    intent.putExtra("FleetId", mFleetId);
                }

                if (mFleetName != null) {
                    intent.putExtra("FleetName", mFleetName);
                }

                if (mTimestampFrom != 0) {
                    intent.putExtra("TimestampFrom", mTimestampFrom);
                }

                if (mTimestampTo != 0) {
                    intent.putExtra("TimestampTo", mTimestampTo);
                }

                startActivity(intent);
                break;
            }
            case R.id.img_back:
                finish();
                break;
        }

    }
}
