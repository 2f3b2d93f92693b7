/*
 * Drives the notifications page of the Messages tab against the test backend. Each test seeds
 * shifts, maintenances or reminders straight into the backend's lists, logs in, starts the message
 * service, and waits until the backend holds messages for them and the page's badges and rows
 * match. The static helpers read user u1's messages under a lock on backend, so badge texts are
 * compared with live counts rather than fixed numbers. Category list screens are built from the
 * intent the home activity recorded, which lets a test pause, stop and destroy one itself.
 */
package com.pelvevan.forklift.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabMessageSlideFragment;
import com.pelvevan.forklift.fragment.TabNotificationFragment;
import com.pelvevan.forklift.management.repair.ApprovalHandleActivity;
import com.pelvevan.forklift.management.schedule.ShiftDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "h1200dp")
public class NotificationsTest extends MessageHarness {

    /** Adds an entry to a list of the backend, as another screen's save would. */
    private static void hold(String list, String json) {
        // The lock keeps this edit from interleaving with any other code that synchronizes on
        // backend while it reads or writes the same lists.
        synchronized (backend) {
            backend.data.getJSONArray(list).add(JSONObject.parseObject(json));
        }
    }

    /** The backend's message about this entry for the admin (u1). */
    private static JSONObject message(String refId) {
        synchronized (backend) {
            for (Object o : backend.data.getJSONArray("messages")) {
                JSONObject m = (JSONObject) o;
                // Only the copy addressed to u1 matches, because one RefId can have messages for
                // several users, as the last test checks for u2.
                if (refId.equals(m.getString("RefId")) && "u1".equals(m.getString("MsgTo"))) {
                    return m;
                }
            }
        }
        // Null when no message for u1 refers to refId yet.
        return null;
    }

    /** How many of the admin's messages of the category are unread. */
    private static String unread(int category) {
        int n = 0;
        synchronized (backend) {
            for (Object o : backend.data.getJSONArray("messages")) {
                JSONObject m = (JSONObject) o;
                // A message counts only if it is for u1, in this category, unread and not deleted.
                // For example, two unread shift messages and one deleted shift message give "2"
                // for category 2.
                n += "u1".equals(m.getString("MsgTo")) && m.getIntValue("Category") == category
                        && m.getIntValue("IsRead") == 0 && m.getIntValue("IsDel") == 0 ? 1 : 0;
            }
        }
        // It is returned as text so it can be compared directly with a badge's text, where "0"
        // means none.
        return String.valueOf(n);
    }

    /**
     * The second tab selects the notifications page, and its fragment is then looked up through
     * the tab.
     */
    private TabNotificationFragment openNotifications(Activity home) {
        TabMessageSlideFragment tab = openMessages(home);
        ((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        return page(tab, TabNotificationFragment.class);
    }

    /** Opens a category row and returns its list screen, whose lifecycle the test drives. */
    private static ActivityController<NotificationPresenterActivity> openCategory(Activity home, View row) {
        row.performClick();
        // Robolectric records the started intent on home without launching it, so the screen is
        // built from that intent here and its controller is kept for the test.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationPresenterActivity.class, intent).setup();
    }

    /** The activity this one starts next (the list posts its taps to its handler first). */
    private static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the found intent back, since a lambda cannot
        // assign a captured local.
        waitFor("a started activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void eachCategoryShowsItsLatestAndUnreadAndOpensWhatItIsAbout() throws Exception {
        // These are seeded before login, so the first poll after startMessageService can already
        // find them: a shift for driver u2 on v1, and an order on the same vehicle.
        hold("shifts", "{\"Id\":\"s-n1\",\"TaskDesp\":\"Dock A\",\"DriverId\":\"u2\",\"VehicleId\":\"v1\",\"FleetId\":\"f1\"}");
        hold("maintenances", "{\"Id\":\"mt-n1\",\"VehicleId\":\"v1\",\"PlateNo\":\"FL-001\",\"Status\":\"000\",\"Remark\":\"Brake check\"}");
        Activity home = loginAs("admin", "admin123");
        startMessageService();
        View page = openNotifications(home).getView();

        // Both badges must equal the backend's counts for categories 2 and 3, and the shift count
        // must be non-zero with a latest time shown. Comparing with unread() keeps the check right
        // whatever other messages exist.
        waitFor("category counts", () -> !"0".equals(unread(2))
                && ((TextView) page.findViewById(R.id.tv_shift_badge)).getText().toString().equals(unread(2))
                && ((TextView) page.findViewById(R.id.tv_approval_badge)).getText().toString().equals(unread(3))
                && !((TextView) page.findViewById(R.id.tv_shift_time)).getText().toString().isEmpty());

        // A shift notification opens that shift.
        ActivityController<NotificationPresenterActivity> shifts = openCategory(home, page.findViewById(R.id.ll_shift));
        // The row text joins driver name, plate and task description, so this row is the s-n1
        // shift.
        row(shifts.get().findViewById(R.id.rv_message), "Dan Driver / FL-001 / Dock A").findViewById(R.id.fl_go_detail).performClick();
        Intent shift = next(shifts.get());
        assertEquals(ShiftDetailActivity.class.getName(), shift.getComponent().getClassName());
        assertEquals("s-n1", shift.getStringExtra("ShiftId"));

        // An approval notification opens that order; leaving the list marks it read.
        ActivityController<NotificationPresenterActivity> approvals = openCategory(home, page.findViewById(R.id.ll_approval));
        row(approvals.get().findViewById(R.id.rv_message), "FL-001 Brake check").findViewById(R.id.fl_go_detail).performClick();
        Intent order = next(approvals.get());
        assertEquals(ApprovalHandleActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("mt-n1", order.getStringExtra("list_id"));
        // Only the backend copy is checked after this, because the list screen no longer exists.
        approvals.pause().stop().destroy();
        waitFor("approval read on the backend", () -> message("mt-n1").getIntValue("IsRead") == 1);
    }

    @Test
    public void markAllReadAndDeleteReachTheBackend() throws Exception {
        // PushTo names u1, so the reminder is meant for the admin who logs in below.
        hold("reminders", "{\"Id\":\"r-n2\",\"IsPush\":1,\"PushTo\":[\"u1\"],\"TypeName\":\"Battery\",\"PlateNo\":\"FL-002\"}");
        hold("shifts", "{\"Id\":\"s-n2\",\"TaskDesp\":\"Dock B\",\"DriverId\":\"u2\",\"VehicleId\":\"v2\",\"FleetId\":\"f1\"}");
        Activity home = loginAs("admin", "admin123");
        startMessageService();
        View page = openNotifications(home).getView();
        // The wait also needs r-n2's message on the backend and a visible shift badge, so both
        // categories have been polled before their lists are opened.
        waitFor("reminder count", () -> ((TextView) page.findViewById(R.id.tv_remind_badge)).getText().toString().equals(unread(1))
                && message("r-n2") != null && page.findViewById(R.id.tv_shift_badge).getVisibility() == View.VISIBLE);

        ActivityController<NotificationPresenterActivity> reminders = openCategory(home, page.findViewById(R.id.ll_remind));
        // Finding the row makes sure the reminder is listed before the list's read icon is tapped.
        row(reminders.get().findViewById(R.id.rv_message), "Battery: FL-002");
        reminders.get().findViewById(R.id.img_read).performClick();
        waitFor("reminder read on the backend", () -> message("r-n2").getIntValue("IsRead") == 1);

        // Long press, then Delete in the popup.
        ActivityController<NotificationPresenterActivity> shifts = openCategory(home, page.findViewById(R.id.ll_shift));
        RecyclerView list = shifts.get().findViewById(R.id.rv_message);
        row(list, "Dan Driver / FL-002 / Dock B").performLongClick();
        // The popup is read from the application's shadow, where Robolectric records popup windows
        // shown by any activity.
        waitFor("delete popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The content view may be the ListView itself or a layout holding one under
        // android.R.id.list, so both cases are handled before item 0 is clicked.
        ListView menu = popup.getContentView() instanceof ListView ? (ListView) popup.getContentView() : popup.getContentView().findViewById(android.R.id.list);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        waitFor("shift deleted on the backend", () -> message("s-n2").getIntValue("IsDel") == 1);
        // This reads the list held from before the delete, so it sees that same screen refresh
        // once the backend changes.
        waitFor("row gone", () -> !texts(list).contains("Dan Driver / FL-002 / Dock B"));
    }

    @Test
    public void theServicePollsEveryMinuteAndTheBadgesFollowTheCounts() throws Exception {
        Activity home = loginAs("admin", "admin123");
        startMessageService();
        View page = openNotifications(home).getView();
        View homeBadge = home.findViewById(R.id.tv_badge);
        // A time on the system message row shows that the first poll has come back.
        waitFor("first poll", () -> ((TextView) page.findViewById(R.id.tv_system_message_time)).getText().length() > 0);

        // A shift saved meanwhile shows at the next poll, a minute later.
        hold("shifts", "{\"Id\":\"s-n3\",\"TaskDesp\":\"Dock C\",\"DriverId\":\"u2\",\"VehicleId\":\"v1\",\"FleetId\":\"f1\"}");
        // Advancing the main looper's clock by 61 seconds moves just past the one-minute period,
        // so the next poll is due and can fetch s-n3.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The home screen's own badge must show as well as the shift badge.
        waitFor("new shift shown", () -> message("s-n3") != null
                && ((TextView) page.findViewById(R.id.tv_shift_badge)).getText().toString().equals(unread(2))
                && homeBadge.getVisibility() == View.VISIBLE);

        // One saved after that shows at once when the websocket pushes an event.
        hold("shifts", "{\"Id\":\"s-n5\",\"TaskDesp\":\"Dock E\",\"DriverId\":\"u2\",\"VehicleId\":\"v1\",\"FleetId\":\"f1\"}");
        // Without a subscriber the push below would reach nobody, so the app's websocket must be
        // connected first.
        waitFor("websocket subscribed", () -> !backend.notify.subscribers.isEmpty());
        Thread.sleep(2000); // the app refreshes at most once a second
        // The event carries no data, yet s-n5 must show without another minute passing.
        backend.notify.push("event", null, null);
        waitFor("pushed shift shown", () -> message("s-n5") != null
                && ((TextView) page.findViewById(R.id.tv_shift_badge)).getText().toString().equals(unread(2)));

        // Mark all read on both pages: the backend holds them read and the badges go.
        page.findViewById(R.id.ll_mark_read).performClick();
        // All four categories reach zero after the notifications page's mark-read, not only the
        // category on screen.
        waitFor("all read on the backend", () -> "0".equals(unread(1)) && "0".equals(unread(2)) && "0".equals(unread(3)) && "0".equals(unread(4)));
        TabMessageSlideFragment tab = openMessages(home);
        ((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(0).view.performClick();
        // The badges are checked only after the alert page's own mark-read has been tapped as
        // well.
        page(tab, com.pelvevan.forklift.fragment.TabAlertFragment.class).getView().findViewById(R.id.ll_mark_read).performClick();
        waitFor("badges gone", () -> homeBadge.getVisibility() == View.GONE
                && page.findViewById(R.id.tv_shift_badge).getVisibility() == View.GONE);
    }

    @Test
    public void notificationsGoOnlyToWhomTheyConcern() throws Exception {
        // Both entries are for v2: the logged-in driver1 should get the shift for u2 but not the
        // order.
        hold("shifts", "{\"Id\":\"s-n4\",\"TaskDesp\":\"Dock D\",\"DriverId\":\"u2\",\"VehicleId\":\"v2\",\"FleetId\":\"f1\"}");
        hold("maintenances", "{\"Id\":\"mt-n4\",\"VehicleId\":\"v2\",\"PlateNo\":\"FL-002\",\"Status\":\"000\"}");
        Activity home = loginAs("driver1", "driver123");
        startMessageService();
        View page = openNotifications(home).getView();
        // driver1 is u2, so the s-n4 shift must raise his shift badge and appear in his list
        // below.
        waitFor("shift count", () -> page.findViewById(R.id.tv_shift_badge).getVisibility() == View.VISIBLE);
        ActivityController<NotificationPresenterActivity> shifts = openCategory(home, page.findViewById(R.id.ll_shift));
        row(shifts.get().findViewById(R.id.rv_message), "Dan Driver / FL-002 / Dock D");

        // The order waits for the fleet's manager, not for the driver.
        waitFor("all categories polled", () -> message("mt-n4") != null
                && ((TextView) page.findViewById(R.id.tv_system_message_time)).getText().length() > 0);
        synchronized (backend) {
            // No message in the whole list may refer to mt-n4 and be addressed to u2.
            assertFalse(backend.data.getJSONArray("messages").stream().anyMatch(o -> "mt-n4".equals(((JSONObject) o).getString("RefId"))
                    && "u2".equals(((JSONObject) o).getString("MsgTo"))));
        }
        assertEquals(View.GONE, page.findViewById(R.id.tv_approval_badge).getVisibility());
    }
}
