package com.pelvevan.forklift;

import android.os.Bundle;

import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.fragment.PunchInFragment;

/**
 * The driver's own punch-in flow for an admin who is also a driver (HomeAdminFragment's drive
 * tile). It only hosts PunchInFragment, whose back button (shown to admins) finishes this
 * activity through onBackPressed.
 */
public class DriveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive);

        // A restored activity already has the fragment back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.drive_container, PunchInFragment.newInstance())
                    .commit();
        }
    }
}
