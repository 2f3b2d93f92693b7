/*
 * Walks the add-order form through three refusals for vehicle v9, whose model id "gone" matches no
 * model. Submitting with no item puts an error on the item row and sends nothing. The type screen
 * refuses to save with nothing selected, shows a reminder and stays open. With a typed item, the
 * backend refuses the unknown model and its message shows. Once the vehicle is removed from the
 * backend, the check before sending reports it deleted. After each refusal the order count stays
 * as it was at the start.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.management.repair.AddMaintenanceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FileOrderRulesTest extends RepairHarness {

    @Test
    public void aRepairNeedsItemsAnExistingVehicleAndAKnownModel() throws Exception {
        JSONObject vehicle = new JSONObject();
        vehicle.put("Id", "v9");
        vehicle.put("PlateNo", "FL-009");
        // The stored model id matches nothing, so the backend refuses the add, while the intent
        // passes m1, which the form uses for the model name shown in row 1.
        vehicle.put("ModelId", "gone");
        vehicle.put("FleetId", "f1");
        backend.data.getJSONArray("vehicles").add(vehicle);
        // Baseline count; each refusal below is checked by the list not having grown.
        int orders = backend.data.getJSONArray("maintenances").size();
        loginAs("driver1", "driver123");
        Activity add = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddMaintenanceActivity.class)
                .putExtra("VehicleId", "v9").putExtra("PlateNo", "FL-009").putExtra("ModelId", "m1").putExtra("IsMaintenance", true));
        RecyclerView form = add.findViewById(R.id.maintenance_list);
        // The form has 12 rows: row 1 shows the model name, row 3 the repair items, row 11 the
        // submit button.
        waitFor("the form", () -> form.getAdapter() != null && rows(form).size() == 12
                && "EFG 216".equals(((TextView) rows(form).get(1).findViewById(R.id.tv_model_name)).getText().toString()));

        // No repair item picked or typed: the item row says so and nothing is sent.
        rows(form).get(11).findViewById(R.id.submit).performClick();
        TextInputLayout items = rows(form).get(3).findViewById(R.id.til_modify_content);
        assertEquals(add.getString(R.string.hint_maintenance_items), String.valueOf(items.getError()));
        // The backend logs each request as method and path, so a missing add entry means nothing
        // was sent.
        assertEquals(false, backend.calls.contains("PUT maintenance/add"));

        // The type screen keeps asking until an item is picked.
        rows(form).get(3).findViewById(R.id.title).performClick();
        Activity select = follow(add);
        android.widget.GridView repairs = select.findViewById(R.id.gridview1);
        // Two items in the replace grid and none picked, so saving must be refused.
        waitFor("the repair items", () -> repairs.getAdapter() != null && repairs.getChildCount() == 2);
        select.findViewById(R.id.tv_save).performClick();
        waitFor("the reminder", () -> ShadowToast.showedToast(add.getString(R.string.remind_to_select)));
        assertEquals(false, select.isFinishing());

        // With an item typed, the backend refuses the vehicle's unknown model; the code's message shows.
        waitFor("the repair type", () -> rows(form).get(3).findViewById(R.id.others).getVisibility() == android.view.View.VISIBLE
                && rows(form).get(3).findViewById(R.id.detail2).getVisibility() == android.view.View.VISIBLE);
        ((EditText) rows(form).get(3).findViewById(R.id.others)).setText("Seat belt");
        rows(form).get(11).findViewById(R.id.submit).performClick();
        waitFor("the refusal", () -> ShadowToast.showedToast(add.getString(R.string.vehicle_model_error_please_check)));
        assertEquals(orders, backend.data.getJSONArray("maintenances").size());

        // The vehicle deleted meanwhile: the check before sending reports it.
        backend.data.getJSONArray("vehicles").remove(vehicle);
        rows(form).get(11).findViewById(R.id.submit).performClick();
        waitFor("the deleted vehicle", () -> ShadowToast.showedToast(add.getString(R.string.vehicle_deleted_already)));
        assertEquals(orders, backend.data.getJSONArray("maintenances").size());
    }
}
