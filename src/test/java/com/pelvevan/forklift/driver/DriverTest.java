/*
 * Drives the driver-management screens end to end under Robolectric: each test logs in, walks from
 * the Me tab to the driver list, detail and edit screens by clicking views, then checks both what
 * the screens show and what the fake backend holds in its JSON tables and photo store. Screens
 * load and save asynchronously, so the helpers poll with waitFor and idle the main looper after
 * clicks, letting posted work run before the next step. All tests share the backend seed, which
 * the @Before step extends with driver u4 and one licence. Several tests change that data or add
 * shifts and fleet managers before opening a screen.
 */
package com.pelvevan.forklift.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.Photos;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.dialog.BottomMenuDialog;
import com.pelvevan.forklift.fragment.TabMeAdminFragment;
import com.pelvevan.forklift.home.HomeActivity;
import com.pelvevan.forklift.management.driver.CountryRegionCodeListActivity;
import com.pelvevan.forklift.management.driver.DriverDetailActivity;
import com.pelvevan.forklift.management.driver.DriverEditActivity;
import com.pelvevan.forklift.management.driver.DriverListPresenterActivity;
import com.pelvevan.forklift.management.driver.face.FRPhotoActivity;
import com.pelvevan.forklift.management.driver.face.PhotoPreviewActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests share the harness's static backend and its login and navigation helpers, so every helper
 * here is static and reads or changes backend.data directly.
 */
public class DriverTest extends Harness {
    /** Fay, a driver of the spare fleet with one licence, whom the tests edit (the seed keeps other areas' counts). */
    @Before
    public void addFay() {
        // IsDriver 1 puts u4 in the driver list. DriverFleetId f2 places it in the spare fleet, so
        // picking North fleet (f1) later is a real change that the save must record.
        backend.data.getJSONArray("users").add(JSON.parseObject("{\"Id\":\"u4\",\"UserName\":\"Fay Foreman\",\"LoginId\":\"foreman\","
                + "\"Password\":\"foreman123\",\"CompanyId\":\"PELVEVAN\",\"Mobile\":\"+86-13800000003\",\"Email\":\"fay@pelvevan.example\","
                + "\"EmpNo\":\"1002\",\"IsDriver\":1,\"DriverFleetId\":\"f2\",\"DriverFleetName\":\"Spare fleet\",\"OrganizationId\":\"o1\","
                + "\"OrganizationName\":\"Warehouse North\",\"RoleIds\":[]}"));
        // DriverId ties licence l2 to u4. This gives u4 exactly one licence, which is why the
        // tests call editFromDetail with 1 for this driver.
        backend.data.getJSONArray("driverLicenses").add(JSON.parseObject("{\"Id\":\"l2\",\"CompanyId\":\"PELVEVAN\",\"DriverId\":\"u4\","
                + "\"CertificateId\":\"c1\",\"Type\":\"Forklift operator\",\"LicenseNo\":\"FO-2002\",\"IssueTime\":1672531200,"
                + "\"Expiration\":1830297600,\"Owner\":\"Fay Foreman\"}"));
    }

    /** Logs in, opens the Me tab and its driver row. */
    private DriverListPresenterActivity openDriverList(String loginId, String password) throws Exception {
        // Signs in through the harness. The cast holds because the admin's home screen is a
        // FragmentActivity that owns the Me tab fragment.
        FragmentActivity home = (FragmentActivity) loginAs(loginId, password);
        openTab(home, R.id.item_me, TabMeAdminFragment.class).requireView().findViewById(R.id.fl_driver_container).performClick();
        // The clicked driver row starts the list screen, and follow hands back the screen started
        // from home.
        DriverListPresenterActivity list = (DriverListPresenterActivity) follow(home);
        // The adapter fills after the drivers arrive, so the list is returned only once it shows
        // at least one name.
        waitFor("drivers", () -> !names(list).isEmpty());
        return list;
    }

    /** Picks North fleet on the edit screen, as a driver does once the screen has its lists. */
    private static void pickNorthFleet(DriverEditActivity edit) throws Exception {
        // The picker opens at once only when the fleet list is in; else it waits for time to pass.
        waitFor("the fleets", Harness::answered);
        // Runs only after the wait above, so the picker opens at once.
        edit.findViewById(R.id.img_select_fleet).performClick();
        // North fleet is the seeded fleet f1, which the save and list assertions later check
        // through DriverFleetId.
        pickForResult(edit, screen -> clickRow(screen.findViewById(R.id.lv_items), "North fleet"));
    }

    /** Clicks the row of a plain list that shows this text. */
    private static void clickRow(ListView list, String text) {
        // Polls until the adapter exists and holds a matching row, because the picker's list may
        // still be loading when the screen opens.
        waitFor("row " + text, () -> {
            // The null check comes first in the loop test, so a list without an adapter yet yields
            // false and the wait retries.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Matches a substring of the item's string form, and the first such row wins. For
                // example, "FL-002" picks the row whose item text contains it.
                if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                    // Passes a freshly built row view, with position and id both i, so the list's
                    // item-click listener sees the same row a tap would.
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return true;
                }
            }
            return false;
        });
    }

    /** Group and child of the driver's row. */
    private static int[] find(DriverListPresenterActivity list, String name) {
        // Walks the adapter in group order and returns the first child whose user name equals the
        // given name exactly.
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.drivers_sel)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (name.equals(((UserBean) adapter.getChild(g, c)).getUserName())) {
                    return new int[]{g, c};
                }
            }
        }
        // An absent driver fails the test here rather than returning a null position.
        throw new AssertionError("no row " + name);
    }

    /** Taps the driver's row; one without face photos offers photo or detail, and detail is picked. */
    private static DriverDetailActivity openDetail(DriverListPresenterActivity list, String name) throws Exception {
        // Works like find, but also taps the row and follows it to the detail screen.
        ExpandableListView rows = list.findViewById(R.id.drivers_sel);
        ExpandableListAdapter adapter = rows.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                UserBean driver = (UserBean) adapter.getChild(g, c);
                if (name.equals(driver.getUserName())) {
                    // Converts the group and child pair to a flat list position, which is what
                    // performItemClick on an ExpandableListView expects.
                    rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    // Idling lets the row click run its posted work, so any bottom menu it opens
                    // exists before it is looked up.
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    // Reads face photos from the adapter's bean. A driver with none gets the
                    // photo-or-detail menu, while one with photos goes straight to the detail
                    // screen.
                    if (driver.getFRPictures() == null || driver.getFRPictures().isEmpty()) {
                        ((BottomMenuDialog) ShadowDialog.getLatestDialog()).getView(list.getString(R.string.detail)).performClick();
                    }
                    // Either path starts the detail screen from the list, so it is followed from
                    // the list screen.
                    DriverDetailActivity detail = (DriverDetailActivity) follow(list);
                    // The detail fills in after its own load, so the screen is handed back only
                    // once it shows this driver's name.
                    waitFor("driver shown", () -> name.equals(((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString()));
                    return detail;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Clicks a button of the dialog fragment shown under this tag. */
    private static void clickDialog(FragmentActivity screen, String tag, int button) {
        // Dialog fragments attach after a transaction, so the lookup by tag is polled before the
        // cast.
        waitFor("dialog " + tag, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog().findViewById(button).performClick();
        // Idling runs the button's posted handling, such as starting the reset or delete request.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Looks a user up in the backend by Id or LoginId, so user("u4") and user("gusg") both work.
     * It returns null when no row matches, which the tests use to prove a deletion or a refused
     * add.
     */
    private static JSONObject user(String id) {
        // The stream walks the live users array in order, so the first match wins and any later
        // change to the backend is seen by the next call.
        return backend.data.getJSONArray("users").stream().map(o -> (JSONObject) o)
                .filter(u -> id.equals(u.getString("Id")) || id.equals(u.getString("LoginId"))).findFirst().orElse(null);
    }

    /** A shift of the driver that runs now. */
    private static void addOpenShift(String driverId) {
        // Shift times in the backend are whole seconds, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // The shift spans from one hour before now to one hour after, for example now minus 3600
        // to now plus 3600, so it is running whenever the app checks.
        backend.data.getJSONArray("shifts").add(JSON.parseObject("{\"Id\":\"s9\",\"DriverId\":\"" + driverId
                + "\",\"FleetId\":\"f1\",\"TimestampFrom\":" + (now - 3600) + ",\"TimestampTo\":" + (now + 3600) + "}"));
    }

    /** Opens a date of the licence editor, drags its year wheel down by dy pixels (0: keeps today) and confirms. */
    private static void pickDate(FragmentActivity editor, int container, float dy) {
        // The container click opens the date picker dialog fragment with the tag DatePicker.
        editor.findViewById(container).performClick();
        waitFor("date picker", () -> editor.getSupportFragmentManager().findFragmentByTag("DatePicker") != null);
        android.app.Dialog dialog = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("DatePicker")).requireDialog();
        // The first child of the picker view is taken as the year wheel that the drag moves.
        android.view.View year = ((android.view.ViewGroup) dialog.findViewById(R.id.datePickerView)).getChildAt(0);
        // Down, move and up at event times 0, 1 and 2 form one vertical drag from y 0 to y dy.
        // With dy 0 the gesture is a tap that leaves the wheel where it was.
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1, android.view.MotionEvent.ACTION_MOVE, 0, dy, 0));
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 2, android.view.MotionEvent.ACTION_UP, 0, dy, 0));
        // Confirming returns the picked date to the editor, and the idle lets the editor apply it
        // before the caller goes on.
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns u4's licences in the order of the backend array, which the assertions rely on when
     * they index with get(0) and get(1).
     */
    private static List<JSONObject> licences(String driverId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : backend.data.getJSONArray("driverLicenses")) {
            if (driverId.equals(((JSONObject) o).getString("DriverId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static DriverEditActivity editFromDetail(DriverDetailActivity detail, int licences) throws Exception {
        // Waiting for the expected licence count ensures the detail has loaded its data before the
        // edit screen copies it.
        waitFor("licences shown", () -> ((ListView) detail.findViewById(R.id.lv_credentials)).getCount() == licences);
        // The edit icon must be visible for the admin, or the click below would do nothing.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.img_edit).getVisibility());
        detail.findViewById(R.id.img_edit).performClick();
        return (DriverEditActivity) follow(detail);
    }

    /**
     * Setting text directly skips the keyboard, and the screen reads the fields only on save.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The driver names the list shows, group by group. */
    private static List<String> names(DriverListPresenterActivity list) {
        // Flattens the list group by group, so the order reflects both the grouping and the order
        // within each group.
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.drivers_sel)).getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.add(((UserBean) adapter.getChild(g, c)).getUserName());
            }
        }
        return out;
    }

    @Test
    public void listsDriversAndSearchesByName() throws Exception {
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        // Four seeded drivers show, with u4 last, in the adapter's group order.
        assertEquals(List.of("Uma Unassigned", "Alex Admin Driver", "Dan Driver", "Fay Foreman"), names(list));

        SearchView search = list.findViewById(R.id.sv_search);
        // The search view is expanded before the query is set, as a tap would open it.
        search.setIconified(false);
        // A lower-case query still matches, so the filter ignores case. Passing false sets the
        // query without submitting it.
        search.setQuery("fay", false);
        waitFor("filtered list", () -> names(list).size() == 1);
        assertEquals(List.of("Fay Foreman"), names(list));
    }

    @Test
    public void addsDriverWhoShowsInTheListAndCanLogIn() throws Exception {

        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        // The add icon opens the edit screen empty, as a new driver form.
        list.findViewById(R.id.img_add).performClick();
        DriverEditActivity add = (DriverEditActivity) follow(list);
        // The device has its storage in place (Robolectric's has none by default).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The avatar picker needs mounted storage, set just above, before it offers the album.
        add.findViewById(R.id.img_photo_pick).performClick();
        ((BottomMenuDialog) ShadowDialog.getLatestDialog()).getView(add.getString(R.string.choose_album)).performClick();
        // Each idle here lets the result handling posted to the main looper run before the next
        // photo step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.io.File avatar = Photos.picture(java.awt.Color.BLUE);
        // The same file is both picked and output, so its bytes can later be compared with the
        // uploaded object.
        Photos.pick(add, avatar);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Photos.output(add, avatar);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(add, R.id.etv_name, "Gus Green");
        type(add, R.id.etv_login_account, "gusg");
        type(add, R.id.etv_login_password, "gus.1234");
        type(add, R.id.etv_employ_number, "1010");
        type(add, R.id.etv_mobile, "13900000010");
        type(add, R.id.etv_email, "gus@pelvevan.example");
        // Without a country code the mobile number is refused, as the refusal test shows, so one
        // is picked here.
        add.findViewById(R.id.mcc_container).performClick();
        pickForResult(add, screen -> {
            SearchView search = screen.findViewById(R.id.sv_search);
            search.setIconified(false);
            search.setQuery("China", false);
            androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.rv_mcc);
            waitFor("codes", () -> rows.getChildCount() > 0);
            // After filtering by the query, the first visible code row is taken.
            rows.getChildAt(0).performClick();
        });
        // The picked code shows on the form, and the save later joins it to the typed digits.
        assertEquals("+86", ((TextView) add.findViewById(R.id.tv_country_code)).getText().toString());
        pickNorthFleet(add);
        add.findViewById(R.id.img_select_organization).performClick();
        pickForResult(add, screen -> clickRow(screen.findViewById(R.id.lv_items), "Warehouse North"));
        add.findViewById(R.id.img_add_permit).performClick();
        // Adding a permit starts the vehicle list screen, which is driven directly instead of
        // through pickForResult.
        Activity vehicles = follow(add);
        ListView vehicleRows = vehicles.findViewById(R.id.vl_list);
        clickRow(vehicleRows, "FL-002");
        vehicles.findViewById(R.id.tv_save).performClick();
        // The permitted vehicle comes back into the edit screen's own list before the form is
        // saved.
        waitFor("permitted vehicle", () -> ((ListView) add.findViewById(R.id.lv_vehicles)).getCount() == 1);

        // The idle after the click starts the save, and the waits below cover its asynchronous
        // upload and request.
        add.findViewById(R.id.tv_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The edit screen finishes only after a successful save, which makes finishing the success
        // signal.
        waitFor("saved", add::isFinishing);
        waitFor("new driver listed", () -> names(list).contains("Gus Green"));
        JSONObject gus = user("gusg");
        // The code and the typed digits are stored joined by a hyphen: "+86" and 13900000010
        // become "+86-13900000010".
        assertEquals("+86-13900000010", gus.getString("Mobile"));
        assertEquals("f1", gus.getString("DriverFleetId"));
        assertEquals("o1", gus.getString("OrganizationId"));
        // The avatar is stored under a key beginning "user/" in the backend's photo store.
        assertTrue(gus.getString("PicPath").startsWith("user/"));
        // The uploaded object's bytes equal the picked file's bytes, so the avatar reaches the
        // store unchanged.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(avatar.toPath()),
                backend.s3.objects.get("pelvevan-photos/" + gus.getString("PicPath")).bytes));
        // For this check to hold, the second seeded vehicle must be the FL-002 row picked on the
        // permit screen. Its Drivers list then gains the new user's Id.
        assertTrue(backend.data.getJSONArray("vehicles").getJSONObject(1).getJSONArray("Drivers").contains(gus.getString("Id")));

        // A fresh process drops the admin session, so the login below proves the new credentials
        // work on their own.
        freshProcess();
        assertTrue(loginAs("gusg", "gus.1234") instanceof HomeActivity);
    }

    @Test
    public void editsDriverAndChangesFleet() throws Exception {
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        DriverDetailActivity detail = openDetail(list, "Fay Foreman");
        // u4 has one licence, so the wait inside editFromDetail ends once that single row shows.
        DriverEditActivity edit = editFromDetail(detail, 1);
        assertEquals("foreman", ((TextView) edit.findViewById(R.id.etv_login_account)).getText().toString());
        type(edit, R.id.etv_name, "Fay Fuller");
        pickNorthFleet(edit);
        // The fleet name changes only after the app checks u4 for shifts. With none found, North
        // fleet is shown.
        waitFor("fleet changed after the shift check", () -> "North fleet".equals(((TextView) edit.findViewById(R.id.tv_fleet_name)).getText().toString()));
        edit.findViewById(R.id.tv_save).performClick();
        waitFor("saved", edit::isFinishing);

        waitFor("detail updated", () -> "Fay Fuller".equals(((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString()));
        assertEquals("North fleet", ((TextView) detail.findViewById(R.id.tv_fleet_name)).getText().toString());
        waitFor("list updated", () -> names(list).contains("Fay Fuller"));
        // The backend holds the new name and fleet f1 for the same Id, so the edit updated u4
        // rather than adding a driver.
        assertEquals("Fay Fuller", user("u4").getString("UserName"));
        assertEquals("f1", user("u4").getString("DriverFleetId"));
    }

    @Test
    public void fleetChangeIsRefusedWhileTheDriverHasAShift() throws Exception {
        // The shift is added before the list opens, so the fleet check made on the edit screen
        // finds it.
        addOpenShift("u4");
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        DriverDetailActivity detail = openDetail(list, "Fay Foreman");
        DriverEditActivity edit = editFromDetail(detail, 1);
        pickNorthFleet(edit);
        // A running shift makes the app show an alert under this tag instead of changing the
        // fleet.
        waitFor("shift alert", () -> edit.getSupportFragmentManager().findFragmentByTag("AlertShiftIsExist") != null);
        DialogFragment alert = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("AlertShiftIsExist");
        assertEquals(edit.getString(R.string.remind_the_driver_owns_shift),
                ((TextView) alert.requireDialog().findViewById(R.id.description)).getText().toString());
        // The fleet stays at the seeded spare fleet, so the refused change never reaches the form.
        assertEquals("Spare fleet", ((TextView) edit.findViewById(R.id.tv_fleet_name)).getText().toString());
    }

    @Test
    public void addsEditsAndDeletesLicences() throws Exception {
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        DriverDetailActivity detail = openDetail(list, "Fay Foreman");
        DriverEditActivity edit = editFromDetail(detail, 1);
        edit.findViewById(R.id.img_add_license).performClick();
        // The licence editor is driven inside pickForResult, and the type picker is nested one
        // level deeper in the same way.
        pickForResult(edit, editor -> {
            editor.findViewById(R.id.type_container).performClick();
            pickForResult(editor, types -> {
                clickRow(types.findViewById(R.id.lv_license_type), "Reach truck");
                types.findViewById(R.id.tv_save).performClick();
            });
            type(editor, R.id.etv_license_number, "RT-3003");
            // The large downward drag moves the issue year well away from today, the value the
            // assertions below check.
            pickDate((FragmentActivity) editor, R.id.issue_date_container, 100000);
            // A zero drag keeps today as the expiry, which is later than the dragged issue date
            // and passes the order check.
            pickDate((FragmentActivity) editor, R.id.expire_date_container, 0);
            editor.findViewById(R.id.tv_save).performClick();
        });
        ListView rows = edit.findViewById(R.id.lv_credentials);
        // Row 0 is the seeded licence. Clicking its number opens the same editor, filled with that
        // licence.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.number_container).performClick();
        pickForResult(edit, editor -> {
            type(editor, R.id.etv_license_number, "FO-2009");
            editor.findViewById(R.id.tv_save).performClick();
        });
        edit.findViewById(R.id.tv_save).performClick();
        waitFor("saved", edit::isFinishing);
        waitFor("two licences shown", () -> ((ListView) detail.findViewById(R.id.lv_credentials)).getCount() == 2);
        // Edited licences keep their place, and new ones are appended after them.
        assertEquals("FO-2009", licences("u4").get(0).getString("LicenseNo"));
        assertEquals("RT-3003", licences("u4").get(1).getString("LicenseNo"));
        assertEquals("Reach truck", licences("u4").get(1).getString("Type"));
        // The issue year was dragged to the wheel's first year, 1970; the expiry kept today.
        assertTrue(licences("u4").get(1).getLongValue("IssueTime") < 365 * 86400);
        // 365 * 86400 is 31,536,000 seconds, one year of Unix time, so an expiry of today lies
        // well past it.
        assertTrue(licences("u4").get(1).getLongValue("Expiration") > 365 * 86400);

        // The detail now lists two licences, so the second edit waits for two rows.
        edit = editFromDetail(detail, 2);
        rows = edit.findViewById(R.id.lv_credentials);
        // Removing row 0 takes out the edited licence. The change takes effect only when the form
        // is saved below.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_remove).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_save).performClick();
        waitFor("saved", edit::isFinishing);
        // One licence is left, and it is the reach truck licence added above.
        assertEquals(1, licences("u4").size());
        assertEquals("RT-3003", licences("u4").get(0).getString("LicenseNo"));
    }

    @Test
    public void licenceNeedsItsFieldsAndDatesInOrder() throws Exception {
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        DriverEditActivity edit = editFromDetail(openDetail(list, "Fay Foreman"), 1);
        edit.findViewById(R.id.img_add_license).performClick();
        // The editor is started directly rather than through pickForResult, because it must stay
        // open while refused saves are checked.
        FragmentActivity editor = (FragmentActivity) start(shadowOf(edit).getNextStartedActivityForResult().intent);
        editor.findViewById(R.id.tv_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An empty licence is refused with a toast, and the editor stays open for the next step.
        assertEquals(editor.getString(R.string.remind_lack_of_require_field), ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.type_container).performClick();
        pickForResult(editor, types -> {
            clickRow(types.findViewById(R.id.lv_license_type), "Reach truck");
            types.findViewById(R.id.tv_save).performClick();
        });
        type(editor, R.id.etv_license_number, "RT-3003");
        // Issue keeps today.
        pickDate(editor, R.id.issue_date_container, 0);
        // The expiry is dragged away from today, which puts it before the issue date and is what
        // the refusal checks.
        pickDate(editor, R.id.expire_date_container, 100000);
        editor.findViewById(R.id.tv_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The ordering check runs after the required fields are filled, so this toast differs from
        // the first one.
        assertEquals(editor.getString(R.string.invalid_issue_expired_date), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
        // A refused licence is never sent, so u4 still has only its seeded licence.
        assertEquals(1, licences("u4").size());
    }

    @Test
    public void viewsDriverWithLicencesResetsPasswordAndDeletes() throws Exception {
        DriverDetailActivity detail = openDetail(openDriverList("admin", "admin123"), "Dan Driver");
        ListView rows = detail.findViewById(R.id.lv_credentials);
        waitFor("licences shown", () -> rows.getCount() == 1);
        // The seeded driver1 licence shows its number in the first row.
        assertEquals("FO-1001", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_license_number)).getText().toString());
        assertEquals("North fleet", ((TextView) detail.findViewById(R.id.tv_fleet_name)).getText().toString());
        // Dan's seeded fields pass the edit screen's checks: saved as they are, with no retyping.
        DriverEditActivity edit = editFromDetail(detail, 1);
        // Saving the unchanged form finishes the screen, which shows the seeded fields pass every
        // check on save.
        edit.findViewById(R.id.tv_save).performClick();
        waitFor("saved as seeded", edit::isFinishing);

        detail.findViewById(R.id.tv_login_password).performClick();
        // Confirming the reset dialog sends the reset, and success shows as a toast.
        clickDialog(detail, "RestPassword", R.id.btn_positive);
        waitFor("reset", () -> detail.getString(R.string.password_reset_successfully).equals(ShadowToast.getTextOfLatestToast()));
        freshProcess();
        // The reset sets driver1's password to 888666, which this login proves.
        assertTrue(loginAs("driver1", "888666") instanceof HomeActivity);

        freshProcess();
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        DriverDetailActivity fay = openDetail(list, "Fay Foreman");
        fay.findViewById(R.id.img_delete).performClick();
        // The tag is matched as spelled, and confirming sends the delete.
        clickDialog(fay, "ConfrimDeleteDriver", R.id.btn_positive);
        waitFor("deleted", fay::isFinishing);
        assertEquals(fay.getString(R.string.delete_user_successfully), ShadowToast.getTextOfLatestToast());
        waitFor("gone from the list", () -> !names(list).contains("Fay Foreman"));
        // A successful delete removes the row from the backend, so the lookup by Id finds nothing.
        assertEquals(null, user("u4"));
    }

    /** Deletes the driver from the detail page and returns the toast shown. */
    private static String deleteRefusal(DriverDetailActivity detail) {
        // Clears earlier toasts, so the wait below sees only this delete's reply.
        ShadowToast.reset();
        detail.findViewById(R.id.img_delete).performClick();
        clickDialog(detail, "ConfrimDeleteDriver", R.id.btn_positive);
        // Polls until the refusal toast shows, because the delete answer arrives asynchronously.
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // A refused delete leaves the detail open, unlike the successful delete, which finishes
        // it.
        assertTrue(!detail.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deleteIsRefusedForFleetManagerOpenShiftAndOneself() throws Exception {
        // Makes u4 a manager of the first fleet, which is the first refusal case.
        backend.data.getJSONArray("fleets").getJSONObject(0).getJSONArray("FleetManager").add(JSON.parseObject("{\"Id\":\"u4\",\"UserName\":\"Fay Foreman\"}"));
        DriverDetailActivity detail = openDetail(openDriverList("admin", "admin123"), "Fay Foreman");
        String failed = detail.getString(R.string.fail_to_delete_user);
        assertEquals(failed + detail.getString(R.string.can_not_delete_user_who_is_fleet_manager), deleteRefusal(detail));
        // Removing index 1 takes out the entry added above. This holds only if the seed's first
        // fleet lists one manager before it.
        backend.data.getJSONArray("fleets").getJSONObject(0).getJSONArray("FleetManager").remove(1);
        addOpenShift("u4");
        assertEquals(failed + detail.getString(R.string.can_not_delete_user_whose_shift_is_incomplete), deleteRefusal(detail));

        freshProcess();
        detail = openDetail(openDriverList("admindriver", "admin123"), "Alex Admin Driver");
        // Signed in as admindriver, deleting one's own account is refused.
        assertEquals(failed + detail.getString(R.string.can_not_delete_myself_account), deleteRefusal(detail));
        // None of the refusals removed a user.
        assertTrue(user("u3") != null && user("u4") != null);
    }

    @Test
    public void addRefusesMissingFieldsBadPhoneAndDuplicates() throws Exception {
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        list.findViewById(R.id.img_add).performClick();
        DriverEditActivity add = (DriverEditActivity) follow(list);
        type(add, R.id.etv_login_account, "gusg");
        type(add, R.id.etv_login_password, "gus.1234");
        type(add, R.id.etv_employ_number, "1010");
        type(add, R.id.etv_mobile, "13900000010");
        // Name and country code are missing, so the save is refused before any request is sent.
        add.findViewById(R.id.tv_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.remind_lack_of_require_field_or_not_meet_specification), ShadowToast.getTextOfLatestToast());
        // The missing name shows as an error on its input layout.
        assertEquals(add.getString(R.string.please_enter), ((TextInputLayout) add.findViewById(R.id.til_name)).getError().toString());
        // Without a country code the number is not a valid phone number.
        assertEquals(add.getString(R.string.invalid_phone_number), ((TextInputLayout) add.findViewById(R.id.til_mobile)).getError().toString());

        type(add, R.id.etv_name, "Gus Green");
        add.findViewById(R.id.mcc_container).performClick();
        pickForResult(add, screen -> {
            androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.rv_mcc);
            SearchView search = screen.findViewById(R.id.sv_search);
            search.setIconified(false);
            search.setQuery("China", false);
            waitFor("codes", () -> rows.getChildCount() > 0);
            rows.getChildAt(0).performClick();
        });
        String failed = add.getString(R.string.fail_to_upload_user_info);
        // Each case repeats one seeded value and keeps the others new. The third uses u4's digits,
        // which match its stored mobile once the picked code is joined.
        String[][] cases = {
                {"driver1", "1010", "13900000010", add.getString(R.string.duplicate_loginId)},
                {"gusg", "1002", "13900000010", add.getString(R.string.duplicate_employee_number)},
                {"gusg", "1010", "13800000003", add.getString(R.string.duplicate_mobile)}};
        for (String[] c : cases) {
            type(add, R.id.etv_login_account, c[0]);
            type(add, R.id.etv_employ_number, c[1]);
            // Fields are retyped for every case, so each refusal comes from that case's single
            // duplicate.
            type(add, R.id.etv_mobile, c[2]);
            // Toasts are reset per case, so the wait ends only on this case's reply.
            ShadowToast.reset();
            add.findViewById(R.id.tv_save).performClick();
            waitFor("refusal " + c[3], () -> ShadowToast.getTextOfLatestToast() != null);
            // Each refusal is the upload failure text followed by the reason.
            assertEquals(failed + c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(!add.isFinishing());
        // No case created the user, and the screen never finished.
        assertEquals(null, user("gusg"));
    }

    @Test
    @Config(shadows = CameraWithPicture.class)
    public void takesFacePhotoThatTheDriverScreenShows() throws Exception {
        // Camera and storage permissions are granted up front, so the capture flow runs without
        // prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device has its storage in place (Robolectric's has none by default).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DriverListPresenterActivity list = openDriverList("admin", "admin123");
        ExpandableListView rows = list.findViewById(R.id.drivers_sel);
        int[] dan = find(list, "Dan Driver");
        // The seeded driver has no face photos yet, so the tap opens the photo-or-detail menu.
        rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(dan[0], dan[1])), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((BottomMenuDialog) ShadowDialog.getLatestDialog()).getView(list.getString(R.string.take_photo)).performClick();
        // Taking a photo starts the camera screen from the list.
        FRPhotoActivity camera = (FRPhotoActivity) follow(list);
        camera.findViewById(R.id.camera_capture_h).performClick();
        // A one-slot array lets the lambda below hand back the match it found.
        ShadowActivity.IntentForResult[] preview = new ShadowActivity.IntentForResult[1];
        // Each poll removes the next recorded start for result. Other starts are passed over until
        // the preview screen's start appears.
        waitFor("photo preview", () -> (preview[0] = shadowOf(camera).getNextStartedActivityForResult()) != null
                && preview[0].intent.getComponent().getClassName().equals(PhotoPreviewActivity.class.getName()));
        // The preview is started by hand from the captured intent, and its bottom menu confirms
        // the photo.
        PhotoPreviewActivity confirm = (PhotoPreviewActivity) start(preview[0].intent);
        ((BottomMenuDialog) ShadowDialog.getLatestDialog()).getView(confirm.getString(R.string.confirm)).performClick();
        waitFor("uploaded and published", confirm::isFinishing);

        // The confirmed photo is the driver's only face photo in the backend.
        JSONArray pictures = user("u2").getJSONArray("FRPictures");
        assertEquals(1, pictures.size());
        // Face photo keys start with "fr/" and the driver's Id, and the object itself sits in the
        // photo store.
        assertTrue(pictures.getString(0).startsWith("fr/u2/"));
        assertTrue(backend.s3.objects.containsKey("pelvevan-photos/" + pictures.getString(0)));
        // The driver now has face photos: the row opens the driver's screen, which shows them.
        waitFor("list knows the photos", () -> {
            UserBean shown = (UserBean) rows.getExpandableListAdapter().getChild(dan[0], dan[1]);
            return shown.getFRPictures() != null && !shown.getFRPictures().isEmpty();
        });
        // With photos present, openDetail skips the menu and the row opens the detail directly.
        DriverDetailActivity detail = openDetail(list, "Dan Driver");
        // The detail shows the face image only once it has loaded the photos.
        waitFor("face photo shown", () -> detail.findViewById(R.id.img_face).getVisibility() == android.view.View.VISIBLE);
    }
}
