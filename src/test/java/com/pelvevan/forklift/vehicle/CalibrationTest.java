/*
 * Drives camera calibration for vehicle FL-004, whose device is d4. The path runs from the vehicle
 * screen's row to the camera choice screen, through the height and boundary dialogs for the front
 * camera, and on to a calibration screen connected over WebRTC. Assertions read the backend's
 * device record, the channel names and viewer URLs recorded on Kvs, and the messages recorded as
 * sent on DataChannel. Device replies are fed in on a data channel opened from the app's peer.
 * chooseCamera and connect are called in that order. Each test that connects first empties the
 * shared sent-message list, so lastSent sees only its own commands.
 */
package com.pelvevan.forklift.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.management.vehicle.VehicleInfoActivity;
import com.pelvevan.forklift.management.vehicle.calibration.CalibrationActivity;
import com.pelvevan.forklift.management.vehicle.calibration.ChoseCalibrationCameraActivity;

import backend.Kvs;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * The very tall screen lets long lists lay out rows far down, so rows are found by position
 * without scrolling.
 */
@Config(qualifiers = "w400dp-h4000dp")
public class CalibrationTest extends Harness {

    static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCamerasCalibratedStateAndStartsCalibratingThePickedOne() throws Exception {
        VehicleInfoActivity info = VehicleTest.openVehicle("FL-004");
        View calibration = VehicleTest.row(info, 0).findViewById(R.id.ll_calibration);
        assertEquals(View.VISIBLE, calibration.getVisibility());
        calibration.performClick();
        ChoseCalibrationCameraActivity chose = (ChoseCalibrationCameraActivity) follow(info);
        // The statuses arrive after the screen opens; a non-empty driver status is taken as the
        // sign that all three are filled in.
        waitFor("states", () -> text(chose, R.id.tv_driver_cam_status).length() > 0);
        assertEquals(chose.getString(R.string.calibrated), text(chose, R.id.tv_driver_cam_status));
        assertEquals(chose.getString(R.string.uncalibrated), text(chose, R.id.tv_front_cam_status));
        assertEquals(chose.getString(R.string.calibrated), text(chose, R.id.tv_rear_cam_status));

        chose.findViewById(R.id.driver_cam_bg).performClick();
        // Taking the intent removes it from the queue; this test stops there and never starts the
        // calibration screen.
        Intent next = shadowOf(chose).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d4", next.getStringExtra("deviceId"));
        assertEquals(0, next.getIntExtra("cam_id", -1));
    }

    /** The vehicle FL-004's camera choice screen, opened from its row on the vehicle screen. */
    static ChoseCalibrationCameraActivity chooseCamera() throws Exception {
        VehicleInfoActivity info = VehicleTest.openVehicle("FL-004");
        VehicleTest.row(info, 0).findViewById(R.id.ll_calibration).performClick();
        return (ChoseCalibrationCameraActivity) follow(info);
    }

    /** The calibration screen the choice screen started, once it is connected to the device. */
    static ActivityController<CalibrationActivity> connect(ChoseCalibrationCameraActivity chose) {
        // Consumes the intent the choice screen started last, so it must follow the tap or dialog
        // that starts calibration. setup runs the screen through create, start and resume. The
        // tips view turning visible is the sign that it has connected.
        Intent next = shadowOf(chose).getNextStartedActivity();
        ActivityController<CalibrationActivity> screen = Robolectric.buildActivity(CalibrationActivity.class, next).setup();
        waitFor("connected", () -> screen.get().findViewById(R.id.calibration_tips).getVisibility() == View.VISIBLE);
        return screen;
    }

    static void pick(Dialog dialog, int listId, int position) {
        ListView list = dialog.findViewById(listId);
        // A null view and id 0 are enough for the list to run its item click listener for that
        // position.
        list.performItemClick(null, position, 0);
    }

    static JSONObject device(String id) {
        // Finds the device by Id in the backend's data and returns the live object; get throws
        // NoSuchElementException when no device has that Id.
        return backend.data.getJSONArray("devices").stream().map(JSONObject.class::cast)
                .filter(d -> id.equals(d.getString("Id"))).findFirst().get();
    }

    /** The app's peer connection: the last one that made an offer. */
    static PeerConnection appPeer() {
        PeerConnection app = null;
        // Of every recorded peer connection, the last one holding a local offer wins; the result
        // is null if none has offered yet.
        for (PeerConnection p : PeerConnection.created) {
            if (p.getLocalDescription() != null && p.getLocalDescription().type == SessionDescription.Type.OFFER) {
                app = p;
            }
        }
        return app;
    }

    static JSONObject lastSent() {
        // Throws if nothing has been sent since the list was last cleared.
        return JSON.parseObject(DataChannel.sentMessages.get(DataChannel.sentMessages.size() - 1));
    }

    @Test
    public void calibratesTheFrontCameraWithThePickedValuesOverTheDevicesChannel() throws Exception {
        // Empties the shared record of sent messages, so lastSent and the asserts see only this
        // test's commands.
        DataChannel.sentMessages.clear();
        ChoseCalibrationCameraActivity chose = chooseCamera();
        chose.findViewById(R.id.front_cam_bg).performClick();
        // The front camera first shows a dialog; its ok leads to the height list picked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The picks at positions 1, 2 and 0 of the height list and the two boundary lists come
        // back in the sent command as height 200, danger 250 and warning 350.
        pick(ShadowDialog.getLatestDialog(), R.id.camera_height_list, 1);
        Dialog boundaries = ShadowDialog.getLatestDialog();
        boundaries.findViewById(R.id.boundary1).performClick();
        pick(boundaries, R.id.boundary_list1, 2);
        // The second boundary has to be added before it can be picked, which is what makes
        // boundary_count 2.
        boundaries.findViewById(R.id.add_boundary2).performClick();
        boundaries.findViewById(R.id.boundary2).performClick();
        pick(boundaries, R.id.boundary_list2, 0);
        boundaries.findViewById(R.id.next).performClick();
        // Next starts the calibration screen, and connect then takes its intent.
        CalibrationActivity screen = connect(chose).get();

        JSONObject device = device("d4");
        assertEquals("on", device.getString("Calibration"));
        assertEquals("[{\"Id\":\"0\"}]", device.getString("CalibrationCameras"));
        assertEquals("calibration-d4", Kvs.described.get(0));
        assertTrue(Kvs.viewers.values().iterator().next().contains(
                "X-Amz-ChannelARN=" + Kvs.channels.get("calibration-d4").replace(":", "%3A").replace("/", "%2F")));
        assertEquals(screen.getString(R.string.cali_title, screen.getString(R.string.express)), text(screen, R.id.title));

        // ok_img sends the calibration command carrying the picked values.
        screen.findViewById(R.id.ok_img).performClick();
        JSONObject sent = lastSent();
        assertEquals("CONTROL", sent.getString("cmd"));
        assertEquals("dmodexp", sent.getString("type"));
        assertEquals("front", sent.getString("cam"));
        assertEquals(2, sent.getIntValue("boundary_count"));
        assertEquals(200, sent.getIntValue("height"));
        assertEquals(250, sent.getIntValue("danger"));
        assertEquals(350, sent.getIntValue("warning"));
        assertEquals(false, sent.getBoolean("reset"));

        // The device reports the result on a channel it opens to the screen.
        DataChannel fromDevice = appPeer().openRemoteDataChannel("device");
        // A reply with ret 1 shows the error tip and leaves the screen open; the reply with ret 0
        // that follows closes it with the success toast.
        fromDevice.receive("{\"cmd\":\"dmodexp\",\"ret\":1}".getBytes(StandardCharsets.UTF_8));
        waitFor("failure shown", () -> text(screen, R.id.calibration_tips).equals(screen.getString(R.string.cali_error)));
        fromDevice.receive("{\"cmd\":\"dmodexp\",\"ret\":0}".getBytes(StandardCharsets.UTF_8));
        waitFor("closed on success", screen::isFinishing);
        assertEquals(screen.getString(R.string.cali_success), ShadowToast.getTextOfLatestToast());
        // The device records it: FL-004's front camera (bit 0) is calibrated beside its rear one.
        assertEquals(3, VehicleTest.vehicleWithPlate("FL-004").getIntValue("PDCalibrated"));
    }

    @Test
    public void aFaceInTheTargetConfirmedEndsDmsCalibrationAndClosesTheScreen() throws Exception {
        DataChannel.sentMessages.clear();
        ChoseCalibrationCameraActivity chose = chooseCamera();
        chose.findViewById(R.id.driver_cam_bg).performClick();
        CalibrationActivity screen = connect(chose).get();
        ImageView target = screen.findViewById(R.id.dms_target);
        // The device reports a face box on its own channel; the target image turning green is the
        // sign that the face was judged inside it.
        appPeer().openRemoteDataChannel("device").receive("{\"cmd\":\"CAMCAL\",\"face\":[490,495,20,10]}".getBytes(StandardCharsets.UTF_8));
        waitFor("face in the target", () -> shadowOf(target.getDrawable()).getCreatedFromResId() == R.drawable.dms_target_green);
        // Confirming sends the dms command and finishes the screen at once, without waiting for a
        // reply.
        screen.findViewById(R.id.ok_img).performClick();
        assertEquals("dms", lastSent().getString("type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheScreenTurnsCalibrationOffAndClosesTheConnection() throws Exception {
        DataChannel.sentMessages.clear();
        ChoseCalibrationCameraActivity chose = chooseCamera();
        chose.findViewById(R.id.driver_cam_bg).performClick();
        ActivityController<CalibrationActivity> screen = connect(chose);
        // Connecting to the driver camera sends center_dms_start without any tap.
        assertEquals("center_dms_start", lastSent().getString("type"));

        screen.get().findViewById(R.id.back).performClick();
        assertEquals("center_dms_cancel", lastSent().getString("type"));
        assertTrue(screen.get().isFinishing());
        // Robolectric does not run the lifecycle on finish, so the controller takes the screen to
        // destroy; the waits below then check the cleanup that follows.
        screen.pause().stop().destroy();
        // The same device object is read again inside the wait, so the wait ends only if the
        // backend changes this instance in place.
        JSONObject device = device("d4");
        waitFor("calibration off", () -> "off".equals(device.getString("Calibration")));
        waitFor("signalling closed", Kvs.viewers::isEmpty);
        // Some message received by the notify side must contain both the unsubscribe key and the
        // word calibration.
        waitFor("unsubscribed", () -> backend.notify.received.stream().anyMatch(m -> m.contains("\"unsubscribe\"") && m.contains("calibration")));
    }
}
