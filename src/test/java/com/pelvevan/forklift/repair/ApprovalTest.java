/*
 * Drives an admin through both approval routes for repair orders and checks the backend records
 * the app writes. Two pending orders are seeded. The first is approved from the order list, whose
 * row button opens the approval-handle screen. The second is rejected with the row button on the
 * approval screen. Both go through the remark dialog that answer fills and confirms. photos reads
 * the photo grid of the detail row at position 10, which is rebound to check that the grid is
 * rebuilt holding one photo. A last reload checks that the shown rows change only once the new
 * list is set.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.repair.ApprovalHandleActivity;
import com.pelvevan.forklift.management.repair.ShowApprovalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ApprovalTest extends RepairHarness {

    @Test
    public void adminApprovesFromTheListAndRejectsFromTheApprovalScreen() throws Exception {
        // The returned object is the record the app's save updates, since its Status is read back
        // later. The first order alone gets one attached file, so its detail row has exactly one
        // photo.
        JSONObject first = order("mtA1", "000");
        first.put("AttachFiles", com.alibaba.fastjson.JSON.parseArray("[{\"Key\":\"maintenance/mtA1.jpg\"}]"));
        JSONObject second = order("mtA2", "000");
        Activity home = loginAs("admin", "admin123");
        android.view.View manage = tab(home, R.id.item_manage, TabManageFragment.class);

        // From the order list: the row's approval button opens the approval screen.
        manage.findViewById(R.id.fl_maintenance).performClick();
        Activity list = follow(home);
        RecyclerView orders = list.findViewById(R.id.order_list);
        waitFor("the order", () -> row(orders, R.id.order, "mtA1") != null);
        row(orders, R.id.order, "mtA1").findViewById(R.id.pick).performClick();
        Activity handle = follow(list);
        assertEquals(ApprovalHandleActivity.class, handle.getClass());
        waitFor("the agree button", () -> handle.findViewById(R.id.agree) != null);
        // The detail row shows the one photo, and again only it once the row is bound anew.
        RecyclerView info = handle.findViewById(R.id.maintenance_info);
        waitFor("the photo", () -> photos(info) != null);
        android.widget.ListAdapter before = photos(info);
        // Rebinding position 10 makes the adapter rebuild the photo grid. The wait compares
        // identity with the earlier adapter, so it passes only once a new one is set. The count of
        // 1 then shows the photo list was not filled twice.
        info.getAdapter().notifyItemChanged(10);
        waitFor("the photo shown again", () -> photos(info) != null && photos(info) != before);
        assertEquals(1, photos(info).getCount());
        handle.findViewById(R.id.agree).performClick();
        answer("Fix it today");
        // Finishing the screen marks the save as done; status "101" and the remark are then read
        // from the same record, and the list row must show the agreed label.
        waitFor("the approval to be saved", handle::isFinishing);
        assertEquals("101", first.getString("Status"));
        assertEquals("Fix it today", first.getString("ApproveRemark"));
        back(handle, list);
        waitFor("the row approved", () -> list.getString(R.string.agreed).equals(
                ((TextView) row(orders, R.id.order, "mtA1").findViewById(R.id.state)).getText().toString()));

        // From the approval screen: the row's own reject button.
        manage.findViewById(R.id.fl_approval).performClick();
        Activity approval = follow(home);
        assertEquals(ShowApprovalActivity.class, approval.getClass());
        RecyclerView pending = approval.findViewById(R.id.order_list);
        waitFor("the pending order", () -> row(pending, R.id.order, "mtA2") != null);
        row(pending, R.id.order, "mtA2").findViewById(R.id.reject).performClick();
        answer("Not needed");
        // Status "102" is what the rejected order must reach; the wait polls the seeded record
        // until the save lands.
        waitFor("the rejection to be saved", () -> "102".equals(second.getString("Status")));
        assertEquals("Not needed", second.getString("ApproveRemark"));
        // The screen's own reject control, not the row's, switches to the rejected list, where the
        // just-rejected mtA2 must show again.
        approval.findViewById(R.id.reject).performClick();
        waitFor("the rejected tab", () -> row(pending, R.id.order, "mtA2") != null);

        // A reload leaves the shown rows alone until the main thread sets the new ones.
        order("mtA3", "102");
        // A third order with status "102" gives the reloaded rejected list one more row; the row
        // count is taken before the refresh.
        int shown = pending.getAdapter().getItemCount();
        approval.findViewById(R.id.tv_refresh).performClick();
        // The fixed one-second sleep leaves the background load time to run; an unchanged count
        // shows the adapter was not cleared or replaced before the main thread sets the new rows.
        Thread.sleep(1000);
        assertEquals(shown, pending.getAdapter().getItemCount());
        waitFor("the reloaded tab", () -> row(pending, R.id.order, "mtA3") != null);
    }

    /** The photos the laid out detail row (position 10) of the approval screen shows, or null. */
    static android.widget.ListAdapter photos(RecyclerView info) {
        // The result of rows is dropped; the call comes before findViewByPosition, which finds a
        // row only while it is laid out and otherwise yields null.
        rows(info);
        android.view.View detail = info.getLayoutManager().findViewByPosition(10);
        return detail == null ? null : ((android.widget.GridView) detail.findViewById(R.id.gridview)).getAdapter();
    }

    /** Types the remark into the approval dialog and confirms it. */
    static void answer(String remark) {
        // Waiting for the newest dialog to be showing keeps the remark from going into a dialog
        // left over from an earlier step.
        waitFor("the remark dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remark)).setText(remark);
        dialog.findViewById(R.id.confirm).performClick();
    }
}
