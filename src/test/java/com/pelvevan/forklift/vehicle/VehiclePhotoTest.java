/*
 * Adds vehicle FL-020 with a picture picked for it, then follows that picture to every place it
 * should land. It checks the backend record's PicPath key, the bytes stored in S3 under that key,
 * the list's row and the vehicle screen. The test picture is 8 pixels wide, and showsPicture uses
 * that width to tell it from other drawables.
 */
package com.pelvevan.forklift.vehicle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.Photos;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.bean.UpdateVehicleBean;
import com.pelvevan.forklift.management.vehicle.AddVehicleActivity;
import com.pelvevan.forklift.management.vehicle.VehicleInfoActivity;
import com.pelvevan.forklift.management.vehicle.VehicleListPresenterActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@Config(qualifiers = "w400dp-h4000dp")
public class VehiclePhotoTest extends Harness {

    /** Whether the image view shows the 8x8 test picture. */
    static boolean showsPicture(ImageView image) {
        // A missing view or a drawable that is not a bitmap counts as no picture.
        return image != null && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8;
    }

    @Test
    public void addVehicleWithPickedPhotoUploadsItAndListAndScreenShowIt() throws Exception {
        VehicleListPresenterActivity list = VehicleTest.openVehicleList("admin", "admin123");
        list.findViewById(R.id.img_add).performClick();
        AddVehicleActivity add = (AddVehicleActivity) follow(list);
        // Row 12 being laid out shows that the add screen's rows are ready.
        waitFor("rows", () -> VehicleTest.row(add, 12) != null);
        ((EditText) VehicleTest.row(add, 1).findViewById(R.id.input)).setText("FL-020");
        VehicleTest.pickModelAndDate(add);
        // The empty loop drains every queued started activity, so none is left over for the photo
        // steps that follow.
        while (shadowOf(add).getNextStartedActivity() != null) {
        }
        // Row 8's add button starts picking a photo.
        VehicleTest.row(add, 8).findViewById(R.id.add).performClick();
        File picture = Photos.picture(Color.RED);
        Photos.pick(add, picture);
        Photos.output(add, picture);
        // Save sends PicPath only once the upload has finished, as for a user who waits for it.
        Field bean = AddVehicleActivity.class.getDeclaredField("mUpdateVehicleBean");
        bean.setAccessible(true);
        waitFor("uploaded", () -> {
            try {
                return ((UpdateVehicleBean) bean.get(add)).getPicPath() != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so it is wrapped.
                throw new AssertionError(e);
            }
        });
        add.findViewById(R.id.tv_save).performClick();
        waitFor("saved", add::isFinishing);

        String key = VehicleTest.vehicleWithPlate("FL-020").getString("PicPath");
        assertTrue(key, key.startsWith("vehicle/") && key.endsWith("photo.jpg"));
        // The stored object, named by the bucket followed by the key, must hold exactly the
        // picture's bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.s3.objects.get("pelvevan-photos/" + key).bytes);

        // The list reloads on the add; the vehicle's screen shows the picture read back from S3.
        ExpandableListView lv = list.findViewById(R.id.vl_list);
        waitFor("new vehicle listed", () -> VehicleTest.shown(lv).endsWith(" FL-020"));
        // Scans only the rows currently laid out as children of the list.
        waitFor("picture in list", () -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (showsPicture(lv.getChildAt(i).findViewById(R.id.iv_image))) {
                    return true;
                }
            }
            return false;
        });
        // Opened from the same list, whose rows the earlier waits have already seen.
        VehicleInfoActivity info = VehicleTest.openVehicle(list, "FL-020");
        waitFor("picture on screen", () -> {
            View top = VehicleTest.row(info, 0);
            return showsPicture(top.findViewById(R.id.vehicle_image));
        });
    }
}
