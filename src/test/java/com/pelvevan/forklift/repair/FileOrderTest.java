/*
 * Files a maintenance request as admin through the add form and checks the stored order and where
 * it shows. The form starts with the default type's two items. On the type screen the service item
 * is unticked, leaving only the oil change. The vehicle is switched to FL-002 in the vehicle
 * picker, and a remark and mileage are typed. Because that vehicle already has an open order this
 * month, the duplicate warning is confirmed. The new record is found by its remark, its vehicle,
 * type, items, mileage and creator are checked, and selecting the pending tab must list it.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.repair.AddMaintenanceActivity;
import com.pelvevan.forklift.management.repair.SelectMaintenanceTypeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class FileOrderTest extends RepairHarness {

    @Test
    public void adminFilesAMaintenanceRequestThatShowsAsPending() throws Exception {
        Activity home = loginAs("admin", "admin123");
        tab(home, R.id.item_manage, TabManageFragment.class).findViewById(R.id.fl_maintenance).performClick();
        Activity list = follow(home);
        list.findViewById(R.id.img_add).performClick();
        Activity add = follow(list);
        assertEquals(AddMaintenanceActivity.class, add.getClass());
        RecyclerView form = add.findViewById(R.id.maintenance_list);
        waitFor("the form with the default type's items", () -> form.getAdapter() != null && rows(form).size() == 12
                && ((GridView) rows(form).get(3).findViewById(R.id.gridview2)).getAdapter() != null);
        // detail1 lists the default type's picked items one per line, both picked at first.
        assertEquals("Oil change\nBrake check\n", texts(rows(form).get(3).findViewById(R.id.detail1)));

        // The type screen lists the type's items, all picked at first; the brake check is dropped.
        rows(form).get(3).findViewById(R.id.title).performClick();
        Activity select = follow(add);
        assertEquals(SelectMaintenanceTypeActivity.class, select.getClass());
        GridView replace = select.findViewById(R.id.gridview1);
        GridView service = select.findViewById(R.id.gridview2);
        // One child in the service grid: the brake check is the only service item of the type.
        waitFor("the type's items", () -> service.getAdapter() != null && service.getChildCount() == 1);
        assertEquals("Oil change", replace.getAdapter().getItem(0));
        assertEquals("Brake check", service.getAdapter().getItem(0));
        // Tapping the picked item unpicks it, so the stored items hold only the oil change.
        service.performItemClick(service.getChildAt(0), 0, 0);
        select.findViewById(R.id.tv_save).performClick();
        back(select, add);
        waitFor("the picked type", () -> "Regular service".equals(
                ((TextView) rows(form).get(3).findViewById(R.id.modify_content)).getText().toString()));

        // FL-002, picked from the vehicle list, comes with the model it shares with FL-001.
        waitFor("the first vehicle", () -> texts(rows(form).get(0)).contains("FL-001"));
        // Takes the permission-request intent the form started, so it is not mistaken for the
        // vehicle picker opened next.
        shadowOf(add).getNextStartedActivity(); // the form's permission request
        // The row's own view, inside the swipe layout, takes the tap.
        ((ViewGroup) rows(form).get(0).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content)).getChildAt(0).performClick();
        Activity vehicles = follow(add);
        ExpandableListView lv = vehicles.findViewById(R.id.drivers_sel);
        waitFor("the vehicles", () -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        lv.expandGroup(0);
        // Child 1 of group 0 is FL-002; performItemClick needs that child's flat position in the
        // expanded list, computed from its packed position.
        lv.performItemClick(lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv),
                lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        waitFor("FL-002 picked", vehicles::isFinishing);
        back(vehicles, add);

        ((EditText) rows(form).get(4).findViewById(R.id.remark)).setText("Leaks oil");
        ((EditText) rows(form).get(5).findViewById(R.id.input)).setText("1500");
        rows(form).get(11).findViewById(R.id.submit).performClick();
        // FL-002 already has an open order this month, so the code asks first.
        waitFor("the duplicate warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the warning files the order despite the open one.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the screen to close", add::isFinishing);

        JSONObject filed = null;
        // The remark is unique to this request, so it picks the new record out from the seeded
        // ones.
        for (Object o : backend.data.getJSONArray("maintenances")) {
            if ("Leaks oil".equals(((JSONObject) o).getString("Remark"))) {
                filed = (JSONObject) o;
            }
        }
        assertNotNull(filed);
        assertEquals("v2", filed.getString("VehicleId"));
        assertEquals("mty1", filed.getString("TypeId"));
        assertEquals(Arrays.asList("Oil change"), filed.getJSONArray("Items"));
        // The mileage, typed as text, must be stored as a number.
        assertEquals(1500, filed.getIntValue("Mileage"));
        assertEquals("Ann Admin", filed.getString("CreateUser"));

        back(add, list);
        RecyclerView orders = list.findViewById(R.id.order_list);
        Spinner tabs = list.findViewById(R.id.spinner_order);
        String id = filed.getString("Id");
        // Index 1 of the status spinner is the pending tab, whose label OrderListTest checks.
        tabs.setSelection(1);
        waitFor("the new order in the pending tab", () -> row(orders, R.id.order, id) != null);
    }
}
