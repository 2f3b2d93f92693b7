/*
 * Robolectric tests for the reminder screens. Each test logs in as the admin and opens the
 * reminder list, then drives the list, edit, detail and type screens by clicking views and waiting
 * on conditions with waitFor. It checks what the screens show and also the records in the
 * backend's "reminders" and "reminderTypes" arrays. Tests that seed or change records do so before
 * openList, so the list loads them on its first fetch. The static helpers find records, wait for
 * tagged dialogs and lay out list rows, and every test shares them.
 */
package com.pelvevan.forklift.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.VehicleListSelectActivity;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.management.reminder.ReminderDetailActivity;
import com.pelvevan.forklift.management.reminder.ReminderEditActivity;
import com.pelvevan.forklift.management.reminder.ReminderTypeListActivity;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.reminder.ReminderListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Reminders, reached from the Manage tab's Remind tile. */
public class ReminderTest extends Harness {
    /**
     * Returns the first record in the named backend array whose field, read as text, equals the
     * value, or null when none does. Because value.equals is called, the value must not be null; a
     * record without the field never matches.
     */
    static JSONObject find(String list, String field, String value) {
        for (Object o : backend.data.getJSONArray(list)) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The view of the dialog fragment shown under the tag, once it is there. */
    static View dialog(FragmentActivity activity, String tag) {
        // A one-element holder lets the lambda hand the found view back, since a lambda can only
        // capture effectively final locals.
        View[] view = new View[1];
        waitFor(tag, () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment can be registered before its dialog exists, so both must be present.
            // The decor view is the root of the dialog window, so findViewById on it reaches the
            // dialog's buttons and texts.
            view[0] = f == null || f.getDialog() == null ? null : f.getDialog().getWindow().getDecorView();
            return view[0] != null;
        });
        return view[0];
    }

    /** Saves the reminder form and runs the screen to its end, as leaving it does. */
    static void saveAndClose(ActivityController<ReminderEditActivity> edit) {
        edit.get().findViewById(R.id.tv_save).performClick();
        // Saving finishes the screen only after the store call returns, so the test polls
        // isFinishing rather than checking it at once.
        waitFor("saved", () -> edit.get().isFinishing());
        // A finishing activity is not moved through its later lifecycle states by Robolectric on
        // its own, so the controller is stepped down by hand and the screen's pause, stop and
        // destroy callbacks run.
        edit.pause().stop().destroy();
    }

    /** Logs in as the admin and opens the reminder list from the Manage tab. */
    static ReminderListActivity openList() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        // requireView throws if the fragment has no view yet, so openTab must hand back a fragment
        // that is already shown.
        openTab(home, R.id.item_manage, TabManageFragment.class).requireView().findViewById(R.id.fl_remind).performClick();
        ReminderListActivity list = (ReminderListActivity) follow(home);
        // Every test expects the seeded reminders to give at least one row; with an empty list
        // this wait would never see its condition hold.
        waitFor("reminders", () -> rows(list).getAdapter() != null && rows(list).getAdapter().getItemCount() > 0);
        return list;
    }

    static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.rv_remind);
    }

    /** The laid-out row at the position. */
    static View row(Activity list, int position) {
        RecyclerView rv = rows(list);
        // The list gets no layout pass in the test, so it is measured and laid out at a fixed 1080
        // by 4000 pixels. Only positions that fit in that height get a view holder, so the
        // position must be among the laid-out rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        // The id must name a TextView inside the row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheFleetsVehicleAndDriverRemindersWithDoneOnesMarked() throws Exception {
        ReminderListActivity list = openList();
        // The seed gives two vehicle reminders: an open one for FL-001 and a finished one for
        // FL-002.
        assertEquals(2, rows(list).getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("FL-001", text(first, R.id.tv_target_name));
        assertEquals("Battery check", text(first, R.id.tv_remind_type));
        // Whether the done button is clickable, not whether it is visible, tells an open reminder
        // from a finished one.
        assertTrue(first.findViewById(R.id.tv_mark_done).isClickable());
        View done = row(list, 1);
        assertEquals("FL-002", text(done, R.id.tv_target_name));
        assertFalse(done.findViewById(R.id.tv_mark_done).isClickable());

        list.findViewById(R.id.rb_driver).performClick();
        // Switching to driver reminders reloads the list, so the count is awaited rather than read
        // at once.
        waitFor("driver reminders", () -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("Dan Driver", text(row(list, 0), R.id.tv_target_name));
        assertEquals("Licence renewal", text(row(list, 0), R.id.tv_remind_type));
    }

    @Test
    public void addOneTimeVehicleReminderShowsInTheList() throws Exception {
        ReminderListActivity list = openList();
        list.findViewById(R.id.img_add).performClick();
        // The form is built from the intent the list fired, and the controller is kept so
        // saveAndClose can end it.
        ActivityController<ReminderEditActivity> edit = Robolectric.buildActivity(ReminderEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ReminderEditActivity form = edit.get();

        form.findViewById(R.id.ll_target_container).performClick();
        pickForResult(form, picker -> {
            assertEquals(VehicleListSelectActivity.class, picker.getClass());
            ExpandableListView vehicles = picker.findViewById(R.id.drivers_sel);
            waitFor("vehicles", () -> vehicles.getExpandableListAdapter() != null && vehicles.getExpandableListAdapter().getGroupCount() > 0);
            ExpandableListAdapter adapter = vehicles.getExpandableListAdapter();
            // The group is expanded first, so its children have flat list positions.
            vehicles.expandGroup(0);
            for (int i = 0; i < adapter.getChildrenCount(0); i++) {
                if ("FL-002".equals(((VehicleBean) adapter.getChild(0, i)).getPlateNo())) {
                    // performItemClick on an expandable list takes the flat position, so the group
                    // and child pair is packed and converted first.
                    int flat = vehicles.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i));
                    vehicles.performItemClick(adapter.getChildView(0, i, false, null, vehicles), flat, adapter.getChildId(0, i));
                }
            }
        });
        waitFor("FL-002 picked", () -> "FL-002".equals(((TextView) form.findViewById(R.id.tv_target_desc)).getText().toString()));

        form.findViewById(R.id.ll_event_container).performClick();
        pickForResult(form, types -> {
            assertEquals(ReminderTypeListActivity.class, types.getClass());
            ListView names = types.findViewById(R.id.lv_reminder_type);
            waitFor("types", () -> names.getAdapter().getCount() == 2);
            assertEquals("Battery check", names.getAdapter().getItem(1));
            // Position 1 is Battery check, as asserted just above; no real row view is needed to
            // raise the item click.
            names.performItemClick(null, 1, 1);
            // The picker is closed through its back button once the type is picked.
            types.findViewById(R.id.img_back).performClick();
        });
        waitFor("type picked", () -> "Battery check".equals(((TextView) form.findViewById(R.id.tv_event_desc)).getText().toString()));

        form.findViewById(R.id.ll_expire_container).performClick();
        // Confirming the date picker without changing it accepts the date it opens with.
        dialog(form, "DatePicker").findViewById(R.id.confirm).performClick();
        form.findViewById(R.id.ll_repeat_container).performClick();
        ((ListView) dialog(form, "RepeatSelectDialog").findViewById(R.id.lv_items)).performItemClick(null, 0, 0);
        // Item 0 of the repeat dialog is the one-time choice, as the repeat text awaited here
        // shows.
        waitFor("one-time", () -> form.getString(R.string.one_time_event).equals(((TextView) form.findViewById(R.id.tv_repeat)).getText().toString()));
        ((CheckBox) form.findViewById(R.id.cb_3day)).setChecked(true);
        ((EditText) form.findViewById(R.id.etv_remark)).setText("Spare battery");
        saveAndClose(edit);

        // The new record is found by its remark, the one value in it unique to this test.
        JSONObject stored = find("reminders", "Remark", "Spare battery");
        // FL-002 is stored as vehicle v2, and Battery check as type rt1.
        assertEquals("v2", stored.getString("VehicleId"));
        assertEquals("rt1", stored.getString("TypeId"));
        assertEquals("Vehicle", stored.getString("Target"));
        assertEquals(0, stored.getIntValue("EveryDay"));
        // Ticking only the three-day box stores the remind days as [3].
        assertEquals("[3]", stored.getString("DateRemindDay"));
        // When the edit screen closes the list reloads to three rows, and the new reminder takes
        // row 0.
        waitFor("the new row", () -> rows(list).getAdapter().getItemCount() == 3);
        assertEquals("FL-002", text(row(list, 0), R.id.tv_target_name));
        assertEquals("Battery check", text(row(list, 0), R.id.tv_remind_type));
    }

    /** Opens the detail screen of the row, as tapping it does. */
    static ReminderDetailActivity openRow(ReminderListActivity list, int position) throws Exception {
        // The tap starts the detail screen for a result. Each poll takes the next queued request,
        // so the loop ends on the first intent the tap sent.
        row(list, position).findViewById(R.id.ll_reminder_container).performClick();
        Intent[] asked = new Intent[1];
        waitFor("reminder detail", () -> {
            ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
            asked[0] = next == null ? null : next.intent;
            return asked[0] != null;
        });
        return (ReminderDetailActivity) start(asked[0]);
    }

    @Test
    public void editShowsTheChangeThenViewAndDelete() throws Exception {
        // Only the admin is told of r1; editing adds no default recipient.
        find("reminders", "Id", "r1").put("PushTo", JSONArray.parseArray("[\"Admin\"]"));
        ReminderListActivity list = openList();
        // Row 0 is r1, whose remark is checked below.
        ReminderDetailActivity detail = openRow(list, 0);
        assertEquals("FL-001", ((TextView) detail.findViewById(R.id.tv_target_desc)).getText().toString());
        assertEquals("Battery check", ((TextView) detail.findViewById(R.id.tv_event_desc)).getText().toString());
        assertEquals("Check cells and charger", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());

        detail.findViewById(R.id.img_edit).performClick();
        Intent[] editing = new Intent[1];
        waitFor("edit screen", () -> (editing[0] = shadowOf(detail).getNextStartedActivity()) != null);
        ActivityController<ReminderEditActivity> edit = Robolectric.buildActivity(ReminderEditActivity.class, editing[0]).setup();
        ((EditText) edit.get().findViewById(R.id.etv_remark)).setText("New charger");
        // Choosing the 20 o'clock option stores the push time as "20:00".
        edit.get().findViewById(R.id.rb_on_20).performClick();
        saveAndClose(edit);
        assertEquals("New charger", find("reminders", "Id", "r1").getString("Remark"));
        assertEquals("20:00", find("reminders", "Id", "r1").getString("PushTime"));
        // After the edit, the remind days are expected as [0,3].
        assertEquals("[0,3]", find("reminders", "Id", "r1").getString("DateRemindDay"));
        // The recipients stay exactly as seeded above.
        assertEquals("[\"Admin\"]", find("reminders", "Id", "r1").getString("PushTo"));

        // A fresh detail screen reads the saved values back from the backend.
        ReminderDetailActivity again = openRow(list, 0);
        assertEquals("New charger", ((TextView) again.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals("20:00", ((TextView) again.findViewById(R.id.tv_push_time)).getText().toString());
        again.findViewById(R.id.img_delete).performClick();
        dialog(again, "DeleteConfirmDialog").findViewById(R.id.btn_positive).performClick();
        // After a confirmed delete the detail screen finishes and shows the success toast.
        waitFor("deleted", again::isFinishing);
        assertEquals(again.getString(R.string.delete_reminder_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(find("reminders", "Id", "r1"));
        // Only FL-002 is left in the list.
        waitFor("row gone", () -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("FL-002", text(row(list, 0), R.id.tv_target_name));
    }

    @Test
    public void markDoneMovesARepeatingReminderOnAndRefusesOneTooLongPastDue() throws Exception {
        // Reminder dates are epoch seconds, as the times-1000 conversion below shows, so now is
        // taken in seconds too.
        long now = System.currentTimeMillis() / 1000;
        JSONArray reminders = backend.data.getJSONArray("reminders");
        // r8 is 40 days past due and r9 is 20 days past due. Both are one-time vehicle reminders
        // with remind day [0] and are still open.
        reminders.add(JSON.parseObject("{Id:'r8',CompanyId:'PELVEVAN',Target:'Vehicle',VehicleId:'v1',TypeId:'rt2',IsDate:1,Date:" + (now - 40 * 86400) + ",DateRemindDay:[0],IsPush:0,IsFinish:0}"));
        reminders.add(JSON.parseObject("{Id:'r9',CompanyId:'PELVEVAN',Target:'Vehicle',VehicleId:'v2',TypeId:'rt2',IsDate:1,Date:" + (now - 20 * 86400) + ",DateRemindDay:[0],IsPush:0,IsFinish:0}"));
        ReminderListActivity list = openList();
        // Four rows are expected: the two seeded reminders plus r8 and r9. r8 sits at row 0, r9 at
        // row 1 and r1 at row 2.
        assertEquals(4, rows(list).getAdapter().getItemCount());
        // 40 days past due: not to be finished; 20 days: still can be.
        assertFalse(row(list, 0).findViewById(R.id.tv_mark_done).isClickable());
        assertTrue(row(list, 1).findViewById(R.id.tv_mark_done).isClickable());

        // The weekly battery check moves on a week.
        long due = find("reminders", "Id", "r1").getLongValue("Date");
        row(list, 2).findViewById(R.id.tv_mark_done).performClick();
        // The dialog is only awaited, not clicked. The assertions that follow expect the backend
        // already changed by the time it is shown.
        dialog(list, "MarkDoneDialog");
        assertEquals(1, find("reminders", "Id", "r1").getIntValue("IsFinish"));
        // 7 * 86400 is 604800 seconds, one week. For example, a due date of 1000000 becomes
        // 1604800.
        assertEquals(due + 7 * 86400, find("reminders", "Id", "r1").getLongValue("Date"));
        // The expected row text is the new date formatted in the default time zone. The moved
        // reminder is expected at row 3.
        String nextWeek = new SimpleDateFormat("yyyy-MM-dd").format(new Date((due + 7 * 86400) * 1000));
        waitFor("moved on", () -> nextWeek.equals(text(row(list, 3), R.id.tv_expire_date)));

        // The one-time reminder 20 days past due is done for good.
        row(list, 1).findViewById(R.id.tv_mark_done).performClick();
        // The one-time r9 is finished without its date moving, and its button then stops being
        // clickable.
        waitFor("r9 done", () -> find("reminders", "Id", "r9").getIntValue("IsFinish") == 1);
        waitFor("r9 marked", () -> !row(list, 1).findViewById(R.id.tv_mark_done).isClickable());

        // The detail screen holds the same rule, and so does the backend.
        ReminderDetailActivity detail = openRow(list, 0);
        // Row 0 is r8, 40 days past due.
        View markDone = detail.findViewById(R.id.btn_mark_done);
        assertFalse(markDone.isClickable());
        // The button is clicked even though it is not clickable, because View.performClick still
        // runs an attached listener.
        markDone.performClick();
        waitFor("refused", () -> detail.getString(R.string.fail_to_mark_as_done).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves r8 open in the backend.
        assertEquals(0, find("reminders", "Id", "r8").getIntValue("IsFinish"));
    }

    @Test
    public void aMarkDoneDialogIsNotBroughtBackEmptyWhenTheListIsRecreated() throws Exception {
        // A second list screen is built from the first one's intent, so the test holds a
        // controller it can recreate.
        ActivityController<ReminderListActivity> screen = Robolectric.buildActivity(ReminderListActivity.class, openList().getIntent()).setup();
        waitFor("reminders", () -> rows(screen.get()).getAdapter() != null && rows(screen.get()).getAdapter().getItemCount() > 0);
        row(screen.get(), 0).findViewById(R.id.tv_mark_done).performClick();
        dialog(screen.get(), "MarkDoneDialog");
        // Turned, the screen would restore the dialog without its texts and OK action: it is dropped.
        screen.recreate();
        // Idling the main looper runs the fragment transactions that the recreation queued, before
        // the fragment manager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("MarkDoneDialog"));
    }

    @Test
    public void reminderTypesListAddAndDeleteWithTheirRefusals() throws Exception {
        ReminderListActivity list = openList();
        list.findViewById(R.id.img_add).performClick();
        // The form is opened without picking a target; the type list it shows holds vehicle types.
        ReminderEditActivity form = (ReminderEditActivity) follow(list);
        form.findViewById(R.id.ll_event_container).performClick();
        Intent[] asked = new Intent[1];
        waitFor("type list", () -> {
            ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
            asked[0] = next == null ? null : next.intent;
            return asked[0] != null;
        });
        FragmentActivity types = (FragmentActivity) start(asked[0]);
        ListView names = types.findViewById(R.id.lv_reminder_type);
        // Two vehicle types are seeded, with Annual inspection first.
        waitFor("vehicle types", () -> names.getAdapter().getCount() == 2);
        assertEquals("Annual inspection", names.getAdapter().getItem(0));

        types.findViewById(R.id.img_add).performClick();
        View add = dialog(types, "NewReminderTypeDialog");
        ((EditText) add.findViewById(R.id.etv_message)).setText("Tyre check");
        add.findViewById(R.id.btn_positive).performClick();
        waitFor("added", () -> names.getAdapter().getCount() == 3);
        assertEquals("Tyre check", names.getAdapter().getItem(2));
        // A type added from this list is stored with the Vehicle target.
        assertEquals("Vehicle", find("reminderTypes", "Name", "Tyre check").getString("Target"));

        // A name already used, whatever its case, is refused.
        types.findViewById(R.id.img_add).performClick();
        add = dialog(types, "NewReminderTypeDialog");
        ((EditText) add.findViewById(R.id.etv_message)).setText(" battery CHECK ");
        add.findViewById(R.id.btn_positive).performClick();
        waitFor("refused", () -> types.getString(R.string.reminder_reminder_type_already_exist).equals(ShadowToast.getTextOfLatestToast()));
        // Four types remain: three for vehicles and one other, so the refused name added none.
        assertEquals(4, backend.data.getJSONArray("reminderTypes").size());

        // Battery check is used by a reminder, so it stays.
        names.performItemClick(null, 1, 1);
        types.findViewById(R.id.img_delete).performClick();
        dialog(types, "DeleteReminderTypeDialog").findViewById(R.id.btn_positive).performClick();
        View result = dialog(types, "DeleteReminderTypeResultDialog");
        assertEquals(types.getString(R.string.remind_fail_reminder_type_is_used), ((TextView) result.findViewById(R.id.description)).getText().toString());
        // The type is still stored, with Id rt1.
        assertEquals("rt1", find("reminderTypes", "Name", "Battery check").getString("Id"));

        // Tyre check at position 2 is used by no reminder, so deleting it succeeds and the list
        // drops back to two.
        names.performItemClick(null, 2, 2);
        types.findViewById(R.id.img_delete).performClick();
        dialog(types, "DeleteReminderTypeDialog").findViewById(R.id.btn_positive).performClick();
        waitFor("deleted", () -> names.getAdapter().getCount() == 2);
        assertEquals(types.getString(R.string.delete_reminder_type_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(find("reminderTypes", "Name", "Tyre check"));
    }

    @Test
    public void addWithoutTargetTypeOrDateIsRefused() throws Exception {
        ReminderListActivity list = openList();
        list.findViewById(R.id.img_add).performClick();
        // follow returns the form screen directly, since only the remark is filled in.
        ReminderEditActivity form = (ReminderEditActivity) follow(list);
        ((EditText) form.findViewById(R.id.etv_remark)).setText("Nothing picked");
        form.findViewById(R.id.tv_save).performClick();
        waitFor("refused", () -> form.getString(R.string.remind_lack_of_require_field).equals(ShadowToast.getTextOfLatestToast()));
        // A refused save keeps the form open, and nothing is stored under its remark.
        assertFalse(form.isFinishing());
        assertNull(find("reminders", "Remark", "Nothing picked"));
    }
}
