/*
 * Checks that an approved order whose approval time lies in the future can't be closed. The
 * end-time row of the closing form shows an error, no close request reaches the backend, and the
 * status stays "101".
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;

import org.junit.Test;

public class CloseOrderRulesTest extends RepairHarness {

    @Test
    public void theRepairMustEndAfterItStarted() throws Exception {
        JSONObject agreed = order("mtC2", "101");
        // Approved for a start an hour from now, so ending now would end before the start.
        agreed.put("ApproveTime", System.currentTimeMillis() / 1000 + 3600);
        Activity home = loginAs("admin", "admin123");
        tab(home, R.id.item_manage, TabManageFragment.class).findViewById(R.id.fl_maintenance).performClick();
        Activity list = follow(home);
        RecyclerView orders = list.findViewById(R.id.order_list);
        waitFor("the order", () -> row(orders, R.id.order, "mtC2") != null);
        row(orders, R.id.order, "mtC2").findViewById(R.id.pick).performClick();
        Activity closing = follow(list);
        RecyclerView form = closing.findViewById(R.id.maintenance_info);
        // The closing form has 25 rows: index 24 holds the submit button and index 19 the end-time
        // field checked below.
        waitFor("the order's detail", () -> form.getAdapter() != null && rows(form).size() == 25);
        rows(form).get(24).findViewById(R.id.submit).performClick();
        TextInputLayout end = rows(form).get(19).findViewById(R.id.til_modify_content);
        assertEquals(closing.getString(R.string.remind_wrong_out_site_time), String.valueOf(end.getError()));
        // The backend logs each request as method and path, so a missing entry shows validation
        // stopped the close before sending.
        assertFalse(backend.calls.contains("PUT maintenance/close"));
        assertEquals("101", agreed.getString("Status"));
    }
}
