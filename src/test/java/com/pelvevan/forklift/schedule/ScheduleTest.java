/*
 * Exercises the shift scheduling screens against the fake backend. It covers the driver's own
 * schedule tab, the admin home's counts and lists, the calendar with its vehicle and driver
 * filters, and the adding, editing and deleting of one-off and repeating shifts. It also covers
 * clash checks, validation toasts, and replies that arrive late or after a screen has closed.
 * Static helpers flatten the calendar list into one string, tap rows in plain and expandable
 * lists, drive the time picker, and place shifts straight into backend.data for the app to fetch.
 * Screens are entered by clicks followed by `follow` or `open`, and since every load is
 * asynchronous, each step waits for the visible state before going on.
 */
package com.pelvevan.forklift.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.haibin.calendarview.CalendarView;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.fragment.HomeAdminFragment;
import com.pelvevan.forklift.fragment.ScheduleFragment;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.schedule.AssignedDriverListActivity;
import com.pelvevan.forklift.management.schedule.AssignedVehicleListActivity;
import com.pelvevan.forklift.management.schedule.IdleUserListActivity;
import com.pelvevan.forklift.management.schedule.IdleVehicleListActivity;
import com.pelvevan.forklift.management.schedule.ShiftAddActivity;
import com.pelvevan.forklift.management.schedule.ShiftDetailActivity;
import com.pelvevan.forklift.management.schedule.ShiftFilterActivity;
import com.pelvevan.forklift.management.schedule.ShiftListActivity;
import com.pelvevan.forklift.message.MessageAdapter;
import com.pelvevan.forklift.message.VIAMessageService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.CountDownLatch;

/** Admin home, the shift calendar, adding, viewing, editing and deleting shifts; the driver's own shifts. */
public class ScheduleTest extends Harness {

    /** Selects the bottom navigation item and returns the page's fragment once it has its view. */
    static <T extends Fragment> T tab(FragmentActivity home, int item, Class<T> cls) {
        // `openTab` takes a menu item id, so the menu position is turned into the id of the item
        // at that position. The tests use 0 for the admin home, 1 for the driver's schedule and 2
        // for the manage page.
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        return openTab(home, nav.getMenu().getItem(item).getItemId(), cls);
    }

    /** The calendar's fragment of a ScheduleActivity. */
    static ScheduleFragment schedule(Activity activity) {
        // The one-element array lets the lambda pass the found fragment out of the wait. The
        // fragment's view is also required, so callers can call requireView right away.
        Object[] found = new Object[1];
        waitFor("schedule", () -> (found[0] = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.ly_shift_container)) != null && ((Fragment) found[0]).getView() != null);
        return (ScheduleFragment) found[0];
    }

    /** Manage tab, Shift tile: the admin's calendar. */
    static ScheduleFragment openCalendar() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        tab(home, 2, TabManageFragment.class).requireView().findViewById(R.id.fl_shift).performClick();
        return schedule(follow(home));
    }

    /** The day's shifts as listed: "driver plate start-end task" rows joined by " | ". */
    static String rows(ScheduleFragment schedule) {
        // Each row is built through the adapter's getView, so the text is read whether or not the
        // ListView has laid out its children. A missing or empty adapter gives "". For example,
        // two shifts give "Dan Driver FL-001 08:00-16:00 Unload the morning trucks | Alex Admin
        // Driver FL-002 18:00-20:00 Stack pallets", with the name coming from the deviceID view.
        ListView list = schedule.requireView().findViewById(R.id.lv_task);
        StringBuilder s = new StringBuilder();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            s.append(i > 0 ? " | " : "").append(text(row, R.id.deviceID)).append(" ").append(text(row, R.id.plateNumber)).append(" ")
                    .append(text(row, R.id.tv_startTime)).append("-").append(text(row, R.id.tv_endTime)).append(" ").append(text(row, R.id.tv_desc));
        }
        return s.toString();
    }

    /**
     * Assumes the view has a child with that id and that the child is a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Scrolling the calendar to a date selects that date. Callers then wait for the list, because
     * the day's shifts arrive after the selection.
     */
    static void selectDay(ScheduleFragment schedule, LocalDate day) {
        ((CalendarView) schedule.requireView().findViewById(R.id.calendarView)).scrollToCalendar(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
    }

    /**
     * Gives epoch seconds for the full hour in the system zone, in the same form as TimestampFrom
     * and TimestampTo. For example, at(day, 17) is compared with a saved shift's start.
     */
    static long at(LocalDate day, int hour) {
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A one-off shift the backend holds. */
    static JSONObject heldShift(String id, String driverId, String driverName, String vehicleId, String plateNo, long from, long to, String task) {
        // The shift is appended to the backend's live "shifts" array, so it must be added before
        // the calendar loads. The same object is returned, which lets a test see edits the backend
        // makes to it in place.
        JSONObject shift = new JSONObject();
        shift.put("Id", id);
        shift.put("CompanyId", "PELVEVAN");
        shift.put("DriverId", driverId);
        shift.put("DriverName", driverName);
        shift.put("VehicleId", vehicleId);
        shift.put("PlateNo", plateNo);
        shift.put("FleetId", "f1");
        shift.put("TimestampFrom", from);
        shift.put("TimestampTo", to);
        shift.put("TaskDesp", task);
        backend.data.getJSONArray("shifts").add(shift);
        return shift;
    }

    /** Taps the row of the expandable list whose child the test accepts. */
    static void tapChild(ExpandableListView lv, java.util.function.Predicate<Object> which) {
        // Scans every group and child, and clicks only the first child the predicate accepts. A
        // flat position counts group headers too: with group 0 expanded, its child 1 sits at flat
        // position 2. Subtracting the first visible position turns that into an index among the
        // shown views. If no child matches, the method fails with "no such row".
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (which.test(a.getChild(g, c))) {
                    int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no such row");
    }

    /**
     * Only group 0's children are looked at. That is enough to tell that the picker's data has
     * arrived.
     */
    static boolean hasChild(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        return a != null && a.getGroupCount() > 0 && a.getChildrenCount(0) > 0;
    }

    /** Chooses the time in the open time picker, as a tap on its row does. */
    static void pickTime(FragmentActivity activity, int index) {
        // The index is a position in the picker's list, not an hour; callers check the shown time
        // rather than compute it. The selection is set between a down and an up at the view's
        // vertical middle, as a drag would produce, and is then confirmed.
        DialogFragment picker = dialog(activity, "TimePickerDialog");
        top.defaults.view.PickerView view = picker.requireView().findViewById(R.id.pickerView);
        float middle = view.getHeight() / 2f;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, middle, 0));
        view.setSelectedItemPosition(index);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, middle, 0));
        picker.requireView().findViewById(R.id.confirm).performClick();
    }

    /**
     * Waits only until a fragment with the tag is attached to the activity, then returns it.
     */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor(tag, () -> (found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        return found[0];
    }

    /** The sorted names of the held vehicles or drivers of fleet f1, but the one named. */
    static java.util.List<String> fleetMembers(String list, String fleetField, String nameField, String but) {
        // Keeps the entries of fleet f1 whose name field differs from `but`, and sorts the names
        // so they can be compared with lists in any order. For example, with "vehicles", "PlateNo"
        // and "FL-001", it gives the other plates of fleet f1.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object o : backend.data.getJSONArray(list)) {
            JSONObject entry = (JSONObject) o;
            if ("f1".equals(entry.getString(fleetField)) && !but.equals(entry.getString(nameField))) {
                out.add(entry.getString(nameField));
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    /**
     * Converts the epoch seconds to a local date in the system zone and compares it with today's
     * date.
     */
    static boolean isToday(long seconds) {
        return LocalDate.now().equals(java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    /** The entry with the greatest time field (of the recipient, when given). */
    static JSONObject latest(JSONArray list, String timeField, String msgTo) {
        // The strict greater-than keeps the first of several entries that share the greatest time.
        // A null msgTo accepts any recipient. The result is null when no entry qualifies.
        JSONObject latest = null;
        for (Object o : list) {
            JSONObject entry = (JSONObject) o;
            if ((msgTo == null || msgTo.equals(entry.getString("MsgTo")))
                    && (latest == null || entry.getLongValue(timeField) > latest.getLongValue(timeField))) {
                latest = entry;
            }
        }
        return latest;
    }

    /** Starts the activity the one given started, keeping its controller (to destroy it later). */
    /** On the add screen, picks the vehicle FL-002 and then the driver Dan Driver. */
    static void pickVehicleAndDriver(Activity add) throws Exception {
        // The vehicle is picked before the driver, because the form refuses a driver pick while no
        // vehicle is set. Each pick waits for the form to show the chosen value.
        View form = add.getWindow().getDecorView();
        add.findViewById(R.id.ll_vehicle_container).performClick();
        pickForResult(add, picker -> {
            ExpandableListView lv = picker.findViewById(R.id.drivers_sel);
            waitFor("vehicles", () -> hasChild(lv));
            tapChild(lv, o -> "FL-002".equals(((VehicleBean) o).getPlateNo()));
        });
        waitFor("the vehicle", () -> "FL-002".equals(text(form, R.id.tv_plate_number)));
        add.findViewById(R.id.ll_driver_container).performClick();
        pickForResult(add, picker -> {
            ListView lv = picker.findViewById(R.id.lv_users_info);
            waitFor("drivers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if ("Dan Driver".equals(((UserBean) lv.getAdapter().getItem(i)).getUserName())) {
                    // The loop does not stop at the first match, so every row named "Dan Driver"
                    // is clicked.
                    lv.performItemClick(lv.getChildAt(i), i, 0);
                }
            }
        });
        waitFor("the driver", () -> "Dan Driver".equals(text(form, R.id.tv_driver_name)));
    }

    /**
     * Waits for the next activity started from `from`, checks that it targets `cls`, and builds it
     * through create, start and resume. The controller is returned so the test can destroy the
     * screen after it finishes.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** Taps the detail button of the listed shift with this plate. */
    static ShiftDetailActivity openDetail(ScheduleFragment schedule, String plateNo) throws Exception {
        // Each row is built through getView, and the detail button is clicked on every row whose
        // plate matches. The detail screen is then followed from the calendar's activity.
        ListView list = schedule.requireView().findViewById(R.id.lv_task);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (plateNo.equals(text(row, R.id.plateNumber))) {
                row.findViewById(R.id.tv_go_detail).performClick();
            }
        }
        return (ShiftDetailActivity) follow(schedule.requireActivity());
    }

    @Test
    public void driverScheduleTabListsHisShifts() throws Exception {
        // Position 1 of the driver's bottom navigation is his schedule.
        FragmentActivity home = (FragmentActivity) loginAs("driver1", "driver123");
        ScheduleFragment schedule = tab(home, 1, ScheduleFragment.class);
        waitFor("today's shift", () -> rows(schedule).contains("FL-001"));
        // The first seeded loop belongs to u2, so today's single row comes from that loop.
        JSONObject loop = (JSONObject) backend.data.getJSONArray("shiftLoops").get(0);
        assertEquals("u2", loop.getString("DriverId"));
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks", rows(schedule));
        // The add button is hidden for a driver.
        assertEquals(View.GONE, schedule.requireView().findViewById(R.id.img_add).getVisibility());
    }

    @Test
    public void adminHomeShowsTodaysTasksAndIdleVehiclesAndDrivers() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        HomeAdminFragment admin = tab(home, 0, HomeAdminFragment.class);
        View view = admin.requireView();
        // Today Dan drives FL-001 (the seeded daily shift); the fleet's other vehicles and drivers are idle.
        java.util.List<String> idleVehicles = fleetMembers("vehicles", "FleetId", "PlateNo", "FL-001");
        java.util.List<String> idleDrivers = fleetMembers("users", "DriverFleetId", "UserName", "Dan Driver");
        waitFor("today's task", () -> "1".equals(text(view, R.id.tv_task_count)));
        assertEquals(String.valueOf(idleVehicles.size()), text(view, R.id.tv_idle_vehicle_count));
        assertEquals(String.valueOf(idleDrivers.size()), text(view, R.id.tv_idle_driver_count));
        // The latest alert and notification of today, as the message pages and service report them.
        JSONObject alert = latest(backend.data.getJSONArray("alerts"), "Timestamp", null);
        // Looks up the plate of the alert's vehicle, which the home line shows after the event
        // text.
        String plate = backend.data.getJSONArray("vehicles").stream().map(o -> (JSONObject) o)
                .filter(v -> v.getString("Id").equals(alert.getString("VehicleId"))).findAny().get().getString("PlateNo");
        // An alert from an earlier day is not shown; the line shows the no-data text instead.
        waitFor("the latest alert", () -> text(view, R.id.tv_message_desc).equals(isToday(alert.getLongValue("Timestamp"))
                ? MessageAdapter.convertLanguage(alert.getString("Event")) + " " + plate : admin.getString(R.string.no_data)));
        runStartedService(VIAMessageService.class);
        // Messages made by one query share their time: any of the latest ones may show.
        waitFor("the latest notification", () -> {
            JSONObject message = latest(backend.data.getJSONArray("messages"), "CreateTime", "u1");
            return message != null && backend.data.getJSONArray("messages").stream().map(o -> (JSONObject) o)
                    .anyMatch(m -> "u1".equals(m.getString("MsgTo")) && m.getLongValue("CreateTime") == message.getLongValue("CreateTime")
                            && text(view, R.id.tv_reminder_desc).equals(m.getString("Subject")));
        });

        view.findViewById(R.id.ll_task).performClick();
        ShiftListActivity onShift = (ShiftListActivity) follow(home);
        ListView shifts = onShift.findViewById(R.id.lv_shift);
        // Only Dan's daily shift runs today, so the list of shifts in progress has one entry.
        assertEquals(1, shifts.getAdapter().getCount());
        assertEquals("FL-001", ((ShiftBean) shifts.getAdapter().getItem(0)).getPlateNo());

        view.findViewById(R.id.ll_idle_vehicle).performClick();
        IdleVehicleListActivity vehicles = (IdleVehicleListActivity) follow(home);
        androidx.recyclerview.widget.RecyclerView rv = vehicles.findViewById(R.id.vehicle_list);
        // The wait needs the first row to be laid out, so findViewByPosition can read the plates.
        // The plates are compared in order, so the list is expected to come sorted.
        waitFor("idle vehicles", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == idleVehicles.size()
                && rv.getLayoutManager().findViewByPosition(0) != null);
        java.util.List<String> plates = new java.util.ArrayList<>();
        for (int i = 0; i < idleVehicles.size(); i++) {
            plates.add(text(rv.getLayoutManager().findViewByPosition(i), R.id.plateNumber));
        }
        assertEquals(idleVehicles, plates);

        view.findViewById(R.id.ll_idle_driver).performClick();
        IdleUserListActivity drivers = (IdleUserListActivity) follow(home);
        ListView users = drivers.findViewById(R.id.lv_idle_info);
        waitFor("idle drivers", () -> users.getAdapter().getCount() == idleDrivers.size());
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < idleDrivers.size(); i++) {
            names.add(((UserBean) users.getAdapter().getItem(i)).getUserName());
        }
        // The driver names are sorted before the comparison, so the list's own order is not
        // checked.
        java.util.Collections.sort(names);
        assertEquals(idleDrivers, names);
    }

    @Test
    public void adminHomeCountsOnlyTheFleetPickedWhenTheFleetLeftAnswersLate() throws Exception {
        // North fleet's shifts (Dan's daily one) are answered only after the user has picked Spare fleet.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch late = new CountDownLatch(1);
        // Holds back the shift query for North fleet (f1). `asked` counts down once the query is
        // made, and the reply is released only when `late` counts down.
        holdBack("POST shift", c -> "f1".equals(c.body.getString("FleetId")), asked, late);
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        View view = tab(home, 0, HomeAdminFragment.class).requireView();
        Spinner fleets = view.findViewById(R.id.spinner_fleet);
        // The query must be pending, and both fleets must be in the spinner, before Spare fleet
        // can be chosen.
        waitFor("North fleet's shifts asked", () -> asked.getCount() == 0 && fleets.getCount() == 2);
        for (int i = 0; i < fleets.getCount(); i++) {
            if ("Spare fleet".equals(fleets.getItemAtPosition(i))) {
                // Choosing Spare fleet while North's reply is still held is what makes that reply
                // arrive late.
                fleets.setSelection(i);
            }
        }
        // The spare fleet's count is awaited first, so the late reply lands after it.
        waitFor("Spare fleet's counts", () -> "0".equals(text(view, R.id.tv_task_count)));
        late.countDown();
        waitFor("North fleet's late shifts", Harness::answered);
        // Running the main looper's pending work lets any callback from the late reply act before
        // the count is checked again. The count must stay "0", because the late North reply may
        // not overwrite it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(view, R.id.tv_task_count));
    }

    @Test
    public void calendarListsTheDaysShiftsAndFiltersByVehicleAndDriver() throws Exception {
        // Nine days ahead, the calendar shows both the seeded daily loop and the shift held here.
        LocalDate day = LocalDate.now().plusDays(9);
        heldShift("s-cal", "u3", "Alex Admin Driver", "v2", "FL-002", at(day, 18), at(day, 20), "Stack pallets");
        ScheduleFragment schedule = openCalendar();
        waitFor("today's shift", () -> rows(schedule).contains("FL-001"));
        selectDay(schedule, day);
        waitFor("the day's shifts", () -> rows(schedule).contains("FL-002"));
        // Rows are listed by start time: the 08:00 loop first, then the 18:00 shift.
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks | Alex Admin Driver FL-002 18:00-20:00 Stack pallets", rows(schedule));

        // Filter by vehicle: the picker opens the calendar of that vehicle.
        schedule.requireView().findViewById(R.id.img_filter).performClick();
        waitFor("the filter menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.lv_switch);
        // The popup's item 0 filters by vehicle and item 1 by driver. A null view is enough for
        // the menu to act on the position.
        items.performItemClick(null, 0, 0);
        Activity picker = follow(schedule.requireActivity());
        ExpandableListView vehicles = picker.findViewById(R.id.drivers_sel);
        waitFor("vehicles", () -> hasChild(vehicles));
        tapChild(vehicles, o -> "FL-002".equals(((VehicleBean) o).getPlateNo()));
        // The picker starts a new calendar activity for the chosen vehicle. Its filter label names
        // FL-002.
        ScheduleFragment byVehicle = schedule(follow(picker));
        assertTrue(text(byVehicle.requireView(), R.id.tv_filter).contains("FL-002"));
        selectDay(byVehicle, day);
        waitFor("the vehicle's shift", () -> rows(byVehicle).contains("FL-002"));
        assertEquals("Alex Admin Driver FL-002 18:00-20:00 Stack pallets", rows(byVehicle));

        // Filter by driver.
        schedule.requireView().findViewById(R.id.img_filter).performClick();
        ListView items2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_switch);
        items2.performItemClick(null, 1, 0);
        Activity driverPicker = follow(schedule.requireActivity());
        ExpandableListView drivers = driverPicker.findViewById(R.id.drivers_sel);
        waitFor("drivers", () -> hasChild(drivers));
        tapChild(drivers, o -> "Dan Driver".equals(((UserBean) o).getUserName()));
        ScheduleFragment byDriver = schedule(follow(driverPicker));
        selectDay(byDriver, day);
        waitFor("the driver's shift", () -> rows(byDriver).contains("FL-001"));
        // Filtered to Dan, the day shows only his loop shift. Alex's FL-002 shift is left out.
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks", rows(byDriver));
    }

    @Test
    public void addedShiftIsCheckedForClashesSavedAndShown() throws Exception {
        LocalDate day = LocalDate.now().plusDays(3);
        ScheduleFragment schedule = openCalendar();
        waitFor("today's shift", () -> rows(schedule).contains("FL-001"));
        selectDay(schedule, day);
        // Three days ahead, the daily loop l1 is already listed before the add screen opens.
        waitFor("the day's loop shift", () -> rows(schedule).contains("FL-001"));
        schedule.requireView().findViewById(R.id.img_add).performClick();
        ActivityController<ShiftAddActivity> screen = open(schedule.requireActivity(), ShiftAddActivity.class);
        ShiftAddActivity add = screen.get();
        pickVehicleAndDriver(add);
        ((TextView) add.findViewById(R.id.etv_task_desp)).setText("Load the night train");

        // Midnight to 10:00 clashes with Dan's daily shift of the same day.
        add.findViewById(R.id.tv_end_time).performClick();
        pickTime(add, 19);
        waitFor("the end", () -> "10:00".equals(text(add.getWindow().getDecorView(), R.id.tv_end_time)));
        add.findViewById(R.id.tv_save).performClick();
        dialog(add, "ShiftConflictDialog");
        ListView conflicts = add.findViewById(R.id.lv_shift_conflicts);
        assertEquals(1, conflicts.getAdapter().getCount());
        // The clash is reported against loop l1, not against a stored one-off shift.
        assertEquals("l1", ((ShiftBean) conflicts.getAdapter().getItem(0)).getLoopId());
        // The count of shifts is taken after the refused save, so the later check proves that
        // exactly one shift is added.
        int held = backend.data.getJSONArray("shifts").size();

        // From 17:00 to 19:00 it does not.
        add.findViewById(R.id.tv_start_time).performClick();
        pickTime(add, 34);
        waitFor("the start", () -> "17:00".equals(text(add.getWindow().getDecorView(), R.id.tv_start_time)));
        add.findViewById(R.id.tv_end_time).performClick();
        pickTime(add, 3);
        waitFor("the end", () -> "19:00".equals(text(add.getWindow().getDecorView(), R.id.tv_end_time)));
        add.findViewById(R.id.tv_save).performClick();
        waitFor("saved", add::isFinishing);
        JSONArray shifts = backend.data.getJSONArray("shifts");
        assertEquals(held + 1, shifts.size());
        // The new shift is expected at the end of the backend's array. It holds Dan (u2) on FL-002
        // from 17:00 to 19:00 of that day.
        JSONObject saved = shifts.getJSONObject(shifts.size() - 1);
        assertEquals("u2", saved.getString("DriverId"));
        assertEquals("v2", saved.getString("VehicleId"));
        assertEquals(at(day, 17), saved.getLongValue("TimestampFrom"));
        assertEquals(at(day, 19), saved.getLongValue("TimestampTo"));
        // The add screen is destroyed after it finishes, because it was built outside the
        // harness's own activity handling.
        screen.destroy();
        waitFor("the new shift in the calendar", () -> rows(schedule).contains("Load the night train"));
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks | Dan Driver FL-002 17:00-19:00 Load the night train", rows(schedule));
    }

    @Test
    public void shiftIsViewedEditedAndDeleted() throws Exception {
        LocalDate day = LocalDate.now().plusDays(5);
        // The held object is kept to check later that the backend edited it in place.
        JSONObject held = heldShift("s-edit", "u3", "Alex Admin Driver", "v2", "FL-002", at(day, 9), at(day, 11), "Sweep aisle 4");
        ScheduleFragment schedule = openCalendar();
        selectDay(schedule, day);
        waitFor("the day's shift", () -> rows(schedule).contains("FL-002"));
        ShiftDetailActivity detail = openDetail(schedule, "FL-002");
        assertEquals("Alex Admin Driver", text(detail.getWindow().getDecorView(), R.id.tv_driver));
        assertEquals("Sweep aisle 4", text(detail.getWindow().getDecorView(), R.id.tv_task_desc));

        detail.findViewById(R.id.img_edit).performClick();
        ActivityController<ShiftAddActivity> edit = open(detail, ShiftAddActivity.class);
        // The edit screen opens prefilled with the shift's 11:00 end.
        assertEquals("11:00", text(edit.get().getWindow().getDecorView(), R.id.tv_end_time));
        ((TextView) edit.get().findViewById(R.id.etv_task_desp)).setText("Sweep aisle 5");
        edit.get().findViewById(R.id.tv_save).performClick();
        waitFor("saved", edit.get()::isFinishing);
        edit.destroy();
        // The save changed the very object that heldShift placed in the backend.
        assertEquals("Sweep aisle 5", held.getString("TaskDesp"));
        waitFor("the detail updated", () -> "Sweep aisle 5".equals(text(detail.getWindow().getDecorView(), R.id.tv_task_desc)));
        waitFor("the calendar updated", () -> rows(schedule).contains("Sweep aisle 5"));

        detail.findViewById(R.id.img_delete).performClick();
        // Deleting a one-off shift asks for confirmation, and the positive button carries it out.
        dialog(detail, "EditShiftConfirmDialog").requireDialog().findViewById(R.id.btn_positive).performClick();
        waitFor("deleted", detail::isFinishing);
        // No shift with id s-edit remains in the backend.
        assertNull(backend.data.getJSONArray("shifts").stream().filter(o -> "s-edit".equals(((JSONObject) o).getString("Id"))).findAny().orElse(null));
        assertEquals(detail.getString(R.string.delete_shift_successfully), ShadowToast.getTextOfLatestToast());
        waitFor("the calendar without it", () -> !rows(schedule).contains("FL-002"));
    }

    @Test
    public void repeatingShiftIsEditedAndDeletedByItsLoop() throws Exception {
        LocalDate day = LocalDate.now().plusDays(4);
        JSONObject loop = new JSONObject();
        loop.put("LoopId", "l-week");
        loop.put("LoopMode", "W");
        // Week days are stored with Sunday as 0: DayOfWeek runs from Monday 1 to Sunday 7, so a
        // Sunday gives 7 % 7 = 0 and a Wednesday gives 3.
        loop.put("LoopWeekDays", new JSONArray(java.util.Collections.singletonList(day.getDayOfWeek().getValue() % 7)));
        loop.put("LoopBeginDate", day.toString());
        // The loop lasts one week from the chosen day, so it has exactly one occurrence on that
        // week day.
        loop.put("LoopEndDate", day.plusDays(6).toString());
        loop.put("TimeFrom", "18:00");
        // 7200 seconds is two hours, so with an 18:00 start the shift runs to 20:00.
        loop.put("WorkTimeSec", 7200);
        loop.put("DriverId", "u3");
        loop.put("DriverName", "Alex Admin Driver");
        loop.put("VehicleId", "v2");
        loop.put("PlateNo", "FL-002");
        loop.put("FleetId", "f1");
        loop.put("TaskDesp", "Charge batteries");
        backend.data.getJSONArray("shiftLoops").add(loop);
        ScheduleFragment schedule = openCalendar();
        selectDay(schedule, day);
        waitFor("the day's loop shift", () -> rows(schedule).contains("Charge batteries"));
        ShiftDetailActivity detail = openDetail(schedule, "FL-002");
        View shown = detail.getWindow().getDecorView();
        assertEquals(detail.getString(R.string.weekly_recurring), text(shown, R.id.tv_cycle_mode));
        assertEquals(day.plusDays(6).toString(), text(shown, R.id.tv_loop_end_date));

        detail.findViewById(R.id.img_edit).performClick();
        // Editing a repeating shift asks for confirmation before the edit screen opens; a one-off
        // shift skips this step.
        dialog(detail, "EditShiftConfirmDialog").requireDialog().findViewById(R.id.btn_positive).performClick();
        ActivityController<ShiftAddActivity> edit = open(detail, ShiftAddActivity.class);
        ((TextView) edit.get().findViewById(R.id.etv_task_desp)).setText("Charge and wash");
        edit.get().findViewById(R.id.tv_save).performClick();
        waitFor("saved", edit.get()::isFinishing);
        edit.destroy();
        // The backend's loop object changes in place: the task is updated and the weekly mode
        // kept.
        assertEquals("Charge and wash", loop.getString("TaskDesp"));
        assertEquals("W", loop.getString("LoopMode"));
        waitFor("the calendar updated", () -> rows(schedule).contains("Charge and wash"));

        detail.findViewById(R.id.img_delete).performClick();
        dialog(detail, "EditShiftConfirmDialog").requireDialog().findViewById(R.id.btn_positive).performClick();
        waitFor("deleted", detail::isFinishing);
        // After deletion the backend's loop list no longer contains the loop.
        assertTrue(!backend.data.getJSONArray("shiftLoops").contains(loop));
        waitFor("the calendar without it", () -> !rows(schedule).contains("FL-002"));
    }

    @Test
    public void shiftDetailLeftWhileItsLoopShiftLoadsDropsTheReply() throws Exception {
        loginAs("admin", "admin123");
        // Home's queries must finish first, because the hold below catches every shift POST.
        waitFor("home's queries", Harness::answered);
        // The shift's reply waits until the user has left the screen.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        holdBack("POST shift", call -> true, asked, left);
        // Today's shift of the daily loop l1, opened by its id alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiftDetailActivity.class);
        intent.putExtra("FleetId", "f1");
        // The shift id is the loop id joined to today's date in yyyyMMdd form.
        intent.putExtra("ShiftId", "l1-" + LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        ActivityController<ShiftDetailActivity> detail = Robolectric.buildActivity(ShiftDetailActivity.class, intent).setup();
        waitFor("the shift asked for", () -> asked.getCount() == 0);
        // The screen is fully torn down while its query is still held.
        detail.pause().stop().destroy();
        left.countDown();
        // The held reply is then released into a destroyed screen. The test passes if handling it,
        // together with the looper run, throws nothing.
        waitFor("the shift's reply", Harness::answered);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shiftNeedsTimesDriverVehicleAndWeekDaysAndRefusalsAreShown() throws Exception {
        LocalDate day = LocalDate.now().plusDays(6);
        ScheduleFragment schedule = openCalendar();
        selectDay(schedule, day);
        waitFor("the day's loop shift", () -> rows(schedule).contains("FL-001"));
        schedule.requireView().findViewById(R.id.img_add).performClick();
        ActivityController<ShiftAddActivity> screen = open(schedule.requireActivity(), ShiftAddActivity.class);
        ShiftAddActivity add = screen.get();
        View form = add.getWindow().getDecorView();
        // It starts at midnight and ends at midnight of the same day.
        add.findViewById(R.id.tv_save).performClick();
        waitFor("the toast", () -> add.getString(R.string.invalid_start_end_work_time).equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.tv_end_time).performClick();
        pickTime(add, 19);
        waitFor("the end", () -> "10:00".equals(text(form, R.id.tv_end_time)));
        add.findViewById(R.id.tv_save).performClick();
        // Valid times alone are not enough: without a driver and vehicle, the save is refused for
        // missing fields.
        waitFor("the toast", () -> add.getString(R.string.remind_lack_of_require_field).equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.ll_driver_container).performClick();
        // Choosing a driver before a vehicle is refused with a toast.
        waitFor("the toast", () -> add.getString(R.string.remind_select_vehicle_then_driver).equals(ShadowToast.getTextOfLatestToast()));
        pickVehicleAndDriver(add);

        // Weekly, it needs a week day; then its first day clashes with Dan's daily shift.
        ((android.widget.RadioButton) add.findViewById(R.id.rb_weekly)).setChecked(true);
        waitFor("the week days", () -> add.findViewById(R.id.gl_week_cb_container).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.tv_save).performClick();
        // A weekly shift with no week day ticked raises the invalid cyclic shift dialog.
        dialog(add, "InvalidCyclicShift");
        // The check boxes are ordered from Sunday, matching the `% 7` numbering, so the index
        // picks the box of the chosen day.
        int[] weekDays = {R.id.cb_sun, R.id.cb_mon, R.id.cb_tues, R.id.cb_wed, R.id.cb_thur, R.id.cb_fri, R.id.cb_sat};
        ((android.widget.CheckBox) add.findViewById(weekDays[day.getDayOfWeek().getValue() % 7])).setChecked(true);
        add.findViewById(R.id.tv_save).performClick();
        dialog(add, "ShiftConflictDialog");
        ListView conflicts = add.findViewById(R.id.lv_shift_conflicts);
        // The first occurrence falls on the same day as Dan's daily loop, so the clash names l1.
        assertEquals("l1", ((ShiftBean) conflicts.getAdapter().getItem(0)).getLoopId());

        // In the evening it is saved as a weekly loop.
        add.findViewById(R.id.tv_start_time).performClick();
        pickTime(add, 34);
        waitFor("the start", () -> "17:00".equals(text(form, R.id.tv_start_time)));
        add.findViewById(R.id.tv_end_time).performClick();
        pickTime(add, 3);
        waitFor("the end", () -> "19:00".equals(text(form, R.id.tv_end_time)));
        int loops = backend.data.getJSONArray("shiftLoops").size();
        add.findViewById(R.id.tv_save).performClick();
        waitFor("saved", add::isFinishing);
        screen.destroy();
        JSONArray held = backend.data.getJSONArray("shiftLoops");
        assertEquals(loops + 1, held.size());
        JSONObject saved = held.getJSONObject(held.size() - 1);
        assertEquals("W", saved.getString("LoopMode"));
        assertEquals(day.toString(), saved.getString("LoopBeginDate"));
        assertEquals("17:00", saved.getString("TimeFrom"));
        // From 17:00 to 19:00 the saved loop keeps a start of "17:00" and a length of 7200
        // seconds.
        assertEquals(7200, saved.getLongValue("WorkTimeSec"));
        assertEquals(java.util.Collections.singletonList(day.getDayOfWeek().getValue() % 7), saved.getJSONArray("LoopWeekDays"));
        waitFor("the calendar with it", () -> rows(schedule).contains("FL-002 17:00-19:00"));

        // A shift the backend no longer holds cannot be deleted: the refusal is shown.
        ShiftDetailActivity detail = openDetail(schedule, "FL-002");
        // The loop is removed from the backend behind the open detail screen, so the delete
        // request finds nothing.
        backend.data.getJSONArray("shiftLoops").remove(saved);
        detail.findViewById(R.id.img_delete).performClick();
        // For this loop shift, the dialog's secondary button sends the delete.
        dialog(detail, "EditShiftConfirmDialog").requireDialog().findViewById(R.id.btn_secondary).performClick();
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(detail.getString(R.string.fail_to_delete_shift)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such shift"));
        // A refused delete leaves the detail screen open, and the toast carries the backend's
        // message.
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void unreachedShiftFilterAndAssignedListsOpen() throws Exception {
        loginAs("admin", "admin123");
        // These screens are not reached by the flows above, so each is started directly with fleet
        // f1's extras. Each must still be open right after starting.
        for (Class<?> cls : new Class<?>[] {ShiftFilterActivity.class, AssignedDriverListActivity.class, AssignedVehicleListActivity.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            intent.putExtra("FleetId", "f1");
            intent.putExtra("FleetName", "North fleet");
            assertTrue(!start(intent).isFinishing());
        }
    }
}
