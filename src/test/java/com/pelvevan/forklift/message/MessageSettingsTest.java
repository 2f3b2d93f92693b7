/*
 * Checks, as a logged-in driver, that the settings icon on the Messages tab opens the message
 * settings screen. It also checks that turning on the shift switch only shows the not-supported
 * toast, and that the switch is off again when the screen is reopened after leaving it with back.
 */
package com.pelvevan.forklift.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.fragment.TabMessageSlideFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageSettingsTest extends MessageHarness {

    @Test
    public void settingsOpenFromTheMessagesTabAndTheSwitchesAreNotKept() throws Exception {
        Activity home = loginAs("driver1", "driver123");
        TabMessageSlideFragment tab = openMessages(home);
        tab.getView().findViewById(R.id.img_setting).performClick();
        Activity settings = follow(home);
        assertEquals(settings.getString(R.string.message_setting), ((TextView) settings.findViewById(R.id.title)).getText().toString());

        SwitchCompat shift = settings.findViewById(R.id.switch_shift);
        shift.performClick();
        assertTrue(shift.isChecked());
        waitFor("toast", () -> settings.getString(R.string.service_is_not_support_yet).equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.img_back).performClick();
        // Waiting for this screen to finish makes the next click open a new settings screen, so
        // the final check cannot read this one with its switch still on.
        waitFor("settings closed", settings::isFinishing);
        tab.getView().findViewById(R.id.img_setting).performClick();
        assertFalse(((SwitchCompat) follow(home).findViewById(R.id.switch_shift)).isChecked());
    }
}
