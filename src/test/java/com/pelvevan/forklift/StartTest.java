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

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends Harness {

    /** Starts the manifest's launcher activity the way the launcher does. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launcherOpensWelcomeWithItsLayoutBound() throws Exception {
        Activity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof FMApplication);
        assertTrue(activity instanceof WelcomeActivity);
        assertNotNull(((WelcomeActivity) activity).progressBar);
    }

    @Test
    public void consentAcceptGoesToLoginAndIsRemembered() throws Exception {
        FragmentActivity activity = (FragmentActivity) launch();
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomerConsentDialog");
        assertNotNull(consent);
        consent.requireDialog().findViewById(R.id.btn_positive).performClick();
        waitFor("login screen", () -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());

        FragmentActivity again = (FragmentActivity) launch();
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("CustomerConsentDialog"));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentDeclineFinishes() throws Exception {
        FragmentActivity activity = (FragmentActivity) launch();
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomerConsentDialog");
        consent.requireDialog().findViewById(R.id.btn_negative).performClick();
        waitFor("finish", activity::isFinishing);
    }
}
