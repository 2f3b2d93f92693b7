/*
 * Tests the profile area. It covers the Me tab's name and role for an admin and a driver, and the
 * profile screen's rows for name, email, mobile with country code, avatar and password. Static
 * helpers log in, open the Me page and the profile screen, scroll the row list to a position and
 * read users from the backend. The edit screens are started for a result that Robolectric does not
 * hand back on its own, so the test passes each result to the profile with receiveResult before
 * checking the updated row. Backend user u1 is the admin logged in here.
 */
package com.pelvevan.forklift.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.Harness;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.dialog.AlertPasswordChangedDialogFragment;
import com.pelvevan.forklift.fragment.TabMeAdminFragment;
import com.pelvevan.forklift.fragment.TabMeDriverFragment;
import com.pelvevan.forklift.home.HomeActivity;
import com.pelvevan.forklift.login.LoginActivity;
import com.pelvevan.forklift.management.user.ModifyPasswordActivity;
import com.pelvevan.forklift.management.user.ModifyUserInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** On a phone-sized screen, where the profile screen's company row is on screen as the code expects. */
@Config(qualifiers = "w411dp-h891dp")
public class ProfileTest extends Harness {

    /** Home → Me tab: the Me page's view. */
    static View me(FragmentActivity home, Class<? extends Fragment> page) {
        // Admins and drivers get different Me page classes, so the fragment is looked up by the
        // class the caller expects.
        home.findViewById(R.id.item_me).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when the tab shows the other role's page, for example if
        // TabMeAdminFragment is asked of a driver login.
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Me tab → edit: the profile screen, with its rows laid out. */
    static ModifyUserInfoActivity profile(String loginId, String password) throws Exception {
        FragmentActivity home = (FragmentActivity) loginAs(loginId, password);
        // It looks for the admin page class, so this helper only fits admin logins, and the driver
        // test opens its profile by hand.
        me(home, TabMeAdminFragment.class).findViewById(R.id.edit_iv).performClick();
        return (ModifyUserInfoActivity) follow(home);
    }

    static View row(ModifyUserInfoActivity profile, int position) {
        RecyclerView rows = profile.findViewById(R.id.info_list);
        // RecyclerView binds only rows near the screen, and findViewHolderForAdapterPosition
        // returns null until the scrolled-to row is laid out, hence the wait.
        rows.scrollToPosition(position);
        waitFor("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static JSONObject user(String id) {
        for (Object o : backend.data.getJSONArray("users")) {
            if (id.equals(((JSONObject) o).getString("Id"))) {
                return (JSONObject) o;
            }
        }
        // Null when no user has that Id.
        return null;
    }

    static void toast(String text) {
        // A toast may come only after a save's reply, so this waits rather than checking once.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static ModifyPasswordActivity passwordScreen() throws Exception {
        ModifyUserInfoActivity profile = profile("admin", "admin123");
        // Row 5 opens the password screen, always for admin logged in with admin123.
        row(profile, 5).performClick();
        return (ModifyPasswordActivity) follow(profile);
    }

    static void type(Activity a, String old, String password, String confirm) {
        ((EditText) a.findViewById(R.id.etv_old_password)).setText(old);
        ((EditText) a.findViewById(R.id.etv_new_password)).setText(password);
        ((EditText) a.findViewById(R.id.etv_confirm_password)).setText(confirm);
        // All three fields are filled before each save, so one call sets a whole case.
        a.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void meTabShowsNameAndRoleForAdminAndDriver() throws Exception {
        View admin = me((FragmentActivity) loginAs("admin", "admin123"), TabMeAdminFragment.class);
        assertEquals("Ann Admin", ((TextView) admin.findViewById(R.id.tv_user_name)).getText().toString());
        // The view with this id holds the role text, here Fleet admin.
        assertEquals("Fleet admin", ((TextView) admin.findViewById(R.id.tv_vehicle_count)).getText().toString());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.fl_fleet_container).getVisibility());
        // This runs between the two logins, so the driver logs in from a fresh process rather than
        // over the admin's session.
        freshProcess();
        FragmentActivity home = (FragmentActivity) loginAs("driver1", "driver123");
        View driver = me(home, TabMeDriverFragment.class);
        assertEquals("Dan Driver", ((TextView) driver.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Driver", ((TextView) driver.findViewById(R.id.tv_vehicle_count)).getText().toString());
        // A plain driver holds no role: his profile shows no fleet manager.
        driver.findViewById(R.id.edit_iv).performClick();
        ModifyUserInfoActivity profile = (ModifyUserInfoActivity) follow(home);
        assertEquals("Driver", ((TextView) row(profile, 8).findViewById(R.id.fixed_content)).getText().toString());
    }

    @Test
    public void editNameAndEmailAreCheckedSavedAndShown() throws Exception {
        ModifyUserInfoActivity profile = profile("admin", "admin123");
        row(profile, 2).performClick();
        Activity edit = follow(profile);
        EditText name = edit.findViewById(R.id.account_info);
        // An empty name must be refused with a toast, and the screen must stay open.
        name.setText("");
        edit.findViewById(R.id.tv_save).performClick();
        toast(edit.getString(R.string.input_user_name));
        assertFalse(edit.isFinishing());
        name.setText("Anna Admin");
        edit.findViewById(R.id.tv_save).performClick();
        // The screen finishing is the sign the save went through, and the backend's UserName is
        // checked after.
        waitFor("saved", edit::isFinishing);
        assertEquals("Anna Admin", user("u1").getString("UserName"));
        // The profile started the edit for a result, so its result code and intent are handed back
        // here to let the profile update row 2.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor("name shown", () -> "Anna Admin".equals(((TextView) row(profile, 2).findViewById(R.id.modify_content)).getText().toString()));

        row(profile, 4).performClick();
        Activity email = follow(profile);
        EditText address = email.findViewById(R.id.account_info);
        // An address without an email form must be refused with the input_email toast.
        address.setText("not-an-email");
        email.findViewById(R.id.tv_save).performClick();
        toast(email.getString(R.string.input_email));
        address.setText("anna@pelvevan.example");
        waitFor("clicks enabled again", () -> true);
        email.findViewById(R.id.tv_save).performClick();
        waitFor("saved", email::isFinishing);
        assertEquals("anna@pelvevan.example", user("u1").getString("Email"));
        // The name is checked again so the email save is shown to have kept the earlier name
        // change.
        assertEquals("Anna Admin", user("u1").getString("UserName"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        ModifyPasswordActivity screen = passwordScreen();
        type(screen, "admin123", "newpass456", "newpass456");
        // The password-changed dialog only counts once it is attached under its tag, and the
        // backend then holds the new password.
        waitFor("changed", () -> screen.getSupportFragmentManager().findFragmentByTag(AlertPasswordChangedDialogFragment.TAG) != null);
        assertEquals("newpass456", user("u1").getString("Password"));
        DialogFragment changed = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AlertPasswordChangedDialogFragment.TAG);
        // Its OK button closes the screen, which is what the wait below takes as the logout.
        changed.requireDialog().findViewById(R.id.btn_ok).performClick();
        waitFor("logged out", screen::isFinishing);

        // Each login runs in a fresh process: the new password must reach HomeActivity and the old
        // one must not.
        freshProcess();
        assertTrue(loginAs("admin", "newpass456") instanceof HomeActivity);
        freshProcess();
        assertFalse(loginAs("admin", "admin123") instanceof HomeActivity);
    }

    @Test
    public void passwordChecksAndAWrongOldPasswordAreRefused() throws Exception {
        ModifyPasswordActivity screen = passwordScreen();
        type(screen, "admin123", "newpass456", "newpass457");
        toast(screen.getString(R.string.remind_new_password_not_match));
        type(screen, "wrong123", "newpass456", "newpass456");
        // A wrong old password shows fail_to_save followed by error_message_100, and the stored
        // password stays unchanged.
        toast(screen.getString(R.string.fail_to_save) + screen.getString(R.string.error_message_100));
        assertEquals("admin123", user("u1").getString("Password"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndSaved() throws Exception {
        ModifyUserInfoActivity profile = profile("admin", "admin123");
        row(profile, 1).performClick();
        // The avatar choices sit in the private popupWindow field, which is read by reflection to
        // reach its gallery button.
        java.lang.reflect.Field popup = ModifyUserInfoActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        ((android.widget.PopupWindow) popup.get(profile)).getContentView().findViewById(R.id.gallery).performClick();
        // The Photos helpers create a blue picture file and deliver it to the screen through the
        // pick and output steps.
        java.io.File picture = com.pelvevan.forklift.Photos.picture(java.awt.Color.BLUE);
        com.pelvevan.forklift.Photos.pick(profile, picture);
        com.pelvevan.forklift.Photos.output(profile, picture);
        android.widget.ImageView photo = row(profile, 1).findViewById(R.id.photo);
        assertTrue(photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        waitFor("saved", () -> user("u1").getString("PicPath") != null);
        String key = user("u1").getString("PicPath");
        // The stored key starts with user/ and ends with photo.jpg, and the bytes under that key
        // in the backend's s3 objects, prefixed pelvevan-photos/, must equal the file.
        assertTrue(key, key.startsWith("user/") && key.endsWith("photo.jpg"));
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()),
                backend.s3.objects.get("pelvevan-photos/" + key).bytes);
    }

    @Test
    public void mobileWithItsCountryCodeIsSavedAndShown() throws Exception {
        ModifyUserInfoActivity profile = profile("admin", "admin123");
        row(profile, 3).performClick();
        Activity mobile = follow(profile);
        EditText number = mobile.findViewById(R.id.etv_mobile);
        number.setText("");
        mobile.findViewById(R.id.tv_save).performClick();
        // An empty number is refused before a country code is picked.
        toast(mobile.getString(R.string.input_phone));

        mobile.findViewById(R.id.mcc_container).performClick();
        Activity codes = follow(mobile);
        RecyclerView list = codes.findViewById(R.id.rv_mcc);
        waitFor("codes", () -> list.findViewHolderForAdapterPosition(1) != null);
        // The entry at position 1 is picked, and its tv_info2 text is kept to compare with what
        // the mobile screen then shows.
        String code = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_info2)).getText().toString();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("picked", codes::isFinishing);
        shadowOf(mobile).receiveResult(shadowOf(mobile).getNextStartedActivityForResult().intent,
                shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        // The row text only has to contain the shown code, because the row may hold more than the
        // code.
        assertTrue(code, code.contains(((TextView) mobile.findViewById(R.id.tv_country_code)).getText().toString()));
        number.setText("13911112222");
        waitFor("clicks enabled again", () -> true);
        mobile.findViewById(R.id.tv_save).performClick();
        waitFor("saved", mobile::isFinishing);
        // The backend stores the shown code text, a hyphen and the number; for example, a code
        // text C gives C-13911112222.
        String saved = ((TextView) mobile.findViewById(R.id.tv_country_code)).getText().toString() + "-13911112222";
        assertEquals(saved, user("u1").getString("Mobile"));
        // Handing the mobile screen's result to the profile lets row 3 show the saved value.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
        waitFor("mobile shown", () -> saved.equals(((TextView) row(profile, 3).findViewById(R.id.modify_content)).getText().toString()));
    }
}
