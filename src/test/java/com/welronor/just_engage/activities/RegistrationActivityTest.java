/*
 * Exercises the launcher's registration form and its OTP sheet: field validation toasts,
 * registering a new number, signing in with a known one, empty and wrong codes, the sheet
 * surviving activity recreation, and the contact links reached from the sheet. sheet fills the
 * four fields, presses register or sign-in and waits for the DialogFragment tagged "otp"; submit
 * types a code into that sheet and presses its submit button. Each test begins with the server
 * reset and a freshly set-up launcher.
 */
package com.welronor.just_engage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /**
     * Reassigned in the recreation test so that the helpers act on the newest instance.
     */
    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        activity = Robolectric.setupActivity(RegistrationActivity.class);
    }

    /** Fills the form, presses the given button and returns the OTP sheet it opens. */
    private Dialog sheet(int button, String mobile, String country) {
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Mia");
        ((EditText) activity.findViewById(R.id.et_last_name)).setText("Rao");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_country)).setText(country);
        activity.findViewById(button).performClick();
        // The sheet is added through a fragment transaction, which may follow a server reply, so
        // the tag lookup is polled.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("otp") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("otp")).getDialog();
    }

    private void submit(Dialog sheet, String otp) {
        ((EditText) sheet.findViewById(R.id.text1)).setText(otp);
        sheet.findViewById(R.id.submit).performClick();
    }

    @Test
    public void launcherShowsTheForm() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_mobile).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_registered).getVisibility());

        activity.findViewById(R.id.btn_register).performClick();
        // The mobile number is checked before the names: an empty form reports the number, and a
        // form with a number but no last name reports the names.
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Mia");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9111111111");
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("Please enter first and last name", ShadowToast.getTextOfLatestToast());
        // No fragments means the OTP sheet was never shown for the invalid input.
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void registerStoresTheCustomerAndOpensTheDepartments() {
        // "4321" is the code the server accepts in these tests, while "0000" is refused.
        submit(sheet(R.id.btn_register, "9111111111", "India"), "4321");

        // isFinishing is polled because the finish follows the server's reply to the submitted
        // code.
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals(DepartmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The customer ID "200" comes from the server; the country typed in the form is stored
        // both as country and as chapter, and both flags are set, which lets later launches skip
        // the form and the chapter list.
        assertEquals("200", Prefs.getString("customerID", ""));
        assertEquals("Mia Rao", Prefs.getString("username", ""));
        assertEquals("India", Prefs.getString("countryName", ""));
        assertEquals("India", Prefs.getString("chapter", ""));
        assertTrue(Prefs.getBoolean("registered", false) && Prefs.getBoolean("chapterselected", false));
    }

    @Test
    public void emptyOrWrongOtpIsRefused() {
        Dialog sheet = sheet(R.id.btn_register, "9111111111", "India");
        // The empty code is refused without a request, so the toast is read at once without
        // waiting.
        submit(sheet, "");
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());

        submit(sheet, "0000");
        TestSupport.waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the sheet's layout1 stays visible so the user can try again, and no
        // customer ID is stored.
        assertTrue(sheet.findViewById(R.id.layout1).getVisibility() == View.VISIBLE);
        assertEquals("", Prefs.getString("customerID", ""));
    }

    @Test
    public void signInWithARegisteredNumberAlertsThenOpensTheChapters() {
        // 9000000003 belongs to customer 103, so the reply carries that customer's name and an
        // androidx AlertDialog welcomes them back.
        submit(sheet(R.id.btn_registered, "9000000003", "USA"), "4321");

        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Welcome back John Doe", ((TextView) alert.findViewById(R.id.alert)).getText().toString());
        // The ID is already stored before OK is pressed; OK then finishes the launcher and opens
        // SelectChapter.
        assertEquals("103", Prefs.getString("customerID", ""));
        alert.findViewById(R.id.tv_ok).performClick();
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals(SelectChapter.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpSheetsKeepTheFormAfterTheScreenIsRecreated() {
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        activity = controller.get();
        sheet(R.id.btn_registered, "9000000003", "USA");
        // recreate destroys and rebuilds the activity and the fragment manager restores the "otp"
        // sheet; submitting through the restored sheet still has to use the number, country and
        // names typed before, as the stored ID and later the username show.
        activity = controller.recreate().get();
        submit(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("otp")).getDialog(), "4321");
        TestSupport.waitUntil(() -> "103".equals(Prefs.getString("customerID", "")));

        // Clearing "registered" makes the next launcher show the form again instead of forwarding.
        Prefs.putBoolean("registered", false);
        controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        activity = controller.get();
        sheet(R.id.btn_register, "9111111111", "India");
        activity = controller.recreate().get();
        submit(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("otp")).getDialog(), "4321");
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals("Mia Rao", Prefs.getString("username", ""));
    }

    @Test
    public void signInRefusesAnUnknownNumber() {
        // 9111111111 is not registered, so sign-in refuses it with a toast and stores no customer
        // ID.
        submit(sheet(R.id.btn_registered, "9111111111", "India"), "4321");
        TestSupport.waitUntil(() -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Prefs.getString("customerID", ""));
    }

    @Test
    public void contactUsOpensATextAndAWhatsAppChat() {
        // The sheet's message_txt link opens ContactUsActivity without any code being submitted.
        sheet(R.id.btn_registered, "9000000001", "India").findViewById(R.id.message_txt).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), opened.getComponent().getClassName());

        ContactUsActivity contacts = Robolectric.buildActivity(ContactUsActivity.class, opened).setup().get();
        RecyclerView list = contacts.findViewById(R.id.rc_view);
        // Waiting for the holder at position 1 makes sure both contacts are bound before the count
        // is checked.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.msg_iv).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent uses an smsto: URI with the number in + form, while the WhatsApp link
        // drops the + and passes the same digits as its phone parameter.
        assertEquals("smsto:+919876500001", sms.getDataString());
        row.findViewById(R.id.wats_app_iv).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=919876500001", chat.getDataString());
    }
}
