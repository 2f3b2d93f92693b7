package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.management.repair.AddMaintenanceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class RepairAfterInspectionTest extends RepairHarness {

    @Test
    public void driverFilesTheRepairForTheInspectedVehicle() throws Exception {
        Activity home = loginAs("driver1", "driver123");
        // The extras the failed report's repair button hands over for FL-002.
        Intent intent = new Intent(home, AddMaintenanceActivity.class)
                .putExtra("VehicleId", "v2").putExtra("PlateNo", "FL-002").putExtra("FleetId", "f1")
                .putExtra("FleetName", "North fleet").putExtra("ModelId", "m1").putExtra("ModelName", "EFG 216")
                .putExtra("IsMaintenance", true);
        Activity add = start(intent);
        RecyclerView form = add.findViewById(R.id.maintenance_list);
        waitFor("the form with the vehicle and its model", () -> form.getAdapter() != null && rows(form).size() == 12
                && "EFG 216".equals(((TextView) rows(form).get(1).findViewById(R.id.tv_model_name)).getText().toString()));
        assertEquals("FL-002", ((TextView) rows(form).get(0).findViewById(R.id.modify_content)).getText().toString());
        assertEquals(add.getString(R.string.repair_type1), ((TextView) rows(form).get(2).findViewById(R.id.modify_content)).getText().toString());

        rows(form).get(3).findViewById(R.id.title).performClick();
        Activity select = follow(add);
        GridView repairs = select.findViewById(R.id.gridview1);
        waitFor("the repair items", () -> repairs.getAdapter() != null && repairs.getChildCount() == 2);
        assertEquals("Hydraulics", repairs.getAdapter().getItem(0));
        repairs.performItemClick(repairs.getChildAt(0), 0, 0);
        select.findViewById(R.id.tv_save).performClick();
        back(select, add);
        waitFor("the picked type", () -> "Breakdown repair".equals(
                ((TextView) rows(form).get(3).findViewById(R.id.modify_content)).getText().toString()));

        ((EditText) rows(form).get(4).findViewById(R.id.remark)).setText("Brakes failed the inspection");
        rows(form).get(11).findViewById(R.id.submit).performClick();
        waitFor("the duplicate warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the screen to close", add::isFinishing);

        JSONObject filed = null;
        for (Object o : backend.data.getJSONArray("maintenances")) {
            if ("Brakes failed the inspection".equals(((JSONObject) o).getString("Remark"))) {
                filed = (JSONObject) o;
            }
        }
        assertNotNull(filed);
        assertEquals("v2", filed.getString("VehicleId"));
        assertEquals(2, filed.getIntValue("Category"));
        assertEquals("mty2", filed.getString("TypeId"));
        assertEquals(Arrays.asList("Hydraulics"), filed.getJSONArray("Items"));
        assertEquals("000", filed.getString("Status"));
        assertEquals("Dan Driver", filed.getString("CreateUser"));
    }
}
