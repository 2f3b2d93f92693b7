/*
 * Checks the admin's order list. The status spinner's second entry names the pending tab with a
 * count equal to the backend orders of status "000". Selecting that entry hides the approved mt2
 * and keeps mt1 with its vehicle line.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.repair.RepairAndMaintenanceActivity;

import org.junit.Test;

public class OrderListTest extends RepairHarness {

    @Test
    public void adminListsOrdersOfTheLastMonthByStatusTab() throws Exception {
        Activity home = loginAs("admin", "admin123");
        tab(home, R.id.item_manage, TabManageFragment.class).findViewById(R.id.fl_maintenance).performClick();
        Activity list = follow(home);
        assertEquals(RepairAndMaintenanceActivity.class, list.getClass());
        RecyclerView orders = list.findViewById(R.id.order_list);
        Spinner tabs = list.findViewById(R.id.spinner_order);
        waitFor("the orders", () -> tabs.getAdapter() != null && row(orders, R.id.order, "mt1") != null);
        // The count in the label must match the backend's orders of status "000", worked out by
        // count below.
        assertEquals("Pending approval (" + count("000") + ")", tabs.getAdapter().getItem(1));

        tabs.setSelection(1);
        // mt2 disappearing shows that the list was reloaded for the pending tab.
        waitFor("pending tab", () -> row(orders, R.id.order, "mt2") == null);
        assertNotNull(row(orders, R.id.order, "mt1"));
        // The vehicle line joins the plate and the type name, with the spacing shown.
        assertEquals("Vehicle FL-001   (Regular service)", ((TextView) row(orders, R.id.order, "mt1").findViewById(R.id.vehicle)).getText().toString());
    }

    /**
     * Counts backend orders whose Status equals the given one; the argument is the receiver of
     * equals, so records without a status count as not equal.
     */
    static long count(String status) {
        return backend.data.getJSONArray("maintenances").stream()
                .filter(o -> status.equals(((com.alibaba.fastjson.JSONObject) o).getString("Status"))).count();
    }
}
