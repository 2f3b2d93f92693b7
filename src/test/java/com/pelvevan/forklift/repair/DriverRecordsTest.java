/*
 * Checks what a driver reaches from the "me" tab: their inspection records, their repair orders,
 * and the pick-up action that closes an approved order. The first case seeds a record of today for
 * FL-001 by driver u1 and expects it filtered out. The second expects mt2 and mt3 listed and mt1
 * and mt4 absent. The third confirms the remark dialog and waits for the backend order to reach
 * status "203" with the remark stored.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabMeDriverFragment;
import com.pelvevan.forklift.management.repair.RepairAndMaintenanceActivity;
import com.pelvevan.forklift.widget.InspectionRecordExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DriverRecordsTest extends RepairHarness {

    @Test
    public void myInspectionsListOnlyMine() throws Exception {
        JSONObject other = JSON.parseObject("{\"Id\": \"irO\", \"TemplateId\": \"t1\", \"VehicleId\": \"v1\", \"FleetId\": \"f1\","
                + " \"DriverId\": \"u1\", \"Result\": \"1\", \"Items\": [{\"Id\": \"t1i2\", \"IsPass\": \"Y\"}]}");
        // Dated now, in seconds, so it falls in today's records, the day the screen loads first.
        other.put("InspectionDate", System.currentTimeMillis() / 1000);
        backend.data.getJSONArray("inspectionRecords").add(other);
        Activity home = loginAs("driver1", "driver123");
        tab(home, R.id.item_me, TabMeDriverFragment.class).findViewById(R.id.fl_inspection_container).performClick();
        Activity browse = follow(home);
        ExpandableListView list = ((InspectionRecordExpandableListView) browse.findViewById(R.id.exlistview_inspection)).getExpandableListView();
        waitFor("my records of today", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The fleet picker is hidden for a driver, unlike on the admin's browse screen.
        assertEquals(View.GONE, browse.findViewById(R.id.fl_spinner_container).getVisibility());
        // FL-001 has my passed record and not the other driver's; FL-002 my failed one.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // One child in each group: FL-001 keeps only the driver's record, not the one seeded
        // above.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void myRepairRecordsListOnlyWhatIFiled() throws Exception {
        Activity home = loginAs("driver1", "driver123");
        tab(home, R.id.item_me, TabMeDriverFragment.class).findViewById(R.id.fl_maintenance_container).performClick();
        Activity list = follow(home);
        assertEquals(RepairAndMaintenanceActivity.class, list.getClass());
        assertEquals(list.getString(R.string.my_repair_and_maintenance_record), ((TextView) list.findViewById(R.id.title)).getText().toString());
        RecyclerView orders = list.findViewById(R.id.order_list);
        // Once mt2 shows, the list is loaded; the other rows are checked right after on that same
        // list.
        waitFor("my orders", () -> row(orders, R.id.order, "mt2") != null);
        assertNotNull(row(orders, R.id.order, "mt3"));
        assertNull(row(orders, R.id.order, "mt1"));
        assertNull(row(orders, R.id.order, "mt4"));
    }

    @Test
    public void getVehicleClosesMyApprovedRepair() throws Exception {
        Activity home = loginAs("driver1", "driver123");
        tab(home, R.id.item_me, TabMeDriverFragment.class).findViewById(R.id.fl_maintenance_container).performClick();
        Activity list = follow(home);
        RecyclerView orders = list.findViewById(R.id.order_list);
        waitFor("my approved order", () -> row(orders, R.id.order, "mt2") != null);
        TextView pick = row(orders, R.id.order, "mt2").findViewById(R.id.pick);
        // On an approved order of the driver's own, the row button offers getting the vehicle, not
        // closing.
        assertEquals(list.getString(R.string.get_vehicle), pick.getText().toString());
        pick.performClick();
        waitFor("the remark dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remark)).setText("Picked up at the workshop");
        dialog.findViewById(R.id.confirm).performClick();
        JSONObject order = null;
        // The order is looked up in the backend's list so the wait can watch its status change;
        // the loop keeps the last record whose Id matches.
        for (Object o : backend.data.getJSONArray("maintenances")) {
            if ("mt2".equals(((JSONObject) o).getString("Id"))) {
                order = (JSONObject) o;
            }
        }
        JSONObject mt2 = order;
        waitFor("the order closed", () -> "203".equals(mt2.getString("Status")));
        assertEquals("Picked up at the workshop", mt2.getString("CloseRemark"));
        // The list row must also switch to the closed label without the screen being reopened.
        waitFor("the row closed", () -> list.getString(R.string.closed).equals(
                ((TextView) row(orders, R.id.order, "mt2").findViewById(R.id.state)).getText().toString()));
    }
}
