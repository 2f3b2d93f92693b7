/*
 * Exercises the vehicle screens end to end against the backend's data. It covers the fleet-grouped
 * list with search, refresh and picking, the vehicle details with their model and permitted
 * drivers, adding, editing and deleting vehicles, and binding and unbinding devices. The helpers
 * build on one another: openVehicleList logs in and reaches the list, tap and openVehicle go from
 * a plate to its detail screen, and row, value and shown read what the screens display. pick
 * drives the select screens that add and edit open, and hands their result back by hand.
 * vehicleWithPlate returns the live backend record, so assertions see changes without looking it
 * up again.
 */
package com.pelvevan.forklift.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.bean.Driver;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.fragment.TabMeAdminFragment;
import com.pelvevan.forklift.management.vehicle.ModelInfoActivity;
import com.pelvevan.forklift.management.vehicle.PermitUserPresenterActivity;
import com.pelvevan.forklift.management.vehicle.VehicleInfoActivity;
import com.pelvevan.forklift.management.vehicle.VehicleListPresenterActivity;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.dialog.AlertUnbindDialogFragment;
import com.pelvevan.forklift.management.vehicle.AddVehicleActivity;
import com.pelvevan.forklift.management.vehicle.QrCodeBindDeviceActivity;
import com.pelvevan.forklift.management.vehicle.UpdateVehicleActivity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import backend.Backend;

/**
 * The very tall screen lets the long detail and add screens lay out rows as far as position 23
 * without scrolling.
 */
@Config(qualifiers = "w400dp-h4000dp")
public class VehicleTest extends Harness {

    /** Logs in, opens the Me tab and taps its vehicle row. */
    static VehicleListPresenterActivity openVehicleList(String loginId, String password) throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs(loginId, password);
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.item_me);
        // A one-slot array is used because the lambda can only capture effectively final locals.
        Fragment[] me = new Fragment[1];
        waitFor("me tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // The Me tab's fragment is found by its class-name prefix, and only once its view
                // exists, since the tap below needs that view.
                if (f.getClass().getSimpleName().startsWith("TabMe") && f.getView() != null) {
                    me[0] = f;
                }
            }
            return me[0] != null;
        });
        me[0].requireView().findViewById(R.id.fl_vehicle_container).performClick();
        return (VehicleListPresenterActivity) follow(home);
    }

    /** The list as shown: "fleet: plate plate | fleet: plate". */
    static String shown(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Each group view is made fresh with no view to reuse, so the text read is what the
            // adapter binds now.
            View group = a.getGroupView(g, true, null, lv);
            s.append(g > 0 ? " | " : "").append(((TextView) group.findViewById(R.id.tv_fleet_name)).getText()).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Plates come from the child beans, not from row text. Example: North fleet with
                // FL-001 and FL-002, then a group holding FL-003, gives "North fleet: FL-001
                // FL-002 | " followed by that group's name and ": FL-003".
                s.append(" ").append(((VehicleBean) a.getChild(g, c)).getPlateNo());
            }
        }
        return s.toString();
    }

    /** Opens the admin's vehicle list and taps the vehicle's row. */
    static VehicleInfoActivity openVehicle(String plateNo) throws Exception {
        return openVehicle(openVehicleList("admin", "admin123"), plateNo);
    }

    /** Taps the vehicle's row on the list. */
    static VehicleInfoActivity openVehicle(VehicleListPresenterActivity list, String plateNo) throws Exception {
        tap(list, plateNo);
        VehicleInfoActivity info = (VehicleInfoActivity) follow(list);
        // Row 23, which holds the bind button, is the last row the tests use, so waiting for it
        // means the detail rows are laid out.
        waitFor("vehicle rows", () -> row(info, 23) != null);
        return info;
    }

    /** Taps the vehicle's row on the list, once it is shown. */
    static void tap(VehicleListPresenterActivity list, String plateNo) {
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        // contains matches substrings, so a plate that is part of a longer one also passes this
        // wait.
        waitFor("vehicles", () -> shown(lv).contains(plateNo));
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Every child with the plate is clicked; the loop does not stop at the first
                // match.
                if (plateNo.equals(((VehicleBean) a.getChild(g, c)).getPlateNo())) {
                    // Example: with both groups expanded and two vehicles in the first, the second
                    // group's first child sits at flat position 4 (group 0 at 0, its children at 1
                    // and 2, group 1 at 3).
                    int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    // getChildAt counts from the first visible row, so the flat position is
                    // shifted by it.
                    View row = lv.getChildAt(flat - lv.getFirstVisiblePosition());
                    lv.performItemClick(row, flat, 0);
                }
            }
        }
    }

    /** The vehicle screen's row at the position, or null while it is not laid out. */
    static View row(VehicleInfoActivity info, int position) {
        RecyclerView rv = info.findViewById(R.id.vehicle_info_list);
        // Also null when the layout manager has not yet laid out that position.
        return rv.getLayoutManager() == null ? null : rv.getLayoutManager().findViewByPosition(position);
    }

    /** The value shown on the vehicle screen's label/value row. */
    static String value(VehicleInfoActivity info, int position) {
        // Throws NullPointerException if the row is not laid out.
        return ((TextView) row(info, position).findViewById(R.id.modify_content)).getText().toString();
    }

    @Test
    public void listsVehiclesByFleetWithUnassignedLastAndSearches() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("admin", "admin123");
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        waitFor("vehicles", () -> lv.getExpandableListAdapter().getGroupCount() > 1);
        String all = shown(lv);
        assertTrue(all, all.startsWith("North fleet: FL-001 FL-002"));
        // Regex: after a ' | ' separator, a group whose name starts with '# ' lists FL-003 then
        // FL-004, after North fleet.
        assertTrue(all, all.matches(".* \\| # .*: FL-003 FL-004.*"));

        SearchView search = list.findViewById(R.id.sv_search);
        search.setIconified(false);
        // A lower-case part of a plate still finds FL-003; false means the query is only typed,
        // not submitted.
        search.setQuery("l-003", false);
        // After the search, a single group remains, and it ends with FL-003.
        waitFor("search", () -> shown(lv).endsWith(": FL-003") && lv.getExpandableListAdapter().getGroupCount() == 1);
    }

    /** Pulls the list down and lets the reload's answer come in. */
    static void pullToRefresh(VehicleListPresenterActivity list) {
        // The first idle lets the reload start. Once Harness.answered holds, the second idle runs
        // what the answer posted to the main thread.
        list.onRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor("reload", Harness::answered);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void filteredListsKeepTheirFilterOnRefreshAndAPickReturnsTheTappedVehicle() throws Exception {
        // Gives FL-003 the driver u3 in the backend's data before this account logs in, so its
        // permitted list holds that vehicle.
        vehicleWithPlate("FL-003").getJSONArray("Drivers").add("u3");
        Activity home = loginAs("admindriver", "admin123");
        openTab(home, R.id.item_me, TabMeAdminFragment.class).requireView().findViewById(R.id.fl_permit_vehicle_container).performClick();
        VehicleListPresenterActivity mine = (VehicleListPresenterActivity) follow(home);
        ExpandableListView myList = mine.findViewById(R.id.vl_list);
        waitFor("my vehicle", () -> shown(myList).endsWith(": FL-003"));
        pullToRefresh(mine);
        // matches needs the whole text to fit, so after the refresh there is exactly one group,
        // named with '# ', holding only FL-003.
        assertTrue(shown(myList), shown(myList).matches("# .*: FL-003"));

        // A pick of one fleet's vehicle, as a screen asking for a result would open it.
        Intent pick = new Intent(home, VehicleListPresenterActivity.class)
                .putExtra("FleetId", "f1").putExtra("EnableSendResult", true)
                .putExtra("DisableGoDetail", true).putExtra("DrawSelector", true);
        // The extras limit the list to fleet f1 and ask for the tapped vehicle as a result rather
        // than its detail screen.
        VehicleListPresenterActivity picker = (VehicleListPresenterActivity) start(pick);
        ExpandableListView lv = picker.findViewById(R.id.vl_list);
        waitFor("fleet's vehicles", () -> shown(lv).equals("North fleet: FL-001 FL-002"));
        // The refresh must keep the fleet filter, so the text stays exactly the two North fleet
        // vehicles.
        pullToRefresh(picker);
        assertEquals("North fleet: FL-001 FL-002", shown(lv));
        tap(picker, "FL-002");
        // Back ends the pick; the result carries the tapped vehicle's Id, v2, with
        // RESULT_FIRST_USER.
        picker.findViewById(R.id.img_back).performClick();
        waitFor("picked", picker::isFinishing);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        assertEquals("v2", shadowOf(picker).getResultIntent().getStringExtra("VehicleId"));
    }

    @Test
    public void failedReloadHidesTheProgressAndSaysWhy() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("admin", "admin123");
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        waitFor("vehicles", () -> shown(lv).contains("FL-003"));
        // Backend.reset() puts the route back for the next test.
        backend.route("POST vehicle", false, call -> {
            throw new Backend.Fail(500, 500, "vehicle list down");
        });
        pullToRefresh(list);
        // The pull's progress view must be hidden again after the failure.
        assertEquals(View.GONE, list.findViewById(R.id.down_progress).getVisibility());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast != null && toast.startsWith(list.getString(R.string.failed_to_get_user_info)) && toast.contains("vehicle list down"));
    }

    @Test
    public void driverSeesOnlyPermittedVehicles() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("driver1", "driver123");
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        waitFor("vehicles", () -> lv.getExpandableListAdapter().getGroupCount() > 0);
        String mine = shown(lv);
        // driver1's list starts with North fleet and FL-001, leaves out FL-003, and is titled as
        // permitted vehicles.
        assertTrue(mine, mine.startsWith("North fleet: FL-001") && !mine.contains("FL-003"));
        assertEquals(list.getString(R.string.permit_vehicles), ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void showsVehicleWithModelAndPermittedDrivers() throws Exception {
        VehicleInfoActivity info = openVehicle("FL-001");
        // Positions on the detail screen: 0 is the header with the plate, 1 the model, 4 the asset
        // number, 9 the fleet and 11 the count of permitted drivers.
        assertEquals("FL-001", ((TextView) row(info, 0).findViewById(R.id.plateNumber)).getText().toString());
        assertEquals("EFG 216", value(info, 1));
        assertEquals("AS-001", value(info, 4));
        assertEquals("North fleet", value(info, 9));
        assertEquals("1", value(info, 11));

        // Tapping the model row opens the model's details, which load after that screen opens.
        row(info, 1).performClick();
        ModelInfoActivity model = (ModelInfoActivity) follow(info);
        TextView brand = model.findViewById(R.id.tv_brand);
        waitFor("model", () -> brand.getText().length() > 0);
        assertEquals("Pelvevan", brand.getText().toString());
        assertEquals("1600", ((TextView) model.findViewById(R.id.tv_rate_load)).getText().toString());
        assertEquals(model.getString(R.string.battery_engine), ((TextView) model.findViewById(R.id.tv_power_type)).getText().toString());

        // The driver-count row opens the list of permitted drivers, which here holds one.
        row(info, 11).performClick();
        PermitUserPresenterActivity drivers = (PermitUserPresenterActivity) follow(info);
        ListView users = drivers.findViewById(R.id.lv_users_info);
        waitFor("drivers", () -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        assertEquals("Dan Driver", ((UserBean) users.getAdapter().getItem(0)).getUserName());
    }

    /** The row at the position of a screen whose list is vehicle_info_list. */
    static View row(Activity screen, int position) {
        // Unlike the VehicleInfoActivity overload, this one has no check for a missing layout
        // manager. Calls made with a VehicleInfoActivity still resolve to that overload, since its
        // type is more specific.
        RecyclerView rv = screen.findViewById(R.id.vehicle_info_list);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the row, picks the first item the test accepts on the list screen it opens, and returns. */
    static void pick(Activity from, View tap, Predicate<Object> which) throws Exception {
        // Drops the permission requests the screens made when they opened.
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        // A screen still waiting for its list answers a tap with a spinner only, as for a user
        // who then taps again.
        waitFor("list screen", () -> {
            tap.performClick();
            // peek leaves the intent queued, so follow can still take it.
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Activity select = follow(from);
        // Select screens use lv_items and vehicle pickers use vl_list; the expandable list is a
        // ListView too.
        ListView items = select.findViewById(select.findViewById(R.id.lv_items) != null ? R.id.lv_items : R.id.vl_list);
        waitFor("items", () -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        int index = 0;
        // There is no bound: if no item passes the test, getItem fails past the end.
        while (!which.test(items.getAdapter().getItem(index))) {
            index++;
        }
        // A fresh item view is made for the click, since the row may not be laid out.
        items.performItemClick(items.getAdapter().getView(index, null, items), index, 0);
        // Screens with a save button need it pressed before they send their choice.
        if (select.findViewById(R.id.tv_save) != null) {
            select.findViewById(R.id.tv_save).performClick();
        }
        waitFor("picked", select::isFinishing);
        // Robolectric does not hand a finished activity's result to its caller, so the result is
        // delivered by hand and the main looper is run to apply it.
        shadowOf(from).receiveResult(new Intent(from, select.getClass()), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** On the add screen: picks the first model and confirms today as registration date. */
    static void pickModelAndDate(Activity add) throws Exception {
        // Row 2 is the model. Row 3 is the registration date, whose dialog opens on the next
        // looper turn and is confirmed as it stands.
        pick(add, row(add, 2), o -> true);
        row(add, 3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    static JSONObject vehicleWithPlate(String plateNo) {
        // Returns the live record from the backend's data, or null when no vehicle has that plate.
        for (Object o : backend.data.getJSONArray("vehicles")) {
            if (plateNo.equals(((JSONObject) o).getString("PlateNo"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static void toastIs(String text) {
        // Compares only with the latest toast, exactly; an earlier toast is no longer seen once
        // another replaces it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addsVehicleWithModelDateFleetOrganizationAndDriver() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("admin", "admin123");
        list.findViewById(R.id.img_add).performClick();
        AddVehicleActivity add = (AddVehicleActivity) follow(list);
        // Row 12, the drivers row, is the last row the test uses, so waiting for it covers the
        // others.
        waitFor("rows", () -> row(add, 12) != null);
        ((EditText) row(add, 1).findViewById(R.id.input)).setText("FL-010");
        ((EditText) row(add, 5).findViewById(R.id.input)).setText("AS-010");
        pickModelAndDate(add);
        pick(add, row(add, 10), o -> true);
        pick(add, row(add, 11), o -> true);
        // Rows 10 and 11 take the first fleet and the first organization. Row 12's add button
        // picks the driver named Dan Driver, whose Id is u2 as the check below shows.
        pick(add, row(add, 12).findViewById(R.id.add), o -> "Dan Driver".equals(((Driver) o).getDriverName()));
        assertEquals("EFG 216", ((TextView) row(add, 2).findViewById(R.id.modify_content)).getText().toString());
        assertEquals("North fleet", ((TextView) row(add, 10).findViewById(R.id.modify_content)).getText().toString());
        assertEquals("Warehouse North", ((TextView) row(add, 11).findViewById(R.id.modify_content)).getText().toString());
        assertEquals(1, ((ListView) row(add, 12).findViewById(R.id.listView)).getAdapter().getCount());

        add.findViewById(R.id.tv_save).performClick();
        waitFor("saved", add::isFinishing);
        toastIs(add.getString(R.string.add_success));
        JSONObject v = vehicleWithPlate("FL-010");
        assertEquals("m1", v.getString("ModelId"));
        assertEquals("f1", v.getString("FleetId"));
        assertEquals("o1", v.getString("OrganizationId"));
        assertEquals("AS-010", v.getString("AssetNo"));
        assertEquals("[\"u2\"]", v.getJSONArray("Drivers").toJSONString());
        assertTrue(v.getLongValue("RegDate") > 0);
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        // The list reloads after the add and places FL-010 after FL-002 in North fleet.
        waitFor("new vehicle listed", () -> shown(lv).startsWith("North fleet: FL-001 FL-002 FL-010"));
    }

    @Test
    public void addRefusesMissingPlateModelDateAndAnExistingPlate() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("admin", "admin123");
        list.findViewById(R.id.img_add).performClick();
        AddVehicleActivity add = (AddVehicleActivity) follow(list);
        waitFor("rows", () -> row(add, 12) != null);
        // The vehicle count before any save, used at the end to show that no attempt added a
        // record.
        int before = backend.data.getJSONArray("vehicles").size();
        View save = add.findViewById(R.id.tv_save);
        // Each save fails on the first missing field in order (plate, model, date). The plate
        // FL-001 already exists, so it is refused last, with the backend's message.
        save.performClick();
        toastIs(add.getString(R.string.please_input_plate_number_of_vehicle));
        ((EditText) row(add, 1).findViewById(R.id.input)).setText("FL-001");
        save.performClick();
        toastIs(add.getString(R.string.please_select_vehicle_type));
        pick(add, row(add, 2), o -> true);
        save.performClick();
        toastIs(add.getString(R.string.please_select_registe_date));
        row(add, 3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        save.performClick();
        toastIs("Vehicle FL-001 already exists");
        assertEquals(before, backend.data.getJSONArray("vehicles").size());
        // Save must accept taps again after the refusal.
        assertTrue(save.isClickable());
    }

    @Test
    public void editsAssetNumberAndRemovesThenAddsPermittedDriver() throws Exception {
        VehicleInfoActivity info = openVehicle("FL-002");
        // FL-002 shares its model with FL-001 and shows it in full too.
        assertEquals("EFG 216", value(info, 1));
        info.findViewById(R.id.img_edit).performClick();
        UpdateVehicleActivity edit = (UpdateVehicleActivity) follow(info);
        waitFor("rows", () -> row(edit, 12) != null);
        ((EditText) row(edit, 5).findViewById(R.id.input)).setText("AS-202");
        // The registration date dialog cancelled changes nothing.
        row(edit, 3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancel keeps the stored date, which is checked below as the unchanged RegDate.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ListView drivers = row(edit, 12).findViewById(R.id.listView);
        // The remove button of the first driver's view, made fresh from the adapter, drops
        // FL-002's only driver.
        drivers.getAdapter().getView(0, null, drivers).findViewById(R.id.remove).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        waitFor("saved", edit::isFinishing);
        JSONObject v = vehicleWithPlate("FL-002");
        assertEquals("AS-202", v.getString("AssetNo"));
        assertEquals(1700000000L, v.getLongValue("RegDate"));
        assertEquals("[]", v.getJSONArray("Drivers").toJSONString());
        assertTrue("unchanged fields are not sent", !v.containsKey("Remark") && !v.containsKey("Manufacturer"));
        // The detail screen reloads on return, showing the new asset number and none for drivers.
        waitFor("edited vehicle shown", () -> "AS-202".equals(value(info, 4)));
        assertEquals(info.getString(R.string.none), value(info, 11));

        info.findViewById(R.id.img_edit).performClick();
        // A second edit puts the driver back. v is the same live record, so its Drivers show the
        // save without a new lookup.
        UpdateVehicleActivity again = (UpdateVehicleActivity) follow(info);
        waitFor("rows", () -> row(again, 12) != null);
        pick(again, row(again, 12).findViewById(R.id.add), o -> "Dan Driver".equals(((Driver) o).getDriverName()));
        again.findViewById(R.id.tv_save).performClick();
        waitFor("saved", again::isFinishing);
        assertEquals("[\"u2\"]", v.getJSONArray("Drivers").toJSONString());
        waitFor("driver shown", () -> "1".equals(value(info, 11)));
    }

    /** Taps delete on the vehicle screen and confirms. */
    static void delete(VehicleInfoActivity info) {
        info.findViewById(R.id.img_delete).performClick();
        // The confirm dialog appears only after the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void deletesVehicle() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("admin", "admin123");
        // Opened from the list so that the list's reload after the delete can be checked.
        VehicleInfoActivity info = openVehicle(list, "FL-005");
        delete(info);
        waitFor("deleted", info::isFinishing);
        assertEquals(info.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(null, vehicleWithPlate("FL-005"));
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        // FL-003 being listed shows that the list has loaded, so a missing FL-005 does not just
        // mean an empty list.
        waitFor("list without it", () -> shown(lv).contains("FL-003") && !shown(lv).contains("FL-005"));
    }

    @Test
    public void deleteRefusalsShowWhatStillUsesTheVehicle() throws Exception {
        VehicleListPresenterActivity list = openVehicleList("admin", "admin123");
        // FL-004 is still tied to a device and FL-001 to a driver; each delete is refused with its
        // own message.
        delete(openVehicle(list, "FL-004"));
        toastIs(list.getString(R.string.failed_to_delete_vehicle_with_device));
        delete(openVehicle(list, "FL-001"));
        toastIs(list.getString(R.string.failed_to_delete_vehicle_with_driver));

        VehicleInfoActivity info = openVehicle(list, "FL-003");
        // One record naming vehicle v3 is put into shifts and then moved to maintenances, so each
        // refusal has a single cause.
        JSONObject ref = new JSONObject();
        ref.put("Id", "shiftOnV3");
        ref.put("VehicleId", "v3");
        backend.data.getJSONArray("shifts").add(ref);
        delete(info);
        toastIs(list.getString(R.string.failed_to_delete_vehicle_with_shift));
        backend.data.getJSONArray("shifts").remove(ref);
        backend.data.getJSONArray("maintenances").add(ref);
        delete(info);
        toastIs(list.getString(R.string.failed_to_delete_vehicle_with_maintenance));
        backend.data.getJSONArray("maintenances").remove(ref);
        // No refused delete removed its vehicle, and the FL-003 screen stays open through all its
        // refusals.
        assertTrue(vehicleWithPlate("FL-003") != null && vehicleWithPlate("FL-004") != null && !info.isFinishing());
    }

    /** What the forklift's device does: reads the QR code and calls the stand-in with it. */
    static void deviceScans(ImageView qr, String deviceId) throws Exception {
        // The QR code's JSON carries the R value, which the device posts back together with its
        // own Id.
        String text = qrText(qr);
        JSONObject body = new JSONObject();
        body.put("R", JSON.parseObject(text).getString("R"));
        body.put("DeviceId", deviceId);
        // Posts to the backend's bind endpoint on the local port, as the device would, and expects
        // 200.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port + "/stub/bind").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void bindsDeviceThroughQrCode() throws Exception {
        VehicleInfoActivity info = openVehicle("FL-006");
        // Row 23 holds the bind button, which reads bind while no device is attached.
        Button bind = row(info, 23).findViewById(R.id.bind_device);
        assertEquals(info.getString(R.string.bind), bind.getText().toString());
        bind.performClick();
        QrCodeBindDeviceActivity qr = (QrCodeBindDeviceActivity) follow(info);
        ImageView code = qr.findViewById(R.id.bind_img_qrcode);
        waitFor("QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        deviceScans(code, "d1");
        // The backend ties d1 to FL-006 by the time the post is answered.
        assertEquals("d1", vehicleWithPlate("FL-006").getString("DeviceId"));

        qr.findViewById(R.id.img_back).performClick();
        // After the QR screen closes, the detail screen is refreshed by hand. Rows 19 and 20 then
        // show d1 and VIA-ADAS-2, the header says bound, and the button reads unbind.
        info.onRefresh();
        waitFor("device shown", () -> row(info, 19) != null && "d1".equals(value(info, 19)));
        assertEquals("VIA-ADAS-2", value(info, 20));
        assertEquals(info.getString(R.string.device_status) + info.getString(R.string.bound),
                ((TextView) row(info, 0).findViewById(R.id.deviceStatus)).getText().toString());
        assertEquals(info.getString(R.string.unbind), ((Button) row(info, 23).findViewById(R.id.bind_device)).getText().toString());
    }

    @Test
    public void unbindsDevice() throws Exception {
        VehicleInfoActivity info = openVehicle("FL-002");
        // Waits until the device row shows d2 before unbinding.
        waitFor("device", () -> "d2".equals(value(info, 19)));
        Button unbind = row(info, 23).findViewById(R.id.bind_device);
        assertEquals(info.getString(R.string.unbind), unbind.getText().toString());
        unbind.performClick();
        // The dialog fragment is added only after the main looper runs; it is then found by its
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertUnbindDialogFragment dialog = (AlertUnbindDialogFragment) info.getSupportFragmentManager().findFragmentByTag(AlertUnbindDialogFragment.TAG);
        dialog.requireDialog().findViewById(R.id.btn_ok).performClick();
        toastIs(info.getString(R.string.unbind_success));
        // The same button object is checked again, so the screen must update it in place rather
        // than bind a new row.
        assertEquals(info.getString(R.string.bind), unbind.getText().toString());
        assertEquals("", value(info, 19));
        assertEquals(info.getString(R.string.device_status) + info.getString(R.string.unbound),
                ((TextView) row(info, 0).findViewById(R.id.deviceStatus)).getText().toString());
        JSONObject v2 = vehicleWithPlate("FL-002");
        assertEquals(null, v2.getString("DeviceId"));
        // The second entry of devices is taken to be d2, FL-002's device; its VehicleId must be
        // cleared too.
        assertEquals(null, backend.data.getJSONArray("devices").getJSONObject(1).getString("VehicleId"));
    }
}
