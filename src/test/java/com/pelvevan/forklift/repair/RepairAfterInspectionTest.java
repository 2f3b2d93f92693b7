/*
 * Drives a driver's repair filing from start to finish against the fake backend. It opens the
 * maintenance form with the extras for vehicle v2, picks a repair item and attaches a gallery
 * photo, which is uploaded to the fake storage at once. It then submits past the duplicate
 * warning, checks the order the backend holds, and reopens that order from the driver's records to
 * see the photo read back. Each step waits for the screen's state before the next, because rows,
 * uploads and attachments all arrive asynchronously.
 */
package com.pelvevan.forklift.repair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Photos;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabMeDriverFragment;
import com.pelvevan.forklift.management.repair.AddMaintenanceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Extends the repair harness, which forces a very tall screen so that every form row stays laid
 * out. This keeps the row indices used below, 0 to 11, pointing at the same rows.
 */
public class RepairAfterInspectionTest extends RepairHarness {

    @Test
    public void driverFilesTheRepairForTheInspectedVehicle() throws Exception {
        // The home activity is kept, because the records tab is opened from it at the end of the
        // test.
        Activity home = loginAs("driver1", "driver123");
        // The extras the failed report's repair button hands over for FL-002.
        Intent intent = new Intent(home, AddMaintenanceActivity.class)
                .putExtra("VehicleId", "v2").putExtra("PlateNo", "FL-002").putExtra("FleetId", "f1")
                .putExtra("FleetName", "North fleet").putExtra("ModelId", "m1").putExtra("ModelName", "EFG 216")
                .putExtra("IsMaintenance", true);
        // The form is started directly with the extras rather than by tapping through a failed
        // report.
        Activity add = start(intent);
        RecyclerView form = add.findViewById(R.id.maintenance_list);
        // The row count and the model name are awaited together. Indexing rows before all 12
        // exist, or before the model is filled in, would read the wrong or empty rows.
        waitFor("the form with the vehicle and its model", () -> form.getAdapter() != null && rows(form).size() == 12
                && "EFG 216".equals(((TextView) rows(form).get(1).findViewById(R.id.tv_model_name)).getText().toString()));
        assertEquals("FL-002", ((TextView) rows(form).get(0).findViewById(R.id.modify_content)).getText().toString());
        assertEquals(add.getString(R.string.repair_type1), ((TextView) rows(form).get(2).findViewById(R.id.modify_content)).getText().toString());

        // Tapping the title of row 3 starts the item selector. `follow` returns the activity that
        // the form started.
        rows(form).get(3).findViewById(R.id.title).performClick();
        Activity select = follow(add);
        GridView repairs = select.findViewById(R.id.gridview1);
        // The fake backend offers exactly two repair items, and the first of them is expected to
        // be "Hydraulics".
        waitFor("the repair items", () -> repairs.getAdapter() != null && repairs.getChildCount() == 2);
        assertEquals("Hydraulics", repairs.getAdapter().getItem(0));
        // This selects the first item, and the order's Items is later expected to hold just
        // "Hydraulics".
        repairs.performItemClick(repairs.getChildAt(0), 0, 0);
        select.findViewById(R.id.tv_save).performClick();
        // The selector's result is handed back by hand, so the form sees the pick. Without this
        // step, row 3 would never show the chosen type.
        back(select, add);
        // The picked type is shown as "Breakdown repair", and the backend later records it as
        // TypeId mty2.
        waitFor("the picked type", () -> "Breakdown repair".equals(
                ((TextView) rows(form).get(3).findViewById(R.id.modify_content)).getText().toString()));

        // A photo from the gallery, cropped, goes up to storage at once.
        GridView photos = rows(form).get(3).findViewById(R.id.gridview);
        // Only the add tile is present at first, so the grid is expected to have one child.
        waitFor("the photo tile", () -> photos.getAdapter() != null && rows(form).size() == 12 && photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.add).performClick();
        File picture = Photos.picture(Color.BLUE);
        Photos.pick(add, picture);
        Photos.output(add, picture);
        // The upload happens as soon as the photo is chosen, well before submit, so exactly one
        // object sits in storage here.
        waitFor("the upload", () -> backend.s3.objects.size() == 1);

        ((EditText) rows(form).get(4).findViewById(R.id.remark)).setText("Brakes failed the inspection");
        // Row 11 is the last row of the form and holds the submit button.
        rows(form).get(11).findViewById(R.id.submit).performClick();
        // Submitting first raises a warning dialog. Nothing is filed until its confirm button is
        // pressed.
        waitFor("the duplicate warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the screen to close", add::isFinishing);

        JSONObject filed = null;
        // The order is found by its remark, because the maintenances list may also hold seeded
        // orders. If several match, the last one wins.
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
        // The order is copied to an effectively final local so the lambdas below can use it.
        JSONObject order = filed;
        // The lambda rereads the live backend object, because attachments are added to the order
        // after it has been created.
        waitFor("the photo attached", () -> order.getJSONArray("AttachFiles") != null);
        String key = order.getJSONArray("AttachFiles").getJSONObject(0).getString("Key");
        assertTrue(key, key.startsWith("maintenance/"));
        // The storage key is the bucket prefix plus the attachment key. The stored bytes must
        // equal the picked file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.s3.objects.get("pelvevan-photos/" + key).bytes);

        // My repair records list it; its detail shows the photo read back from storage.
        tab(home, R.id.item_me, TabMeDriverFragment.class).findViewById(R.id.fl_maintenance_container).performClick();
        // The click happens inside the fragment hosted by home, so the records list is followed
        // from home.
        Activity list = follow(home);
        RecyclerView orders = list.findViewById(R.id.order_list);
        // The row is matched by the order's id shown in its order text view.
        waitFor("the new order", () -> row(orders, R.id.order, order.getString("Id")) != null);
        row(orders, R.id.order, order.getString("Id")).performClick();
        Activity detail = follow(list);
        RecyclerView info = detail.findViewById(R.id.maintenance_info);
        // In the detail list the photo grid sits in row 10, so more than 10 rows must exist before
        // that index is read.
        waitFor("the photo", () -> info.getAdapter() != null && rows(info).size() > 10
                && ((GridView) rows(info).get(10).findViewById(R.id.gridview)).getAdapter() != null);
        GridView shown = rows(info).get(10).findViewById(R.id.gridview);
        assertEquals(1, shown.getAdapter().getCount());
        // Passing a null convert view makes the adapter build a fresh tile. The drawable's bitmap
        // is checked, not just the tile count, so the tile is shown to carry a decoded image.
        android.widget.ImageView photo = shown.getAdapter().getView(0, null, shown).findViewById(R.id.add);
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}
