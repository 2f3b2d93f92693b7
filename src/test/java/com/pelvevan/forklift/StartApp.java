package com.pelvevan.forklift;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -B test -Dtest=StartApp`. Runs the app in Robolectric with the stand-in backend
 * up, starts the manifest's launcher activity as Android does, and prints what the screen shows.
 * Not a test: surefire's default run leaves it out by its name.
 */
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        waitFor("the first screen", () -> true);
        System.out.println("== backend: http://" + System.getProperty("forklift.host"));
        System.out.println("== activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
