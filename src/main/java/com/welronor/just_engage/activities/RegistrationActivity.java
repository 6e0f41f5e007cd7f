/*
 * On each launch, checks whether the customer is already registered and, if so, forwards to the
 * chapter list or the departments and closes itself. Otherwise it stores the device ID and a push
 * token, checks the form, and opens one of two OTP bottom sheets. The register button passes the
 * full form for a new registration. The already-registered button passes only the mobile number
 * and country.
 */
package com.welronor.just_engage.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.fragments.CustomBottomSheetDialogFragment;
import com.welronor.just_engage.fragments.CustomBottomSheetRegistrationValidationFragment;

import java.util.UUID;

/**
 * The launcher. A registered customer goes straight to the departments (or to the chapter list,
 * for "USA" before a chapter is chosen); anyone else fills the form and confirms it by OTP.
 */
public class RegistrationActivity extends AppCompatActivity {

    EditText et_first_name, et_last_name, et_mobile, et_portfolio, et_employee, et_country;
    Button btn_register, btn_registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this path the layout is never inflated and no field is set; finish and return keep
        // the rest of onCreate from running.
        if (Prefs.getBoolean("registered", false)) {
            // The country match ignores case, so "usa" also routes here. Once SelectChapter sets
            // "chapterselected", the same customer goes straight to the departments.
            if (Prefs.getString("countryName", "").equalsIgnoreCase("USA") && !Prefs.getBoolean("chapterselected", false)) {
                startActivity(new Intent(this, SelectChapter.class));
            } else {
                startActivity(new Intent(this, DepartmentActivity.class));
            }
            // Finishing removes this screen, so Back from the next screen does not return to the
            // form.
            finish();
            return;
        }

        setContentView(R.layout.activity_registration);
        // Runs before any sheet can open, so the values the sheets send are already stored.
        storeDeviceIDs();

        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_portfolio = findViewById(R.id.et_portfolio);
        et_employee = findViewById(R.id.et_employee);
        et_country = findViewById(R.id.et_country);
        btn_register = findViewById(R.id.btn_register);
        btn_registered = findViewById(R.id.btn_registered);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = text(et_mobile);
                // The mobile number is checked first, so its message is the one shown even when
                // both names are also empty.
                if (mobile.isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Portfolio, employee and country may be left empty; only the mobile number and
                // both names are required.
                if (text(et_first_name).isEmpty() || text(et_last_name).isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please enter first and last name", Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomBottomSheetDialogFragment.newInstance(text(et_first_name), text(et_last_name), mobile,
                        text(et_portfolio), text(et_employee), text(et_country))
                        .show(getSupportFragmentManager(), "otp");
            }
        });

        btn_registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = text(et_mobile);
                if (mobile.isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the mobile number and the country as typed are passed, and the country may
                // be empty.
                CustomBottomSheetRegistrationValidationFragment.newInstance(mobile, text(et_country))
                        .show(getSupportFragmentManager(), "otp");
            }
        });
    }

    /**
     * The OTP sheets send the device ID and the push token; the token stays null (and no request
     * is sent) until one is stored, and no push service runs here, so a token is made once.
     */
    private void storeDeviceIDs() {
        Prefs.putString("androidid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // The token is kept in its own "token" preferences file, separate from Prefs.
        SharedPreferences token = getSharedPreferences("token", Context.MODE_PRIVATE);
        // A random UUID is made only when no token is stored, so the token stays the same across
        // launches, while the Android ID above is rewritten every time.
        if (token.getString("tokenID", null) == null) {
            token.edit().putString("tokenID", UUID.randomUUID().toString()).apply();
        }
    }

    private String text(EditText editText) {
        // Trimmed, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim();
    }
}
