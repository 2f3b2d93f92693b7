/*
 * Drives the admin's inspection record browser. The fleet spinner holds every backend fleet, and
 * today's list shows two vehicle groups. One more record is seeded on another day of the current
 * week. Tapping that day in the calendar's week row lists only it, and tapping today brings back
 * the two groups. Expanding FL-002's group and tapping its report opens the report screen with
 * each item's result.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.CalendarView;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.inspection.InspectionRecordBrowseActivity;
import com.pelvevan.forklift.management.inspection.InspectionReportPresenterActivity;
import com.pelvevan.forklift.widget.InspectionRecordExpandableListView;

import org.junit.Test;

import java.util.Calendar;

public class InspectionBrowseTest extends RepairHarness {

    @Test
    public void adminBrowsesTheFleetsRecordsByDayAndOpensOne() throws Exception {
        // Another day of this week holds one more record, for FL-001.
        Calendar other = Calendar.getInstance();
        // One day later on a Sunday and one day earlier otherwise, so the other day stays in the
        // same week row. The tap formula below puts Sunday in the first cell, so a Sunday has no
        // earlier day in its row.
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : -1);
        // Noon keeps the record inside that day whatever hour the test runs at.
        other.set(Calendar.HOUR_OF_DAY, 12);
        JSONObject record = JSON.parseObject("{\"Id\": \"irX\", \"TemplateId\": \"t1\", \"VehicleId\": \"v1\", \"FleetId\": \"f1\","
                + " \"DriverId\": \"u2\", \"Result\": \"1\", \"Items\": [{\"Id\": \"t1i2\", \"IsPass\": \"Y\"}]}");
        record.put("InspectionDate", other.getTimeInMillis() / 1000);
        backend.data.getJSONArray("inspectionRecords").add(record);

        Activity home = loginAs("admin", "admin123");
        tab(home, R.id.item_manage, TabManageFragment.class).findViewById(R.id.fl_vehicle_inspect).performClick();
        Activity browse = follow(home);
        assertEquals(InspectionRecordBrowseActivity.class, browse.getClass());
        Spinner fleets = browse.findViewById(R.id.spinner_fleet);
        ExpandableListView list = ((InspectionRecordExpandableListView) browse.findViewById(R.id.exlistview_inspection)).getExpandableListView();
        waitFor("today's records of the fleet", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(View.VISIBLE, browse.findViewById(R.id.fl_spinner_container).getVisibility());
        assertEquals(backend.data.getJSONArray("fleets").size(), fleets.getCount());
        assertTrue(backend.calls.contains("POST inspection/record"));

        // Tapping the other day in the week row lists that day's record.
        layout(browse);
        View week = ((CalendarView) browse.findViewById(R.id.calendarView)).getChildAt(1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so (d - 0.5) * width / 7 is the centre of cell d;
        // for example, Wednesday (4) is tapped at 3.5/7 of the width.
        tap(week, (other.get(Calendar.DAY_OF_WEEK) - 0.5f) * week.getWidth() / 7, week.getHeight() / 2f);
        waitFor("the other day's record", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("FL-001", texts(group(list, 0)).split("\n")[0]);

        // Back on today, the failed report of FL-002 opens with each item's result.
        tap(week, (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 0.5f) * week.getWidth() / 7, week.getHeight() / 2f);
        waitFor("today's records again", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        // The group order isn't fixed, so the failed FL-002 group is found by the first line of
        // its text.
        int failed = texts(group(list, 0)).startsWith("FL-002") ? 0 : 1;
        list.expandGroup(failed);
        layout(browse);
        View child = null;
        // Scans the laid-out children for one holding report_tv, keeping the last found; a child
        // is present only after the expand and layout above.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.report_tv) != null) {
                child = list.getChildAt(i);
            }
        }
        child.performClick();
        Activity report = follow(browse);
        assertEquals(InspectionReportPresenterActivity.class, report.getClass());
        layout(report);
        String shown = texts(report.getWindow().getDecorView());
        assertTrue(shown, shown.contains("FL-002"));
        assertTrue(shown, shown.contains("Brakes\n" + report.getString(R.string.abnormal)));
        assertTrue(shown, shown.contains("Horn\n" + report.getString(R.string.normal)));
    }

    /**
     * Builds a new group view from the adapter rather than reading a laid-out child, so its text
     * is there whether or not the list was laid out.
     */
    static View group(ExpandableListView list, int position) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getGroupView(position, false, null, list);
    }
}
