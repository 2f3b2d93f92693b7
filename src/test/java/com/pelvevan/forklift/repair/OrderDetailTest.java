/*
 * Opens the closed order mt4 from the admin's list and checks that the detail screen shows its
 * vehicle, model, fleet, type, items, approval and closing values. More than 26 rows show that the
 * detail was built in full.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.repair.ShowMaintenanceDetailActivity;

import org.junit.Test;

public class OrderDetailTest extends RepairHarness {

    @Test
    public void tappingAnOrderShowsItsItemsApprovalAndClosing() throws Exception {
        Activity home = loginAs("admin", "admin123");
        tab(home, R.id.item_manage, TabManageFragment.class).findViewById(R.id.fl_maintenance).performClick();
        Activity list = follow(home);
        RecyclerView orders = list.findViewById(R.id.order_list);
        waitFor("the closed order", () -> row(orders, R.id.order, "mt4") != null);
        row(orders, R.id.order, "mt4").performClick();
        Activity detail = follow(list);
        assertEquals(ShowMaintenanceDetailActivity.class, detail.getClass());
        RecyclerView info = detail.findViewById(R.id.maintenance_info);
        waitFor("the detail", () -> info.getAdapter() != null && rows(info).size() > 26);
        String shown = texts(info);
        for (String want : new String[]{"FL-002", "EFG 216", "North fleet", "Regular service", "Oil change", "Brake check",
                "Eve Engineer", "Yes", "Done"}) {
            // Each value must be followed by a line break or a space, so a value found only as the
            // start of a longer word doesn't count.
            assertTrue(want + " in " + shown, shown.contains(want + "\n") || shown.contains(want + " "));
        }
    }
}
