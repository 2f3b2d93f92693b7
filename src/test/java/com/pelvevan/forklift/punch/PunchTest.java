/*
 * Tests the driver's punch-in flow against the test backend. It covers the punch-in tab's QR code,
 * a vehicle's device reporting a scan, the status screen with its plate and vehicle change, the
 * step-by-step inspection and its report, and the drive tile for admins who drive. A scan is an
 * HTTP POST to the backend's stub/punch path carrying the QR code's P value and a vehicle id,
 * after which the status screen shows that vehicle. Helpers look up backend entries by id, wait
 * for dialogs by tag, and answer inspection items in template order. Where an item has a minimum
 * or maximum time, they move the main looper's clock forward.
 */
package com.pelvevan.forklift.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.DriveActivity;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.InspectActivity;
import com.pelvevan.forklift.PunchInStatusShowActivity;
import com.pelvevan.forklift.QrCodeActivity;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.dialog.BottomListSelectDialog;
import com.pelvevan.forklift.fragment.HomeAdminFragment;
import com.pelvevan.forklift.fragment.HomeDriverFragment;
import com.pelvevan.forklift.fragment.InspectingFragment;
import com.pelvevan.forklift.fragment.InspectionReportFragment;
import com.pelvevan.forklift.fragment.PunchInFragment;
import com.pelvevan.forklift.management.repair.AddMaintenanceActivity;
import com.pelvevan.forklift.zxing.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The driver's punch-in QR code, punch-in status and vehicle, pre-shift inspection and drive. */
public class PunchTest extends Harness {

    @Test
    public void punchInTabShowsANewQrCodeKeptForTheNextOpening() throws Exception {
        // P from the QR content is a punch-in id, and the backend already holds that punch-in for
        // u2.
        String p = qrCodeOf(loginAs("driver1", "driver123"));
        JSONObject punchIn = punchIn(p);
        assertEquals("u2", punchIn.getString("DriverId"));
        // The count lets the reopening after a fresh process show that no second punch-in was
        // created.
        int count = backend.data.getJSONArray("punchIns").size();

        freshProcess();
        assertEquals(p, qrCodeOf(loginAs("driver1", "driver123")));
        assertEquals(count, backend.data.getJSONArray("punchIns").size());
    }

    @Test
    public void statusShowsTheScanningVehicleAndChangesToAnotherPermittedOne() throws Exception {
        // The selector lists only vehicles with a device.
        JSONObject v2 = vehicle("v2");
        String device = v2.getString("DeviceId");
        if (device == null) {
            v2.put("DeviceId", "d-test-2");
        }
        try {
            Activity status = statusOnVehicle("v1");
            changeVehicle(status);
            // Confirming the clean drops VehicleId from u2's latest punch-in on the backend.
            waitFor("the punch-in freed from FL-001", () -> !lastPunchIn("u2").containsKey("VehicleId"));

            // No device scans again: when the countdown ends the permitted vehicles are offered.
            // A second passes, and the driver taps, only once the app has its answers, as each
            // comes within its 3 s.
            String change = status.getString(R.string.change_vehicle);
            // Each round idles the main looper, moving one second forward only once answered()
            // holds, so the countdown never runs ahead of the app's replies.
            waitFor("the vehicle selector", () -> {
                if (answered()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (answered() && change.equals(text(status, R.id.btn_change_vehicle))) {
                    // The restarted query went out with the clean and still saw FL-001: again.
                    changeVehicle(status);
                }
                // The loop ends once the bottom list selector is attached under its tag.
                return ((FragmentActivity) status).getSupportFragmentManager().findFragmentByTag(BottomListSelectDialog.TAG) != null;
            });
            ListView list = dialog(status, BottomListSelectDialog.TAG).requireDialog().findViewById(R.id.lv_items);
            int at = 0;
            // The adapter items are plate strings, so FL-002's position is found by comparing each
            // one.
            while (!"FL-002".equals(list.getAdapter().getItem(at))) {
                at++;
            }
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            // The inspect button becoming clickable marks FL-002 as loaded.
            waitFor("FL-002 ready to inspect", () -> status.findViewById(R.id.btn_inspect).isClickable());
            assertEquals("FL-002", text(status, R.id.tv_plate_number));
            status.findViewById(R.id.btn_inspect).performClick();
            JSONObject record = passAll((FragmentActivity) follow(status));
            // The record from the inspection opened here must name v2, the vehicle just chosen.
            assertEquals("v2", record.getString("VehicleId"));
        } finally {
            // Only a device id added above is removed, so a vehicle that already had one keeps it.
            if (device == null) {
                v2.remove("DeviceId");
            }
        }
    }

    @Test
    public void inspectionStepsThroughTheTemplateAndSubmitsTheRecord() throws Exception {
        Activity status = statusOnVehicle("v1");
        status.findViewById(R.id.btn_inspect).performClick();
        FragmentActivity inspect = (FragmentActivity) follow(status);
        assertTrue(inspect instanceof InspectActivity);

        // passAll answers every item as normal, so the record has Result "1" and every item has
        // IsPass "Y".
        JSONObject record = passAll(inspect);
        DialogFragment done = dialog(inspect, "AlertInspectionReport");
        assertEquals(inspect.getString(R.string.pass_inspection),
                ((TextView) done.requireDialog().findViewById(R.id.remind_title)).getText().toString());
        assertEquals("v1", record.getString("VehicleId"));
        assertEquals("u2", record.getString("DriverId"));
        assertEquals("1", record.getString("Result"));
        for (Object item : record.getJSONArray("Items")) {
            assertEquals("Y", ((JSONObject) item).getString("IsPass"));
        }
        // Once the record is stored, u2's latest punch-in no longer has a VehicleId.
        waitFor("the punch-in freed after the record", () -> !lastPunchIn("u2").containsKey("VehicleId"));

        // The report dialog's secondary button closes the inspection.
        done.requireDialog().findViewById(R.id.secondary_process).performClick();
        waitFor("the inspection closed", inspect::isFinishing);
    }

    @Test
    public void failedCriticalItemStopsInspectionAndOffersARepair() throws Exception {
        Activity status = statusOnVehicle("v1");
        status.findViewById(R.id.btn_inspect).performClick();
        FragmentActivity inspect = (FragmentActivity) follow(status);

        // Brakes, the first item, is answered abnormal, and confirming the item-failed dialog goes
        // straight to the report.
        fragment(inspect, InspectingFragment.class).requireView().findViewById(R.id.ret_abnormal).performClick();
        dialog(inspect, "InspectionItemFailed").requireDialog().findViewById(R.id.prefer_process).performClick();
        InspectionReportFragment report = fragment(inspect, InspectionReportFragment.class);
        // The size before submitting gives the index the new record will have.
        int records = backend.data.getJSONArray("inspectionRecords").size();
        report.requireView().findViewById(R.id.submit).performClick();
        DialogFragment failed = dialog(inspect, "AlertInspectionReport");
        assertEquals(inspect.getString(R.string.fail_to_pass_inspection),
                ((TextView) failed.requireDialog().findViewById(R.id.remind_title)).getText().toString());
        JSONObject record = backend.data.getJSONArray("inspectionRecords").getJSONObject(records);
        assertEquals("0", record.getString("Result"));
        // Only item 0 is checked, since it was the one answered abnormal, and Result "0" marks the
        // failed inspection.
        assertEquals("N", record.getJSONArray("Items").getJSONObject(0).getString("IsPass"));

        failed.requireDialog().findViewById(R.id.prefer_process).performClick();
        // The failed dialog's main button opens AddMaintenanceActivity as a maintenance for v1.
        Activity repair = follow(inspect);
        assertTrue(repair instanceof AddMaintenanceActivity);
        assertTrue(repair.getIntent().getBooleanExtra("IsMaintenance", false));
        assertEquals("v1", repair.getIntent().getStringExtra("VehicleId"));
    }

    @Test
    public void driveTileOfAnAdminWhoDrivesOpensThePunchInFlow() throws Exception {
        // driver1 used the phone before and was logged out: his punch-in code went with him.
        Activity driver = loginAs("driver1", "driver123");
        qrCodeOf(driver);
        // The logout is pushed only after the app has subscribed; follow then picks up the screen
        // the logout opens.
        waitFor("websocket subscribed", () -> !backend.notify.subscribers.isEmpty());
        backend.notify.push("logout", null, null);
        follow(driver);
        // The admindriver login is u3, as the punch-in's DriverId below confirms.
        FragmentActivity home = (FragmentActivity) loginAs("admindriver", "admin123");
        View tile = fragment(home, HomeAdminFragment.class).requireView().findViewById(R.id.ll_drive_container);
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        Activity drive = follow(home);
        assertTrue(drive instanceof DriveActivity);
        // The drive screen has its own punch-in tab, whose code refers to a punch-in for u3.
        assertEquals("u3", punchIn(qrCodeOf(drive)).getString("DriverId"));

        drive.findViewById(R.id.img_back).performClick();
        waitFor("drive closed", drive::isFinishing);
    }

    @Test
    public void itemTimesAreKeptAndAnIncompleteReportIsNotSubmitted() throws Exception {
        Activity status = statusOnVehicle("v1");
        status.findViewById(R.id.btn_inspect).performClick();
        FragmentActivity inspect = (FragmentActivity) follow(status);
        answer(inspect, R.id.ret_normal, "01 - Brakes");

        // Horn: the answers stay hidden for its 2 s minimum; left unanswered, it ends after 30 s.
        View horn = fragment(inspect, InspectingFragment.class).requireView();
        // During Horn's minimum time the result buttons stay hidden and the mask countdown shows
        // 2.
        assertEquals(View.GONE, horn.findViewById(R.id.result_container).getVisibility());
        assertTrue(((TextView) horn.findViewById(R.id.mask_counterdown)).getText().toString().contains("2"));
        // After 30 seconds Horn ends unanswered and Tyres becomes the current item.
        elapse(30);
        answer(inspect, R.id.ret_normal, "03 - Tyres");

        InspectionReportFragment report = fragment(inspect, InspectionReportFragment.class);
        String notInspected = inspect.getString(R.string.found_not_inspected_item);
        // Reaching the report with Horn skipped shows the not-inspected toast.
        waitFor("the not-inspected reminder", () -> notInspected.equals(ShadowToast.getTextOfLatestToast()));
        int records = backend.data.getJSONArray("inspectionRecords").size();
        // Clearing the toasts makes the next wait need a new toast rather than the earlier one.
        ShadowToast.reset();
        report.requireView().findViewById(R.id.submit).performClick();
        waitFor("the reminder again", () -> notInspected.equals(ShadowToast.getTextOfLatestToast()));
        // The record count is unchanged, so the incomplete report was not submitted.
        assertEquals(records, backend.data.getJSONArray("inspectionRecords").size());
    }

    @Test
    public void refusedRecordShowsTheBackendMessage() throws Exception {
        Activity status = statusOnVehicle("v1");
        status.findViewById(R.id.btn_inspect).performClick();
        FragmentActivity inspect = (FragmentActivity) follow(status);
        fragment(inspect, InspectingFragment.class).requireView().findViewById(R.id.ret_abnormal).performClick();
        dialog(inspect, "InspectionItemFailed").requireDialog().findViewById(R.id.prefer_process).performClick();
        InspectionReportFragment report = fragment(inspect, InspectionReportFragment.class);

        // The template is withdrawn while the driver inspects.
        JSONArray templates = backend.data.getJSONArray("inspectionTemplates");
        JSONObject template = find(templates, "Id", "t1");
        // Removing template t1 from the backend list makes the submit below be refused, and the
        // finally block re-adds it at index 0.
        templates.remove(template);
        try {
            report.requireView().findViewById(R.id.submit).performClick();
            // String.valueOf turns a missing toast into "null", so startsWith can run before any
            // toast exists.
            waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(inspect.getString(R.string.submit_failed)));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("no such inspection template"));
            // No report dialog is shown when the record is refused.
            assertEquals(null, inspect.getSupportFragmentManager().findFragmentByTag("AlertInspectionReport"));
        } finally {
            templates.add(0, template);
        }
    }

    @Test
    public void driveTileOnlyForAdminsWhoDriveAndUnpermittedDriverIsMarked() throws Exception {
        FragmentActivity admin = (FragmentActivity) loginAs("admin", "admin123");
        // A plain admin's home page hides the drive tile.
        assertEquals(View.GONE, fragment(admin, HomeAdminFragment.class).requireView().findViewById(R.id.ll_drive_container).getVisibility());

        freshProcess();
        FragmentActivity home = (FragmentActivity) loginAs("admindriver", "admin123");
        fragment(home, HomeAdminFragment.class).requireView().findViewById(R.id.ll_drive_container).performClick();
        Activity drive = follow(home);
        // The drive screen's QR code is scanned by v1's device.
        scan(qrCodeOf(drive), "v1");
        drive.findViewById(R.id.btn_query_punchin).performClick();
        Activity status = follow(drive);
        waitFor("FL-001 shown", () -> "FL-001".equals(text(status, R.id.tv_plate_number)));
        // u3 on v1 is marked as unpermitted both on screen and in u3's latest punch-in.
        assertEquals(View.VISIBLE, status.findViewById(R.id.img_unpermit_driver).getVisibility());
        assertTrue(lastPunchIn("u3").getBooleanValue("IsUnpermittedDriver"));
    }

    @Test
    public void unreferencedDriverScreensOpen() throws Exception {
        loginAs("driver1", "driver123");
        // These screens are started directly from intents, and the checks only show that each one
        // opens.
        Activity qr = start(new Intent(FMApplication.getContext(), QrCodeActivity.class));
        assertNotNull(qr.findViewById(R.id.img_qrcode));
        Activity capture = start(new Intent(FMApplication.getContext(), CaptureActivity.class));
        assertTrue(capture.getWindow().getDecorView().isShown());
        FragmentActivity drive = (FragmentActivity) start(new Intent(FMApplication.getContext(), DriveActivity.class));
        // commitNow puts HomeDriverFragment in at once, so its view exists for the check below.
        drive.getSupportFragmentManager().beginTransaction().replace(R.id.drive_container, HomeDriverFragment.newInstance()).commitNow();
        assertNotNull(fragment(drive, HomeDriverFragment.class).getView());
    }

    /** Logs the driver in, has the vehicle's device scan the QR code and opens the status. */
    private Activity statusOnVehicle(String vehicleId) throws Exception {
        Activity home = loginAs("driver1", "driver123");
        scan(qrCodeOf(home), vehicleId);
        home.findViewById(R.id.btn_query_punchin).performClick();
        Activity status = follow(home);
        assertTrue(status instanceof PunchInStatusShowActivity);
        waitFor("the vehicle ready to inspect", () -> status.findViewById(R.id.btn_inspect).isClickable());
        // The plate shown must be the backend's PlateNo for the vehicle, for example FL-001 for
        // v1.
        assertEquals(vehicle(vehicleId).getString("PlateNo"), text(status, R.id.tv_plate_number));
        return status;
    }

    private static void changeVehicle(Activity status) {
        status.findViewById(R.id.btn_change_vehicle).performClick();
        dialog(status, "CleanPunchInDialog").requireDialog().findViewById(R.id.btn_positive).performClick();
        // Idling after the confirm runs whatever the confirmation posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in device call: POST stub/punch {PunchId, VehicleId}. */
    private static void scan(String punchId, String vehicleId) throws Exception {
        // backend.port is the test backend's local port, and the JSON body is built by hand from
        // the two ids.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port + "/stub/punch").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"PunchId\":\"" + punchId + "\",\"VehicleId\":\"" + vehicleId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test here, before the status screen is opened.
        assertEquals(200, http.getResponseCode());
    }

    /** Waits for the punch-in tab's QR image, checks it encodes the stored content, returns P. */
    private static String qrCodeOf(Activity activity) throws Exception {
        PunchInFragment tab = fragment((FragmentActivity) activity, PunchInFragment.class);
        ImageView image = tab.requireView().findViewById(R.id.img_qrcode);
        waitFor("the QR code", () -> image.getDrawable() != null);
        String shown = qrText(image);
        assertEquals(FMApplication.getSharedPreferences().getString("QrCodeContent", null), shown);
        // The stored content is JSON, and its P field is what the caller gets.
        return JSON.parseObject(shown).getString("P");
    }

    /** Passes every item, submits the report and returns the record the backend stored. */
    private static JSONObject passAll(FragmentActivity inspect) {
        answer(inspect, R.id.ret_normal, "01 - Brakes");
        // Horn hides its answers for 2 seconds, so two seconds pass before it is answered.
        elapse(2);
        answer(inspect, R.id.ret_normal, "02 - Horn");
        answer(inspect, R.id.ret_normal, "03 - Tyres");
        int records = backend.data.getJSONArray("inspectionRecords").size();
        fragment(inspect, InspectionReportFragment.class).requireView().findViewById(R.id.submit).performClick();
        waitFor("the record", () -> backend.data.getJSONArray("inspectionRecords").size() > records);
        // The new record is the one appended at the old size; for example, with 3 records before,
        // it is at index 3.
        return backend.data.getJSONArray("inspectionRecords").getJSONObject(records);
    }

    /** Answers the inspecting fragment's current item, checks which it was and goes on. */
    private static void answer(FragmentActivity inspect, int button, String item) {
        InspectingFragment inspecting = fragment(inspect, InspectingFragment.class);
        View view = inspecting.requireView();
        ListView list = view.findViewById(R.id.inspection_detail);
        // Item 0 of the detail list holds the current item's name, which is checked before
        // answering.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.inspection_name);
        assertEquals(item, name.getText().toString());
        view.findViewById(button).performClick();
        // next becomes clickable only once the answer is taken, and idling after the tap runs the
        // move to the next item or to the report.
        waitFor("the answer taken", () -> view.findViewById(R.id.next).isClickable());
        view.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void elapse(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Moves the main looper's clock one second per step, running whatever falls due in
            // each; for example, elapse(30) makes thirty steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }


    static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        // The dialog only counts once its fragment is found under the tag and its Dialog exists,
        // so callers can call requireDialog at once.
        waitFor("the " + tag + " dialog", () -> (found[0] = (DialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag)) != null && found[0].getDialog() != null);
        return found[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JSONObject vehicle(String id) {
        return find(backend.data.getJSONArray("vehicles"), "Id", id);
    }

    static JSONObject punchIn(String id) {
        return find(backend.data.getJSONArray("punchIns"), "Id", id);
    }

    static JSONObject lastPunchIn(String driverId) {
        // Keeps overwriting last, so the result is the driver's last punch-in in list order, or
        // null when there is none.
        JSONObject last = null;
        for (Object o : backend.data.getJSONArray("punchIns")) {
            if (driverId.equals(((JSONObject) o).getString("DriverId"))) {
                last = (JSONObject) o;
            }
        }
        return last;
    }

    static JSONObject find(JSONArray list, String field, String value) {
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        // An entry that is not found fails the test, naming the field and value, instead of
        // returning null.
        throw new AssertionError("no " + field + " " + value);
    }
}
