/*
 * Checks the ways a signed-in session ends. These are a keep-alive touch whose token is gone, a
 * logout pushed on the notification websocket, and a logout from the Me tab; the Me tab's version
 * check is tested too. Each test logs in through Harness.loginAs, which leaves a remembered login
 * so the welcome screen opens home by itself. The test then changes the backend's tokens, notify
 * channel or OTA data to make the app react.
 */
package com.pelvevan.forklift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.dialog.AlertLoginExpiredDialogFragment;
import com.pelvevan.forklift.fragment.TabMeAdminFragment;
import com.pelvevan.forklift.login.LoginActivity;
import com.pelvevan.forklift.message.VIAMessageService;

import org.junit.Test;

import java.time.Duration;

public class SessionTest extends Harness {

    /**
     * Dialog fragments are added after a posted transaction, so the lookup by tag has to wait.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }


    @Test
    public void keepAliveTouchesAndAnExpiredSessionReturnsToLogin() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        // Robolectric only records a service start, so the service is run here before its touch
        // can reach the backend.
        runStartedService(VIAMessageService.class);
        waitFor("touch", () -> backend.calls.contains("GET auth/touch"));

        // With no tokens left, the backend refuses the session on the next touch.
        backend.tokens.clear();
        // Moves the main looper's clock 60 seconds forward, running whatever the app scheduled in
        // that time; here that leads to the expired-login dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        DialogFragment expired = dialog(home, AlertLoginExpiredDialogFragment.TAG);
        expired.requireDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(follow(home) instanceof LoginActivity);
        assertFalse(FMApplication.getSharedPreferences().contains("token"));
    }

    @Test
    public void logoutPushedOnTheWebsocketLogsOut() throws Exception {
        Activity home = loginAs("admin", "admin123");
        // A push sent before the app has subscribed would reach no one.
        waitFor("websocket subscribed", () -> !backend.notify.subscribers.isEmpty());
        backend.notify.push("logout", null, null);
        assertTrue(follow(home) instanceof LoginActivity);
        assertFalse(FMApplication.getSharedPreferences().contains("token"));
    }

    @Test
    public void logoutFromMeEndsTheSessionAndTheNextLaunchAsksForLogin() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        openTab(home, R.id.item_me, TabMeAdminFragment.class).getView().findViewById(R.id.logout_btn).performClick();
        // Logout only happens after the confirm dialog's positive button.
        dialog(home, "ConfirmLogout").requireDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(follow(home) instanceof LoginActivity);
        // The stored user Id and the password saved under the login id "admin" are both gone. So
        // the relaunch below cannot log in by itself and stops at login.
        assertNull(FMApplication.getSharedPreferences().getString("Id", null));
        assertNull(FMApplication.getSharedPreferences().getString("admin", null));

        assertTrue(follow(launch()) instanceof LoginActivity);
    }

    @Test
    public void versionCheckOffersAnUpdateOnlyWhenTheBackendHasANewerOne() throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs("admin", "admin123");
        TabMeAdminFragment me = openTab(home, R.id.item_me, TabMeAdminFragment.class);
        me.getView().findViewById(R.id.fl_version_container).performClick();
        dialog(home, "AlertLatestVersion").requireDialog().findViewById(R.id.btn_ok).performClick();
        // The backend's seeded version is not newer, so only the "latest version" alert shows and
        // no download offer is added.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ConfirmDownLoadAPK"));

        // Raising the backend's OTA version makes the same click offer a download that names
        // 1.0.1.
        backend.data.getJSONObject("ota").put("Version", "1.0.1");
        me.getView().findViewById(R.id.fl_version_container).performClick();
        DialogFragment offer = dialog(home, "ConfirmDownLoadAPK");
        assertTrue(((android.widget.TextView) offer.requireDialog().findViewById(R.id.tv_message)).getText().toString().contains("1.0.1"));
    }
}
