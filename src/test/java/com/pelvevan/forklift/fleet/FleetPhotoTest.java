/*
 * Drives the app from login through the fleet list to the add-fleet screen. It fills in the name,
 * remark, a picked manager and a picked photo, then saves. It then checks the backend's stored
 * fleet record and the bytes stored under the photo's S3 key. Last, it waits for the reloaded list
 * to show the picture. openFleets is the shared entry path that FleetTest also uses.
 */
package com.pelvevan.forklift.fleet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.Photos;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabMeAdminFragment;
import com.pelvevan.forklift.management.fleet.AddFleetActivity;
import com.pelvevan.forklift.management.fleet.FleetListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

/** On a phone-sized screen, where all rows of the add screen are on screen. */
@Config(qualifiers = "w411dp-h891dp")
public class FleetPhotoTest extends Harness {

    /**
     * Reads the Id of the first entry in the fleet's FleetManager array, so the fleet must carry
     * at least one manager.
     */
    static String managerId(JSONObject fleet) {
        return fleet.getJSONArray("FleetManager").getJSONObject(0).getString("Id");
    }

    /** Home → Me tab → fleet row: the fleet list. */
    static FleetListActivity openFleets() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        home.findViewById(R.id.item_me).performClick();
        // Keeps the last TabMeAdminFragment attached after the Me tab click. The click on the
        // fleet row below needs it to be found, or me stays null.
        Fragment me = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMeAdminFragment) {
                me = f;
            }
        }
        me.getView().findViewById(R.id.fl_fleet_container).performClick();
        FleetListActivity list = (FleetListActivity) follow(home);
        // The adapter is only set once the fleet list has loaded, so a non-null adapter means the
        // rows can be searched.
        waitFor("fleets", () -> ((ListView) list.findViewById(R.id.lv_fleets)).getAdapter() != null);
        return list;
    }

    @Test
    public void addFleetWithRemarkManagerAndPickedPhotoUploadsItAndListShowsIt() throws Exception {
        FleetListActivity list = openFleets();
        list.findViewById(R.id.img_add).performClick();
        AddFleetActivity add = (AddFleetActivity) follow(list);
        // Rows are addressed by position. Child 0 holds the name input, 2 the manager picker, 3
        // the photo picker and 4 the remark. getChildAt only sees laid-out rows, so all five must
        // be on screen.
        RecyclerView rows = add.findViewById(R.id.vehicle_info_list);
        ((EditText) rows.getChildAt(0).findViewById(R.id.input)).setText("PhotoFleet");
        ((EditText) rows.getChildAt(4).findViewById(R.id.remark)).setText("Night shifts");
        rows.getChildAt(2).findViewById(R.id.add).performClick();
        Activity managers = follow(add);
        ListView users = managers.findViewById(R.id.vl_list);
        // Waits for at least one user, then clicks each row whose name is Max Manager.
        waitFor("users", () -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            if ("Max Manager".equals(((com.pelvevan.forklift.bean.UserBean) users.getAdapter().getItem(i)).getUserName())) {
                users.performItemClick(users.getChildAt(i), i, 0);
            }
        }
        managers.findViewById(R.id.tv_save).performClick();
        waitFor("picked", managers::isFinishing);
        // The manager picker's result is not delivered to the add screen by itself. Its result
        // code and intent are handed to the add screen against the request it started.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(managers).getResultCode(), shadowOf(managers).getResultIntent());
        rows.getChildAt(3).findViewById(R.id.add).performClick();
        // Photos builds a red picture file and passes it to the add screen through its pick and
        // output steps. The same file is later compared byte for byte with the upload.
        File picture = Photos.picture(Color.RED);
        Photos.pick(add, picture);
        Photos.output(add, picture);
        add.findViewById(R.id.tv_save).performClick();
        waitFor("saved", add::isFinishing);

        JSONObject fleet = null;
        // Keeps the last stored fleet named PhotoFleet; the assertNotNull below fails if none was
        // saved.
        for (Object o : backend.data.getJSONArray("fleets")) {
            if ("PhotoFleet".equals(((JSONObject) o).getString("FleetName"))) {
                fleet = (JSONObject) o;
            }
        }
        assertNotNull(fleet);
        assertEquals("Night shifts", fleet.getString("Remark"));
        // um1 is expected to be the backend's id for the picked Max Manager.
        assertEquals("um1", managerId(fleet));
        String key = fleet.getString("PicPath");
        assertTrue(key, key.endsWith("photo.jpg"));
        // The object is looked up under the bucket prefix plus the stored key, and must equal the
        // picked file exactly.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.s3.objects.get("pelvevan-photos/" + key).bytes);

        // The list reloads on the add and shows the picture it reads back from S3.
        ListView fleets = list.findViewById(R.id.lv_fleets);
        // Polls the list's laid-out rows until one shows a BitmapDrawable whose bitmap is 8 pixels
        // wide; any other drawable keeps the wait going.
        waitFor("picture in list", () -> {
            for (int i = 0; i < fleets.getChildCount(); i++) {
                ImageView pic = fleets.getChildAt(i).findViewById(R.id.fleet_image);
                if (pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 8) {
                    return true;
                }
            }
            return false;
        });
    }
}
