/*
 * Follows an admin closing an approved ("101") order and checks every field the close writes back.
 * The approval time is set one hour in the past, so the start time stored must equal it and the
 * end time, taken at submission, must come after it. Rows of the 25-row form are filled at fixed
 * indices and submitted. The record must then hold status "201" and the typed values, and the list
 * row must show the closed label.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.repair.CloseMaintenanceActivity;

import org.junit.Test;

import java.util.List;

public class CloseOrderTest extends RepairHarness {

    @Test
    public void adminClosesAnAgreedOrder() throws Exception {
        JSONObject agreed = order("mtC1", "101");
        // Seconds, one hour ago: if now is 1000003600, this is 1000000000, which must come back
        // unchanged as TimestampFrom.
        long approved = System.currentTimeMillis() / 1000 - 3600;
        agreed.put("ApproveTime", approved);
        Activity home = loginAs("admin", "admin123");
        tab(home, R.id.item_manage, TabManageFragment.class).findViewById(R.id.fl_maintenance).performClick();
        Activity list = follow(home);
        RecyclerView orders = list.findViewById(R.id.order_list);
        waitFor("the order", () -> row(orders, R.id.order, "mtC1") != null);
        TextView close = row(orders, R.id.order, "mtC1").findViewById(R.id.pick);
        // For an agreed order the row's action button reads the close label, which is why the same
        // pick id opens the closing screen here.
        assertEquals(list.getString(R.string.close), close.getText().toString());
        close.performClick();
        Activity closing = follow(list);
        assertEquals(CloseMaintenanceActivity.class, closing.getClass());
        RecyclerView form = closing.findViewById(R.id.maintenance_info);
        waitFor("the order's detail", () -> form.getAdapter() != null && rows(form).size() == 25);
        List<View> rows = rows(form);
        // Row 0 shows the seeded vehicle's plate, confirming the form was built for this order.
        assertEquals("FL-001", ((TextView) rows.get(0).findViewById(R.id.info)).getText().toString());
        ((EditText) rows.get(20).findViewById(R.id.input)).setText("3.5");
        ((EditText) rows.get(21).findViewById(R.id.input)).setText("120");
        ((EditText) rows.get(22).findViewById(R.id.input)).setText("Eve Engineer");
        ((EditText) rows.get(23).findViewById(R.id.input)).setText("New hose fitted");
        // Rows 20 to 23 were just given working hours, cost, engineer and remark, the values
        // asserted once the save finishes.
        rows.get(24).findViewById(R.id.submit).performClick();
        waitFor("the close to be saved", closing::isFinishing);

        assertEquals("201", agreed.getString("Status"));
        assertEquals(approved, agreed.getLongValue("TimestampFrom"));
        // The end time depends on the clock at submission, so it is only checked to be later than
        // the start.
        assertTrue(agreed.getLongValue("TimestampTo") > approved);
        assertEquals("3.5", agreed.getString("WorkingHours"));
        assertEquals("120", agreed.getString("Cost"));
        assertEquals("Eve Engineer", agreed.getString("Engineer"));
        assertEquals("New hose fitted", agreed.getString("CloseRemark"));
        back(closing, list);
        waitFor("the row closed", () -> list.getString(R.string.closed).equals(
                ((TextView) row(orders, R.id.order, "mtC1").findViewById(R.id.state)).getText().toString()));
    }
}
