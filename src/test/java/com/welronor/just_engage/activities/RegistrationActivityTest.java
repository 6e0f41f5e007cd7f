package com.welronor.just_engage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void launcherShowsTheForm() {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_mobile).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_registered).getVisibility());
    }

    @Test
    public void wrongOtpShowsTheServersRefusal() {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Mia");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9111111111");
        ((EditText) activity.findViewById(R.id.et_country)).setText("India");
        activity.findViewById(R.id.btn_register).performClick();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("otp") != null);

        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("otp")).getDialog();
        ((EditText) sheet.findViewById(R.id.text1)).setText("0000");
        sheet.findViewById(R.id.submit).performClick();

        TestSupport.waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.findViewById(R.id.layout1).getVisibility() == View.VISIBLE);
    }
}
