/*
 * Drives the login screen against the test backend. It covers the company-ID dialog shown when no
 * company is stored, the sign-in checks, and the agreement and privacy links. loginScreen stores
 * only the consent flag before launching, so the welcome screen forwards to LoginActivity. Tests
 * that need a company store it in preferences first. The backend's call count, the error views and
 * the toasts show what the app sent and how it handled the answer.
 */
package com.pelvevan.forklift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.home.HomeActivity;
import com.pelvevan.forklift.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Harness {

    /** First launch with consent given and no company yet: the login screen asks for one. */
    private static Activity loginScreen() throws Exception {
        // Without this flag the welcome screen shows the customer-consent dialog instead of moving
        // on (see StartTest).
        FMApplication.getSharedPreferences().edit().putBoolean("HideCustomerConsent", true).commit();
        Activity login = follow(launch());
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /**
     * The spinner position chosen here ends up stored as the domain type, as the assertions after
     * a successful save show.
     */
    private static void checkCompany(Dialog dialog, String id, int domain) {
        ((EditText) dialog.findViewById(R.id.company_id)).setText(id);
        ((Spinner) dialog.findViewById(R.id.spinner_domain)).setSelection(domain);
        dialog.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void companyIdIsCheckedAgainstTheBackend() throws Exception {
        loginScreen();
        // The company dialog is the latest dialog shown, because no company is stored yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextInputLayout til = dialog.findViewById(R.id.til_company_ID);
        String invalid = til.getContext().getString(R.string.invalid_company_id);

        checkCompany(dialog, "nobody", 2);
        // The check is answered on an OkHttp thread, so waitFor keeps idling the main looper until
        // the error text appears.
        waitFor("unknown id refused", () -> invalid.equals(String.valueOf(til.getError())));

        // Global (1) has no host in the code, so its check fails too.
        til.setError(null);
        checkCompany(dialog, "pelvevan", 1);
        waitFor("global refused", () -> invalid.equals(String.valueOf(til.getError())));

        // The ID is entered in lower case here and comes back stored in upper case.
        checkCompany(dialog, "pelvevan", 2);
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertEquals("PELVEVAN", FMApplication.getSharedPreferences().getString("CompanyId", null));
        assertEquals(2, FMApplication.getSharedPreferences().getInt("CompanyDomainType", 0));
    }

    @Test
    public void loginNeedsFieldsPolicyAndTheRightPassword() throws Exception {
        // Stores a company before launch, so sign-in has a host to send to.
        FMApplication.getSharedPreferences().edit().putString("CompanyId", "PELVEVAN")
                .putString("CompanyIDSetting", "PELVEVAN").putInt("CompanyDomainType", 2).commit();
        Activity login = loginScreen();
        EditText user = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        CheckBox policy = login.findViewById(R.id.cb_agree_policy);
        // Baseline for showing that an incomplete form sends no request.
        int before = backend.calls.size();

        // An empty password sends nothing.
        user.setText("admin");
        login.findViewById(R.id.signin).performClick();
        // A condition that is already true makes waitFor idle the main looper once, so the click's
        // posted work runs before the count is compared.
        waitFor("click handled", () -> true);
        assertEquals(before, backend.calls.size());

        password.setText("admin123");
        policy.setChecked(false);
        login.findViewById(R.id.signin).performClick();
        // The password is set now, so the toast can only come from the unchecked policy box.
        waitFor("policy toast", () -> login.getString(R.string.remind_check_agree_policy).equals(ShadowToast.getTextOfLatestToast()));

        policy.setChecked(true);
        password.setText("wrong-pass");
        login.findViewById(R.id.signin).performClick();
        TextView authFail = login.findViewById(R.id.tv_auth_fail);
        // The backend refuses the wrong password; the screen stays open and shows the failure
        // text.
        waitFor("auth failure shown", () -> authFail.getVisibility() == View.VISIBLE);
        assertFalse(login.isFinishing());

        password.setText("admin123");
        login.findViewById(R.id.signin).performClick();
        // follow waits for the started activity. The saved token shows that the session was
        // stored.
        assertTrue(follow(login) instanceof HomeActivity);
        assertTrue(FMApplication.getSharedPreferences().contains("token"));
    }

    @Test
    public void agreementAndPrivacyPagesComeFromTheHostSetting() throws Exception {
        FragmentActivity login = (FragmentActivity) loginScreen();
        // The company dialog is dismissed so that the policy text behind it can be used.
        ShadowDialog.getLatestDialog().dismiss();
        TextView policyText = login.findViewById(R.id.tv_policy);
        ClickableSpan[] links = ((Spannable) policyText.getText()).getSpans(0, policyText.length(), ClickableSpan.class);
        // Only the prefix of each page is checked; whatever the app appends after it is not.
        String host = "http://" + System.getProperty("forklift.host") + "/policyAgreement/";
        String[] pages = {"user_agreement_", "privacy_policy_"};
        // The two clickable spans are taken in text order: user agreement first, then privacy
        // policy.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(policyText);
            waitFor("policy dialog", () -> login.getSupportFragmentManager().findFragmentByTag("UserAgreement") != null);
            DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("UserAgreement");
            WebView page = dialog.requireDialog().findViewById(R.id.wv_content);
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(host + pages[i]));
            dialog.dismiss();
            // Waiting for the removal keeps the next iteration from finding the old fragment under
            // the same tag.
            waitFor("dialog gone", () -> login.getSupportFragmentManager().findFragmentByTag("UserAgreement") == null);
        }
        assertNull(login.getSupportFragmentManager().findFragmentByTag("UserAgreement"));
    }
}
