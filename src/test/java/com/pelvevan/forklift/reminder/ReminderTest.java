package com.pelvevan.forklift.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabManageFragment;
import com.pelvevan.forklift.management.reminder.ReminderListActivity;

import org.junit.Test;

/** Reminders, reached from the Manage tab's Remind tile. */
public class ReminderTest extends Harness {

    /** Logs in as the admin and opens the reminder list from the Manage tab. */
    static ReminderListActivity openList() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        home.findViewById(R.id.item_manage).performClick();
        View[] tile = new View[1];
        waitFor("manage tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabManageFragment && f.getView() != null) {
                    tile[0] = f.getView().findViewById(R.id.fl_remind);
                }
            }
            return tile[0] != null;
        });
        tile[0].performClick();
        ReminderListActivity list = (ReminderListActivity) follow(home);
        waitFor("reminders", () -> rows(list).getAdapter() != null && rows(list).getAdapter().getItemCount() > 0);
        return list;
    }

    static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.rv_remind);
    }

    /** The laid-out row at the position. */
    static View row(Activity list, int position) {
        RecyclerView rv = rows(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheFleetsVehicleAndDriverRemindersWithDoneOnesMarked() throws Exception {
        ReminderListActivity list = openList();
        assertEquals(2, rows(list).getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("FL-001", text(first, R.id.tv_target_name));
        assertEquals("Battery check", text(first, R.id.tv_remind_type));
        assertTrue(first.findViewById(R.id.tv_mark_done).isClickable());
        View done = row(list, 1);
        assertEquals("FL-002", text(done, R.id.tv_target_name));
        assertFalse(done.findViewById(R.id.tv_mark_done).isClickable());

        list.findViewById(R.id.rb_driver).performClick();
        waitFor("driver reminders", () -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("Dan Driver", text(row(list, 0), R.id.tv_target_name));
        assertEquals("Licence renewal", text(row(list, 0), R.id.tv_remind_type));
    }
}
