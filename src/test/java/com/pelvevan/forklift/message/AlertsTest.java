/*
 * Checks the alerts page of the messages tab. Alerts are grouped by vehicle with counts of today's
 * alerts and unread dots, and reading them clears the markers. todaysAlerts counts the backend's
 * alerts for a vehicle since local midnight, giving the numbers the rows must show. The first test
 * opens FL-002's only alert, a zone alert, and expects its row and, after a refresh, the vehicle
 * row to turn read while FL-001 stays unread. The second adds a two-day-old alert that must not be
 * counted, marks all read, and expects the marks to survive a fresh login.
 */
package com.pelvevan.forklift.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabAlertFragment;
import com.pelvevan.forklift.fragment.TabMessageSlideFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * A tall screen keeps both vehicle rows laid out, so row can find them.
 */
@Config(qualifiers = "h1200dp")
public class AlertsTest extends MessageHarness {

    /** How many of the backend's alerts of this vehicle fall on today. */
    private static int todaysAlerts(String vehicleId) {
        // Moves the current time back to midnight of today. The milliseconds are left in, but
        // dividing by 1000 drops them, so from is local midnight in whole seconds.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long from = day.getTimeInMillis() / 1000;
        int n = 0;
        for (Object o : backend.data.getJSONArray("alerts")) {
            JSONObject a = (JSONObject) o;
            // Counts an alert only when it is for this vehicle and stamped at or after midnight.
            n += vehicleId.equals(a.getString("VehicleId")) && a.getLongValue("Timestamp") >= from ? 1 : 0;
        }
        return n;
    }

    @Test
    public void alertsAreGroupedByVehicleAndReadingOneDropsTheCounts() throws Exception {
        Activity home = loginAs("admin", "admin123");
        TabMessageSlideFragment tab = openMessages(home);
        TabAlertFragment alerts = page(tab, TabAlertFragment.class);
        RecyclerView list = alerts.getView().findViewById(R.id.rv_message);

        View fl002 = row(list, "FL-002");
        // Each vehicle row shows its count after an opening bracket and before a space, such as
        // "[3 " for three alerts today.
        assertTrue(texts(row(list, "FL-001")).contains("[" + todaysAlerts("v1") + " "));
        assertTrue(texts(fl002).contains("[" + todaysAlerts("v2") + " "));
        assertEquals(View.VISIBLE, fl002.findViewById(R.id.unread).getVisibility());
        // The first tab's custom view carries the alerts tab's unread dot; the home screen's badge
        // is checked alongside it.
        View alertDot = ((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(0).getCustomView().findViewById(R.id.tv_dot);
        View homeBadge = home.findViewById(R.id.tv_badge);
        waitFor("unread badges", () -> alertDot.getVisibility() == View.VISIBLE && homeBadge.getVisibility() == View.VISIBLE);

        // The vehicle's alerts; opening its only one (a zone alert) marks it read.
        fl002.performClick();
        Activity vehicle = follow(home);
        RecyclerView vehicleList = vehicle.findViewById(R.id.rv_message);
        View zoneRow = row(vehicleList, vehicle.getString(R.string.enter_zone));
        assertEquals(View.VISIBLE, zoneRow.findViewById(R.id.unread).getVisibility());
        zoneRow.performClick();
        // The click starts the zone alert screen; its intent is taken and started by hand to check
        // which screen was chosen.
        Intent opened = shadowOf(vehicle).getNextStartedActivity();
        assertEquals(AlertMessageForZoneActivity.class.getName(), opened.getComponent().getClassName());
        Activity zone = start(opened);
        assertTrue(texts(zone.getWindow().getDecorView()).contains("Loading bay"));
        // Opening the alert marks its row in the vehicle list read without a reload.
        waitFor("row marked read", () -> row(vehicleList, vehicle.getString(R.string.enter_zone)).findViewById(R.id.unread).getVisibility() == View.GONE);

        // Back on the alerts page, a pull to refresh shows the vehicle read.
        alerts.onRefresh();
        // The alerts page only shows the vehicle read after onRefresh reloads it; FL-001's alerts
        // stay unread.
        waitFor("vehicle read", () -> row(list, "FL-002").findViewById(R.id.unread).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, "FL-001").findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void onlyTodaysAlertsShowAndReadMarksAreKeptByTheApp() throws Exception {
        JSONObject old = new JSONObject();
        old.put("VehicleId", "v2");
        old.put("DriverId", "u2");
        old.put("Event", "Fatigue");
        old.put("Level", 1);
        // Two days before now falls before today's midnight, so this alert must not be counted.
        old.put("Timestamp", System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        post("stub/alert", old);

        Activity home = loginAs("admin", "admin123");
        TabAlertFragment alerts = page(openMessages(home), TabAlertFragment.class);
        RecyclerView list = alerts.getView().findViewById(R.id.rv_message);
        // The expected count comes from todaysAlerts, which skips the old alert, so the row must
        // not include it.
        assertTrue(texts(row(list, "FL-002")).contains("[" + todaysAlerts("v2") + " "));
        alerts.getView().findViewById(R.id.ll_mark_read).performClick();
        waitFor("all read", () -> row(list, "FL-001").findViewById(R.id.unread).getVisibility() == View.GONE
                && row(list, "FL-002").findViewById(R.id.unread).getVisibility() == View.GONE);

        // Logged in again, the app still knows them read; the backend keeps no read mark of alerts.
        Activity again = loginAs("admin", "admin123");
        // The read marks live in the app, so a new login must still show both vehicles read.
        RecyclerView list2 = page(openMessages(again), TabAlertFragment.class).getView().findViewById(R.id.rv_message);
        assertEquals(View.GONE, row(list2, "FL-001").findViewById(R.id.unread).getVisibility());
        assertEquals(View.GONE, row(list2, "FL-002").findViewById(R.id.unread).getVisibility());
        // With no unread alerts left, the home screen's badge must go away.
        waitFor("no badge", () -> again.findViewById(R.id.tv_badge).getVisibility() == View.GONE);
    }
}
