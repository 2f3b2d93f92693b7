/*
 * Shows the management tab: it inflates a layout of five tiles, and each tile opens a different
 * management activity. The fragment itself is the click listener for every tile, and onClick picks
 * the activity to start from the clicked view's id. For the schedule tile it first reads the saved
 * user id from shared preferences. When that id exists, it adds filter extras so that only that
 * user's schedule is shown.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.management.inspection.InspectionRecordBrowseActivity;
import com.pelvevan.forklift.management.reminder.ReminderListActivity;
import com.pelvevan.forklift.management.repair.RepairAndMaintenanceActivity;
import com.pelvevan.forklift.management.repair.ShowApprovalActivity;
import com.pelvevan.forklift.management.schedule.ScheduleActivity;

public class TabManageFragment extends Fragment implements View.OnClickListener {

    /**
     * No arguments bundle is set, so the fragment takes no input from its caller.
     */
    public static TabManageFragment newInstance() {
        TabManageFragment fragment = new TabManageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_manage, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // findViewById returns null when the layout lacks an id, and the setOnClickListener calls
        // below would then throw.
        ViewGroup shiftVg = view.findViewById(R.id.fl_shift);
        ViewGroup inspectionVg = view.findViewById(R.id.fl_vehicle_inspect);
        ViewGroup maintenanceVg = view.findViewById(R.id.fl_maintenance);
        ViewGroup approvalVg = view.findViewById(R.id.fl_approval);
        ViewGroup remindVg = view.findViewById(R.id.fl_remind);

        shiftVg.setOnClickListener(this);
        inspectionVg.setOnClickListener(this);
        maintenanceVg.setOnClickListener(this);
        approvalVg.setOnClickListener(this);
        remindVg.setOnClickListener(this);
        approvalVg.setOnClickListener(this);
    }

    /**
     * The lint suppression covers switching on R.id values, which lint flags because resource ids
     * may not be constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.fl_shift:
                intent = new Intent(getActivity(), ScheduleActivity.class);
                // If no "Id" is stored, the intent gets no extras and the schedule opens without a
                // filter.
                String id = FMApplication.getSharedPreferences().getString("Id", null);
                if (id != null) {
                    // Show only the schedule of the logged-in user
                    intent.putExtra("FilterMode", 1);
                    // For example, with "42" stored under "Id", the activity receives FilterMode 1
                    // and FilterId "42".
                    intent.putExtra("FilterId", id);
                }
                startActivity(intent);
                break;
            case R.id.fl_vehicle_inspect:
                intent = new Intent(getActivity(), InspectionRecordBrowseActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_maintenance:
                intent = new Intent(getActivity(), RepairAndMaintenanceActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_approval:
                intent = new Intent(getActivity(), ShowApprovalActivity.class);
                startActivity(intent);
                break;
            // There is no default case, so a click from any other view starts nothing.
            case R.id.fl_remind:
                intent = new Intent(getActivity(), ReminderListActivity.class);
                startActivity(intent);
                break;

        }
    }
}
