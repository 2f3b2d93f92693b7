package com.pelvevan.forklift.vehicle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.management.vehicle.VehicleInfoActivity;
import com.pelvevan.forklift.management.vehicle.calibration.CalibrationActivity;
import com.pelvevan.forklift.management.vehicle.calibration.ChoseCalibrationCameraActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w400dp-h4000dp")
public class CalibrationTest extends Harness {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCamerasCalibratedStateAndStartsCalibratingThePickedOne() throws Exception {
        VehicleInfoActivity info = VehicleTest.openVehicle("FL-004");
        View calibration = VehicleTest.row(info, 0).findViewById(R.id.ll_calibration);
        assertEquals(View.VISIBLE, calibration.getVisibility());
        calibration.performClick();
        ChoseCalibrationCameraActivity chose = (ChoseCalibrationCameraActivity) follow(info);
        waitFor("states", () -> text(chose, R.id.tv_driver_cam_status).length() > 0);
        assertEquals(chose.getString(R.string.calibrated), text(chose, R.id.tv_driver_cam_status));
        assertEquals(chose.getString(R.string.uncalibrated), text(chose, R.id.tv_front_cam_status));
        assertEquals(chose.getString(R.string.calibrated), text(chose, R.id.tv_rear_cam_status));

        chose.findViewById(R.id.driver_cam_bg).performClick();
        Intent next = shadowOf(chose).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d4", next.getStringExtra("deviceId"));
        assertEquals(0, next.getIntExtra("cam_id", -1));
    }
}
