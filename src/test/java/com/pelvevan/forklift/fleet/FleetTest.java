/*
 * Exercises the fleet screens against the backend's seeded data: list counts, the detail view,
 * editing members, deleting and refusing an unnamed add. row finds a laid-out list child by its
 * fleet name, and open clicks that row and waits for the detail screen to show the same name.
 * text, toast and user read a view's text, the latest toast and a backend user. The tests expect
 * North fleet to hold one manager, two vehicles and two drivers, Spare fleet to hold none, and one
 * driver to be unassigned.
 */
package com.pelvevan.forklift.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.management.fleet.AddFleetActivity;
import com.pelvevan.forklift.management.fleet.FleetInfoPresenterActivity;
import com.pelvevan.forklift.management.fleet.FleetListActivity;
import com.pelvevan.forklift.management.fleet.UpdateFleetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FleetTest extends Harness {

    /** The list row showing the fleet of this name. */
    static View row(FleetListActivity list, String name) {
        ListView fleets = list.findViewById(R.id.lv_fleets);
        // Only laid-out children are searched, so a fleet scrolled off screen or not yet loaded
        // yields null.
        for (int i = 0; i < fleets.getChildCount(); i++) {
            if (name.equals(((TextView) fleets.getChildAt(i).findViewById(R.id.tv_fleet_name)).getText().toString())) {
                return fleets.getChildAt(i);
            }
        }
        return null;
    }

    /** Fleet list → the fleet's row: its detail screen, loaded. */
    static FleetInfoPresenterActivity open(FleetListActivity list, String name) throws Exception {
        ListView fleets = list.findViewById(R.id.lv_fleets);
        View row = row(list, name);
        // The row's position among the laid-out children is passed as the clicked position.
        fleets.performItemClick(row, fleets.indexOfChild(row), 0);
        FleetInfoPresenterActivity info = (FleetInfoPresenterActivity) follow(list);
        waitFor("fleet detail", () -> name.equals(((TextView) info.findViewById(R.id.tv_fleet_name)).getText().toString()));
        return info;
    }

    /**
     * A null row means the id is looked up in the whole activity instead of one list row.
     */
    static String text(Activity a, View row, int id) {
        return ((TextView) (row == null ? a.findViewById(id) : row.findViewById(id))).getText().toString();
    }

    static void toast(String text) {
        // Only the latest toast is compared, so the wait fails if a later toast replaces the
        // expected one first.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Serialising and re-parsing the matching user gives a separate copy, so later backend changes
     * do not alter it. findFirst().get() throws if no user has that Id.
     */
    static JSONObject user(String id) {
        return com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(
                backend.data.getJSONArray("users").stream().filter(u -> id.equals(((JSONObject) u).getString("Id"))).findFirst().get()));
    }

    @Test
    public void listShowsFleetsWithTheirCounts() throws Exception {
        FleetListActivity list = FleetPhotoTest.openFleets();
        View north = row(list, "North fleet");
        // Each count label ends in the number in brackets: North fleet has 1 manager, 2 vehicles
        // and 2 drivers, while Spare fleet has 0 vehicles.
        assertTrue(text(list, north, R.id.tv_manager_count).endsWith("(1)"));
        assertTrue(text(list, north, R.id.tv_vehicle_count).endsWith("(2)"));
        assertTrue(text(list, north, R.id.tv_driver_count).endsWith("(2)"));
        assertTrue(text(list, row(list, "Spare fleet"), R.id.tv_vehicle_count).endsWith("(0)"));
    }

    @Test
    public void viewShowsManagersVehiclesAndDrivers() throws Exception {
        FleetInfoPresenterActivity info = open(FleetPhotoTest.openFleets(), "North fleet");
        // The greedy pattern strips everything up to the last colon and the spaces after it. For
        // example, "Remark: Day shifts" becomes "Day shifts", whatever the label's wording.
        assertEquals("Day shifts", text(info, null, R.id.tv_remark).replaceFirst(".*: *", ""));
        // The three member lists get their adapters separately, so all three are awaited before
        // any count is read.
        waitFor("members", () -> ((ListView) info.findViewById(R.id.lv_vehicle)).getAdapter() != null
                && ((ListView) info.findViewById(R.id.lv_driver)).getAdapter() != null
                && ((ListView) info.findViewById(R.id.lv_admin)).getAdapter() != null);
        assertEquals(2, ((ListView) info.findViewById(R.id.lv_vehicle)).getAdapter().getCount());
        ListView drivers = info.findViewById(R.id.lv_driver);
        boolean dan = false;
        for (int i = 0; i < drivers.getAdapter().getCount(); i++) {
            // Builds each driver row from the adapter instead of the laid-out children, so drivers
            // off screen are checked too.
            dan |= "Dan Driver".equals(text(info, drivers.getAdapter().getView(i, null, drivers), R.id.tv_info1));
        }
        assertTrue(dan);
        assertEquals(1, ((ListView) info.findViewById(R.id.lv_admin)).getAdapter().getCount());
    }

    @Test
    public void editAddsAnUnassignedDriverAndRemovesAVehicle() throws Exception {
        FleetListActivity list = FleetPhotoTest.openFleets();
        FleetInfoPresenterActivity info = open(list, "North fleet");
        info.findViewById(R.id.img_edit).performClick();
        UpdateFleetActivity edit = (UpdateFleetActivity) follow(info);
        RecyclerView rows = edit.findViewById(R.id.vehicle_info_list);
        // Scrolls so the member rows are laid out. In this layout, position 5 holds the vehicles
        // list and position 6 the drivers list.
        rows.scrollToPosition(6);
        waitFor("members loaded", () -> {
            RecyclerView.ViewHolder v = rows.findViewHolderForAdapterPosition(5);
            // A count of 2 means North fleet's two vehicles have loaded into the vehicle row.
            return v != null && ((ListView) v.itemView.findViewById(R.id.listView)).getAdapter() != null
                    && ((ListView) v.itemView.findViewById(R.id.listView)).getAdapter().getCount() == 2;
        });
        // Remove the first vehicle of the fleet.
        ListView vehicles = rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.listView);
        // Reads the plate of the first vehicle before removing it, to find that vehicle in the
        // backend afterwards.
        String removed = ((TextView) vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.permit_drivers)).getText().toString();
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.remove).performClick();
        // Add the unassigned driver.
        rows.scrollToPosition(6);
        // The vehicle removal can re-lay out the list, so the driver row is awaited again after
        // scrolling.
        waitFor("driver row", () -> rows.findViewHolderForAdapterPosition(6) != null);
        rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.add).performClick();
        Activity picker = follow(edit);
        ListView drivers = picker.findViewById(R.id.vl_list);
        waitFor("unassigned drivers", () -> drivers.getAdapter() != null);
        // The picker offers exactly one driver, the only one with no fleet.
        assertEquals(1, drivers.getAdapter().getCount());
        drivers.performItemClick(drivers.getChildAt(0), 0, 0);
        picker.findViewById(R.id.tv_save).performClick();
        waitFor("picked", picker::isFinishing);
        // Hands the picker's result back to the edit screen, which does not receive it by itself.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("picked driver listed", () -> {
            ListView picked = rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.listView);
            // The newly picked driver is expected as the last entry of the drivers list.
            return picked.getAdapter() != null && "Uma Unassigned".equals(text(edit,
                    picked.getAdapter().getView(picked.getAdapter().getCount() - 1, null, picked), R.id.permit_drivers));
        });
        edit.findViewById(R.id.tv_save).performClick();
        waitFor("saved", edit::isFinishing);
        toast(edit.getString(R.string.edit_success));

        // Saving assigns the picked driver ud1 to North fleet's id f1 and records its name.
        assertEquals("f1", user("ud1").getString("DriverFleetId"));
        assertEquals("North fleet", user("ud1").getString("DriverFleetName"));
        JSONObject plate = (JSONObject) backend.data.getJSONArray("vehicles").stream()
                .filter(v -> removed.equals(((JSONObject) v).getString("PlateNo"))).findFirst().get();
        // The removed vehicle is left with an empty FleetId rather than deleted.
        assertEquals("", plate.getString("FleetId"));
        // Only the changes were sent: the manager kept is there once.
        assertEquals(1, ((JSONObject) backend.data.getJSONArray("fleets").get(0)).getJSONArray("FleetManager").size());
        // The list shows the new counts.
        waitFor("new counts", () -> row(list, "North fleet") != null
                && text(list, row(list, "North fleet"), R.id.tv_driver_count).endsWith("(3)")
                && text(list, row(list, "North fleet"), R.id.tv_vehicle_count).endsWith("(1)"));
    }

    @Test
    public void editOfAFleetWithoutManagersOffersUsersToPick() throws Exception {
        FleetInfoPresenterActivity spare = open(FleetPhotoTest.openFleets(), "Spare fleet");
        spare.findViewById(R.id.img_edit).performClick();
        UpdateFleetActivity edit = (UpdateFleetActivity) follow(spare);
        RecyclerView rows = edit.findViewById(R.id.vehicle_info_list);
        // In this fleet's edit screen, position 4 holds the manager row. The progress view going
        // to GONE marks the fleet as loaded.
        rows.scrollToPosition(4);
        waitFor("fleet loaded", () -> edit.findViewById(R.id.down_progress).getVisibility() == View.GONE
                && rows.findViewHolderForAdapterPosition(4) != null);
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.add).performClick();
        ListView users = follow(edit).findViewById(R.id.vl_list);
        // Even with no managers in the fleet, the picker must list at least one user.
        waitFor("users to pick", () -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
    }

    @Test
    public void deleteWarnsForAFleetThatOwnsVehiclesAndDeletesAnEmptyOne() throws Exception {
        FleetListActivity list = FleetPhotoTest.openFleets();
        FleetInfoPresenterActivity north = open(list, "North fleet");
        north.findViewById(R.id.img_delete).performClick();
        waitFor("confirm", () -> ShadowDialog.getLatestDialog() != null);
        // Keeps the first dialog so the second delete can wait for a different one.
        Dialog asked = ShadowDialog.getLatestDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // North fleet still owns vehicles, so the confirmed delete only shows the warning and the
        // detail screen stays open.
        toast(north.getString(R.string.warning_of_owning_vehicles));
        assertFalse(north.isFinishing());

        FleetInfoPresenterActivity spare = open(list, "Spare fleet");
        spare.findViewById(R.id.img_delete).performClick();
        // getLatestDialog still returns the first dialog until the new one appears, so the wait
        // compares instances.
        waitFor("confirm again", () -> ShadowDialog.getLatestDialog() != asked);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("deleted", spare::isFinishing);
        toast(spare.getString(R.string.delete_success));
        // Of the two seeded fleets, only North fleet is left.
        assertEquals(1, backend.data.getJSONArray("fleets").size());
        waitFor("list without it", () -> ((ListView) list.findViewById(R.id.lv_fleets)).getAdapter() != null
                && ((ListView) list.findViewById(R.id.lv_fleets)).getAdapter().getCount() == 1);
    }

    @Test
    public void addWithoutANameIsRefused() throws Exception {
        FleetListActivity list = FleetPhotoTest.openFleets();
        list.findViewById(R.id.img_add).performClick();
        AddFleetActivity add = (AddFleetActivity) follow(list);
        add.findViewById(R.id.tv_save).performClick();
        toast(add.getString(R.string.please_enter_fleet_name));
        assertFalse(add.isFinishing());
        // Both seeded fleets remain, and no PUT fleet call reached the backend.
        assertEquals(2, backend.data.getJSONArray("fleets").size());
        assertNull(backend.calls.stream().filter(c -> c.equals("PUT fleet")).findFirst().orElse(null));
    }
}
