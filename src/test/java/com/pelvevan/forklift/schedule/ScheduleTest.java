package com.pelvevan.forklift.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

/** Admin home, the shift calendar, adding, viewing, editing and deleting shifts; the driver's own shifts. */
public class ScheduleTest extends Harness {

    /** Selects the bottom navigation item and returns the page's fragment once it has its view. */
    static <T extends Fragment> T tab(FragmentActivity home, int item, Class<T> cls) {
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(nav.getMenu().getItem(item).getItemId());
        Object[] found = new Object[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /** The calendar's fragment of a ScheduleActivity. */
    static ScheduleFragment schedule(Activity activity) {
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

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void selectDay(ScheduleFragment schedule, LocalDate day) {
        ((CalendarView) schedule.requireView().findViewById(R.id.calendarView)).scrollToCalendar(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
    }

    static long at(LocalDate day, int hour) {
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A one-off shift the backend holds. */
    static JSONObject heldShift(String id, String driverId, String driverName, String vehicleId, String plateNo, long from, long to, String task) {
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

    static boolean hasChild(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        return a != null && a.getGroupCount() > 0 && a.getChildrenCount(0) > 0;
    }

    /** Runs a picker started for a result and hands its result back. */
    static void pickForResult(Activity from, java.util.function.Consumer<Activity> pick) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor("a picker", () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        Activity picker = start(next[0].intent);
        pick.accept(picker);
        waitFor("the pick", picker::isFinishing);
        shadowOf(from).receiveResult(next[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Chooses the time in the open time picker, as a tap on its row does. */
    static void pickTime(FragmentActivity activity, int index) {
        DialogFragment picker = dialog(activity, "TimePickerDialog");
        top.defaults.view.PickerView view = picker.requireView().findViewById(R.id.pickerView);
        float middle = view.getHeight() / 2f;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, middle, 0));
        view.setSelectedItemPosition(index);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, middle, 0));
        picker.requireView().findViewById(R.id.confirm).performClick();
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor(tag, () -> (found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        return found[0];
    }

    @Test
    public void driverScheduleTabListsHisShifts() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("driver1", "driver123");
        ScheduleFragment schedule = tab(home, 1, ScheduleFragment.class);
        waitFor("today's shift", () -> rows(schedule).contains("FL-001"));
        JSONObject loop = (JSONObject) backend.data.getJSONArray("shiftLoops").get(0);
        assertEquals("u2", loop.getString("DriverId"));
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks", rows(schedule));
        assertEquals(View.GONE, schedule.requireView().findViewById(R.id.img_add).getVisibility());
    }

    @Test
    public void adminHomeShowsTodaysTasksAndIdleVehiclesAndDrivers() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        HomeAdminFragment admin = tab(home, 0, HomeAdminFragment.class);
        View view = admin.requireView();
        waitFor("today's task", () -> "1".equals(text(view, R.id.tv_task_count)));
        assertEquals("1", text(view, R.id.tv_idle_vehicle_count));
        assertEquals("1", text(view, R.id.tv_idle_driver_count));
        // No alert or notification of today has been reported to the home tab.
        assertEquals(admin.getString(R.string.no_data), text(view, R.id.tv_message_desc));

        view.findViewById(R.id.ll_task).performClick();
        ShiftListActivity onShift = (ShiftListActivity) follow(home);
        ListView shifts = onShift.findViewById(R.id.lv_shift);
        assertEquals(1, shifts.getAdapter().getCount());
        assertEquals("FL-001", ((ShiftBean) shifts.getAdapter().getItem(0)).getPlateNo());

        view.findViewById(R.id.ll_idle_vehicle).performClick();
        IdleVehicleListActivity vehicles = (IdleVehicleListActivity) follow(home);
        androidx.recyclerview.widget.RecyclerView rv = vehicles.findViewById(R.id.vehicle_list);
        waitFor("idle vehicles", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1
                && rv.getLayoutManager().findViewByPosition(0) != null);
        assertEquals("FL-002", text(rv.getLayoutManager().findViewByPosition(0), R.id.plateNumber));

        view.findViewById(R.id.ll_idle_driver).performClick();
        IdleUserListActivity drivers = (IdleUserListActivity) follow(home);
        ListView users = drivers.findViewById(R.id.lv_idle_info);
        waitFor("idle drivers", () -> users.getAdapter().getCount() == 1);
        assertEquals("Eve Driver", ((UserBean) users.getAdapter().getItem(0)).getUserName());
    }

    @Test
    public void calendarListsTheDaysShiftsAndFiltersByVehicleAndDriver() throws Exception {
        LocalDate day = LocalDate.now().plusDays(9);
        heldShift("s-cal", "u6", "Eve Driver", "v2", "FL-002", at(day, 18), at(day, 20), "Stack pallets");
        ScheduleFragment schedule = openCalendar();
        waitFor("today's shift", () -> rows(schedule).contains("FL-001"));
        selectDay(schedule, day);
        waitFor("the day's shifts", () -> rows(schedule).contains("FL-002"));
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks | Eve Driver FL-002 18:00-20:00 Stack pallets", rows(schedule));

        // Filter by vehicle: the picker opens the calendar of that vehicle.
        schedule.requireView().findViewById(R.id.img_filter).performClick();
        waitFor("the filter menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.lv_switch);
        items.performItemClick(null, 0, 0);
        Activity picker = follow(schedule.requireActivity());
        ExpandableListView vehicles = picker.findViewById(R.id.drivers_sel);
        waitFor("vehicles", () -> hasChild(vehicles));
        tapChild(vehicles, o -> "FL-002".equals(((VehicleBean) o).getPlateNo()));
        ScheduleFragment byVehicle = schedule(follow(picker));
        assertTrue(text(byVehicle.requireView(), R.id.tv_filter).contains("FL-002"));
        selectDay(byVehicle, day);
        waitFor("the vehicle's shift", () -> rows(byVehicle).contains("FL-002"));
        assertEquals("Eve Driver FL-002 18:00-20:00 Stack pallets", rows(byVehicle));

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
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks", rows(byDriver));
    }

    @Test
    public void addedShiftIsCheckedForClashesSavedAndShown() throws Exception {
        LocalDate day = LocalDate.now().plusDays(3);
        ScheduleFragment schedule = openCalendar();
        waitFor("today's shift", () -> rows(schedule).contains("FL-001"));
        selectDay(schedule, day);
        waitFor("the day's loop shift", () -> rows(schedule).contains("FL-001"));
        schedule.requireView().findViewById(R.id.img_add).performClick();
        Intent[] next = new Intent[1];
        waitFor("the add screen", () -> (next[0] = shadowOf(schedule.requireActivity()).getNextStartedActivity()) != null);
        ActivityController<ShiftAddActivity> screen = Robolectric.buildActivity(ShiftAddActivity.class, next[0]).setup();
        ShiftAddActivity add = screen.get();
        add.findViewById(R.id.ll_vehicle_container).performClick();
        pickForResult(add, picker -> {
            ExpandableListView lv = picker.findViewById(R.id.drivers_sel);
            waitFor("vehicles", () -> hasChild(lv));
            tapChild(lv, o -> "FL-002".equals(((VehicleBean) o).getPlateNo()));
        });
        waitFor("the vehicle", () -> "FL-002".equals(text(add.getWindow().getDecorView(), R.id.tv_plate_number)));
        add.findViewById(R.id.ll_driver_container).performClick();
        pickForResult(add, picker -> {
            ListView lv = picker.findViewById(R.id.lv_users_info);
            waitFor("drivers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if ("Dan Driver".equals(((UserBean) lv.getAdapter().getItem(i)).getUserName())) {
                    lv.performItemClick(lv.getChildAt(i), i, 0);
                }
            }
        });
        waitFor("the driver", () -> "Dan Driver".equals(text(add.getWindow().getDecorView(), R.id.tv_driver_name)));
        ((TextView) add.findViewById(R.id.etv_task_desp)).setText("Load the night train");

        // Midnight to 10:00 clashes with Dan's daily shift of the same day.
        add.findViewById(R.id.tv_end_time).performClick();
        pickTime(add, 19);
        waitFor("the end", () -> "10:00".equals(text(add.getWindow().getDecorView(), R.id.tv_end_time)));
        add.findViewById(R.id.tv_save).performClick();
        dialog(add, "ShiftConflictDialog");
        ListView conflicts = add.findViewById(R.id.lv_shift_conflicts);
        assertEquals(1, conflicts.getAdapter().getCount());
        assertEquals("l1", ((ShiftBean) conflicts.getAdapter().getItem(0)).getLoopId());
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
        JSONObject saved = shifts.getJSONObject(shifts.size() - 1);
        assertEquals("u2", saved.getString("DriverId"));
        assertEquals("v2", saved.getString("VehicleId"));
        assertEquals(at(day, 17), saved.getLongValue("TimestampFrom"));
        assertEquals(at(day, 19), saved.getLongValue("TimestampTo"));
        screen.destroy();
        waitFor("the new shift in the calendar", () -> rows(schedule).contains("Load the night train"));
        assertEquals("Dan Driver FL-001 08:00-16:00 Unload the morning trucks | Dan Driver FL-002 17:00-19:00 Load the night train", rows(schedule));
    }
}
