/*
 * Checks the workbench tab's dashboard cards against data added to the backend before each test:
 * two fleets, three vehicles, one driver on a current shift, one alert, one inspection and one
 * maintenance. Timestamps are in seconds relative to now, and the default zone is set to
 * Asia/Shanghai during each test, so the "today" figures hold on any run. Cards are read by
 * binding each RecyclerView item by hand. A new adapter instance marks the cards of a newly picked
 * fleet. One test holds back a backend route to check that a late answer for a fleet no longer
 * picked does not replace the shown cards.
 */
package com.pelvevan.forklift.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabWorkbenchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/** The workbench tab's figures, computed by the backend from the shifts, alerts, inspections and orders it holds. */
public class WorkbenchTest extends Harness {
    /**
     * Unix seconds, the unit of every timestamp added to the backend below.
     */
    private long now;
    /**
     * The JVM's own default zone, put back after each test.
     */
    private TimeZone zone;

    private static void add(String list, String json) {
        backend.data.getJSONArray(list).add(JSON.parseObject(json));
    }

    /**
     * Two fleets of their own: in East, Eve drives FL-081 now and has had a phone alert and a
     * passed inspection today, FL-082 stands; in South, FL-091 is in repair.
     */
    @Before
    public void fleetsAtWork() {
        // The app asks for its dates in Asia/Shanghai and formats them in the device's zone.
        zone = TimeZone.getDefault();
        // Set before reading the clock, so that every row below falls on today as seen in that
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        now = System.currentTimeMillis() / 1000;
        add("fleets", "{Id:'f8',CompanyId:'PELVEVAN',FleetName:'East fleet',FleetManager:[]}");
        add("fleets", "{Id:'f9',CompanyId:'PELVEVAN',FleetName:'South fleet',FleetManager:[]}");
        add("vehicles", "{Id:'v81',PlateNo:'FL-081',FleetId:'f8',ModelId:'m1'}");
        add("vehicles", "{Id:'v82',PlateNo:'FL-082',FleetId:'f8',ModelId:'m1'}");
        add("vehicles", "{Id:'v91',PlateNo:'FL-091',FleetId:'f9',ModelId:'m1'}");
        add("users", "{Id:'u8',UserName:'Eve Driver',LoginId:'driver8',CompanyId:'PELVEVAN',EmpNo:'D008',IsDriver:1,DriverFleetId:'f8',RoleIds:[]}");
        // The shift started 5400 s (1.5 h) ago and ends in an hour. So the driver is online now
        // with 1.5 hours worked, the figure the month chart and full ranking expect.
        add("shifts", "{Id:'dsh1',DriverId:'u8',VehicleId:'v81',FleetId:'f8',TimestampFrom:" + (now - 5400) + ",TimestampTo:" + (now + 3600) + "}");
        // One second ago keeps the alert on today even just after midnight, barring that first
        // second.
        add("alerts", "{Id:'dal1',VehicleId:'v81',DriverId:'u8',Event:'Phone',Timestamp:" + (now - 1) + "}");
        add("inspectionRecords", "{Id:'dir1',VehicleId:'v81',FleetId:'f8',DriverId:'u8',Result:'1',InspectionDate:" + (now - 60) + "}");
        // A day-old maintenance on the only South fleet vehicle, whose status the comment above
        // reads as being in repair.
        add("maintenances", "{Id:'dm1',VehicleId:'v91',PlateNo:'FL-091',FleetName:'South fleet',Status:'101',TimestampFrom:" + (now - 86400) + "}");
    }

    @After
    public void zoneBack() {
        // Restores the zone so later tests in the same JVM format dates as before.
        TimeZone.setDefault(zone);
    }

    /** Picks the fleet in the tab's fleet list and waits for its cards. */
    private static List<View> pickFleet(TabWorkbenchFragment tab, String name) {
        Spinner fleets = tab.getView().findViewById(R.id.spinner_order);
        waitFor("fleets", () -> fleets.getAdapter() != null);
        RecyclerView rv = tab.getView().findViewById(R.id.workbench);
        waitFor("earlier cards", () -> rv.getAdapter() != null);
        // The adapter in place before the pick; a different adapter instance shows that the cards
        // for the picked fleet have arrived.
        RecyclerView.Adapter earlier = rv.getAdapter();
        for (int i = 0; i < fleets.getCount(); i++) {
            // The spinner's items are compared by equals to the fleet name, so each item is the
            // name itself.
            if (name.equals(fleets.getItemAtPosition(i))) {
                fleets.setSelection(i);
            }
        }
        waitFor(name + " cards", () -> rv.getAdapter() != null && rv.getAdapter() != earlier);
        return cards(tab);
    }

    private static TabWorkbenchFragment openWorkbench(FragmentActivity home) {
        // Taps the navigation item's view, rather than setting the selected id as Harness.openTab
        // does.
        home.findViewById(R.id.item_workbench).performClick();
        TabWorkbenchFragment[] tab = new TabWorkbenchFragment[1];
        waitFor("workbench tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabWorkbenchFragment && f.getView() != null) {
                    tab[0] = (TabWorkbenchFragment) f;
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** Waits for the cards and returns them bound, one view per card. */
    private static List<View> cards(TabWorkbenchFragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.workbench);
        waitFor("workbench cards", () -> rv.getAdapter() != null);
        List<View> cards = new ArrayList<>();
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Binding each position by hand yields a view for every card, including cards the
        // RecyclerView has not laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cards.add(holder.itemView);
        }
        return cards;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Adds up the entries of the pie's first data set, e.g. one online and one offline vehicle
     * give 2.
     */
    private static float pieTotal(View card) {
        float total = 0;
        PieChart pie = card.findViewById(R.id.pie_chart);
        for (int i = 0; i < pie.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            total += pie.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
        }
        return total;
    }

    @Test
    public void workbenchShowsTheFleetsFiguresAndFollowsTheFleetPicked() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        TabWorkbenchFragment tab = openWorkbench(home);
        List<View> cards = pickFleet(tab, "East fleet");
        View overview = cards.get(0);
        // East fleet: two vehicles, one of them on a shift now, one driver who is online today,
        // and one alert today.
        assertEquals("2", text(overview, R.id.vehicle_total));
        assertEquals("1", text(overview, R.id.vehicle_online));
        assertEquals("1", text(overview, R.id.driver_total));
        assertEquals("1", text(overview, R.id.online_daily));
        assertEquals("1", text(overview, R.id.total_alert_daily));
        // Vehicle status pie: one online, one offline; the last half-hour of the line is one online.
        assertEquals(2f, pieTotal(cards.get(1)), 0);
        LineChart byHours = cards.get(1).findViewById(R.id.line_chart);
        // 25 points, so index 24 is the last, the current half-hour in the comment above.
        assertEquals(25, byHours.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(1f, byHours.getData().getDataSetByIndex(0).getEntryForIndex(24).getY(), 0);
        // Alerts by type: the one phone alert.
        assertEquals(1f, pieTotal(cards.get(4)), 0);
        // Inspections this week: today (the last point) one passed.
        LineChart inspections = cards.get(5).findViewById(R.id.line_chart);
        // Data set 2 is read for passed inspections, and point 6 of the week's seven is today.
        assertEquals(1f, inspections.getData().getDataSetByIndex(2).getEntryForIndex(6).getY(), 0);
        // Driver ranking: Eve with her one alert.
        ListView ranks = cards.get(6).findViewById(R.id.lv_driver_rank);
        // The first ranking row, built by the list adapter without any layout.
        View row = ranks.getAdapter().getView(0, null, ranks);
        assertEquals("Eve Driver", text(row, R.id.driver));
        assertEquals("1", text(row, R.id.times));

        // South fleet has one vehicle, no shifts and no alerts, and the hours percentage is
        // hidden.
        overview = pickFleet(tab, "South fleet").get(0);
        assertEquals("1", text(overview, R.id.vehicle_total));
        assertEquals("0", text(overview, R.id.vehicle_online));
        assertEquals("0", text(overview, R.id.driver_total));
        assertEquals("0", text(overview, R.id.total_alert_daily));
        assertEquals(View.GONE, overview.findViewById(R.id.hours_percent).getVisibility());
        // The pie holds the one vehicle in repair.
        assertEquals(1f, pieTotal(cards(tab).get(1)), 0);
    }

    @Test
    public void cardsShowOnlyTheFleetPickedWhenTheFleetLeftAnswersLate() throws Exception {
        // East fleet's vehicle status is answered only after the user has picked South fleet and its cards show.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch late = new CountDownLatch(1);
        // Only calls whose body names FleetId f8 (East) are held; South's requests go through.
        holdBack("POST dashboard/vehiclestatus", c -> "f8".equals(c.body.getString("FleetId")), asked, late);
        TabWorkbenchFragment tab = openWorkbench((FragmentActivity) loginAs("admin", "admin123"));
        Spinner fleets = tab.getView().findViewById(R.id.spinner_order);
        RecyclerView rv = tab.getView().findViewById(R.id.workbench);
        waitFor("first cards", () -> rv.getAdapter() != null);
        Consumer<String> pick = name -> {
            for (int i = 0; i < fleets.getCount(); i++) {
                if (name.equals(fleets.getItemAtPosition(i))) {
                    fleets.setSelection(i);
                }
            }
        };
        pick.accept("East fleet");
        // East's status request has reached the backend and is now waiting there.
        waitFor("East fleet's status asked", () -> asked.getCount() == 0);
        pick.accept("South fleet");
        waitFor("South fleet's cards", () -> rv.getAdapter() != null);
        // East's answer is released only after South has been picked.
        late.countDown();
        // answered() turns true once HttpManager has dropped every client, including East's late
        // call.
        waitFor("East fleet's late status", Harness::answered);
        // One more idle runs whatever the late reply posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        View overview = cards(tab).get(0);
        // South's figures (one vehicle, none online) still show, so the late East answer did not
        // replace them.
        assertEquals("1", text(overview, R.id.vehicle_total));
        assertEquals("0", text(overview, R.id.vehicle_online));
    }

    @Test
    public void monthChartAndFullRankingOpenWithTheTabsData() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        List<View> cards = pickFleet(openWorkbench(home), "East fleet");
        // The thirty button on card 3 opens the month view.
        cards.get(3).findViewById(R.id.thirty).performClick();
        Activity month = follow(home);
        assertTrue(month instanceof ShowMonthDataActivity);
        LineChart chart = month.findViewById(R.id.line_chart);
        // Thirty daily points, with today at index 29.
        assertEquals(30, chart.getData().getDataSetByIndex(0).getEntryCount());
        // Eve's 1.5 hours so far today, on the last day.
        assertEquals(1.5f, chart.getData().getDataSetByIndex(0).getEntryForIndex(29).getY(), 0.01f);

        cards.get(6).findViewById(R.id.all_button).performClick();
        Activity ranks = follow(home);
        assertTrue(ranks instanceof ShowDriverRanksActivity);
        ListView list = ranks.findViewById(R.id.lv_driver_rank);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Eve Driver", text(row, R.id.driver));
        assertEquals("1.5", text(row, R.id.hours));
        // Switching the full ranking to thirty days still counts the one alert.
        ranks.findViewById(R.id.thirty).performClick();
        assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.times));
    }
}
