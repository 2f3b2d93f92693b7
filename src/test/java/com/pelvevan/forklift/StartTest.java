/*
 * Checks the first-launch path. The launcher opens WelcomeActivity under FMApplication. The
 * customer-consent dialog decides between going to login and finishing, and accepting it is
 * remembered for the next launch. A stored login opens home, with a bottom bar whose size follows
 * the user's role.
 */
package com.pelvevan.forklift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.home.HomeActivity;
import com.pelvevan.forklift.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends Harness {

    @Test
    public void launcherOpensWelcomeWithItsLayoutBound() throws Exception {
        Activity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof FMApplication);
        assertTrue(activity instanceof WelcomeActivity);
        // A non-null progressBar shows that the welcome layout's views were bound in onCreate.
        assertNotNull(((WelcomeActivity) activity).progressBar);
    }

    @Test
    public void consentAcceptGoesToLoginAndIsRemembered() throws Exception {
        FragmentActivity activity = (FragmentActivity) launch();
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomerConsentDialog");
        assertNotNull(consent);
        consent.requireDialog().findViewById(R.id.btn_positive).performClick();
        // Waits for either outcome, a started activity or finishing; the assertion below then
        // requires finishing.
        waitFor("login screen", () -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());

        // Preferences survive within a test, so the second launch skips the consent dialog and
        // starts login directly.
        FragmentActivity again = (FragmentActivity) launch();
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("CustomerConsentDialog"));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedLoginOpensHomeWithTheRoleLayout() throws Exception {
        Activity admin = loginAs("admin", "admin123");
        assertTrue(admin instanceof HomeActivity);
        // An admin gets five bottom items; the driver below gets four.
        assertEquals(5, ((BottomNavigationView) admin.findViewById(R.id.bottom_navigation)).getMenu().size());
        // Called by hand to clear the in-memory state and the stored login before the second user,
        // as a new process would.
        freshProcess();
        Activity driver = loginAs("driver1", "driver123");
        assertEquals(4, ((BottomNavigationView) driver.findViewById(R.id.bottom_navigation)).getMenu().size());
    }

    @Test
    public void consentDeclineFinishes() throws Exception {
        FragmentActivity activity = (FragmentActivity) launch();
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomerConsentDialog");
        consent.requireDialog().findViewById(R.id.btn_negative).performClick();
        // Declining only has to finish the welcome screen.
        waitFor("finish", activity::isFinishing);
    }
}
