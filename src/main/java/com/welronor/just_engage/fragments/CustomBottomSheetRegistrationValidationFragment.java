/*
 * Checks a one-time code for a mobile number by posting it, along with the device ID, country
 * code, push token and flagValue "exists", to the OTP_VERIFICATION_LOGIN URL. newInstance puts the
 * number and country code in the arguments. onCreate reads them back and also loads the token
 * once, and setupDialog wires the views. A submit tap validates the input, stores the trimmed
 * code, then calls sendOTP. When the server answers "true", both layouts are hidden, the customer
 * ID and name are saved, and alertDialog shows the server's message. Its OK button sends the user
 * to SelectChapter for "USA" or to DepartmentActivity for any other country.
 */
package com.welronor.just_engage.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welronor.just_engage.R;
import com.welronor.just_engage.activities.ContactUsActivity;
import com.welronor.just_engage.activities.DepartmentActivity;
import com.welronor.just_engage.activities.SelectChapter;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.imagefeed.overrideFonts;
import com.welronor.just_engage.scratchcard.KeyboardUtil;
import com.welronor.just_engage.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBottomSheetRegistrationValidationFragment extends BottomSheetDialogFragment {

    private TextView message_txt;
    TextView text;
EditText text1;
Button submitBtn;
Button nextBtn;
String otp,otp_value;
LinearLayout layout1,layout2;
    private String mobileNumber;
    /**
     * deviceID is assigned in sendOTP only when the network check passes, then read by getParams.
     */
    private String deviceID;
    String countryCode;
    /**
     * tokenID is read once in onCreate, so a token stored after the sheet is created is not sent.
     */
    String tokenID;

    /**
     * countryCode is written to Prefs under the key "countryName" as soon as the instance is
     * built. It is written under "countryCode" only after a successful check.
     */
    public static CustomBottomSheetRegistrationValidationFragment newInstance(String mobileNumber, String countryCode) {
        CustomBottomSheetRegistrationValidationFragment fragment = new CustomBottomSheetRegistrationValidationFragment();

        Bundle args = new Bundle();
        args.putString("mobileNumber", mobileNumber);
        args.putString("countryCode", countryCode);
        fragment.setArguments(args);
        // Logs at error level with an empty-string prefix, so a null code logs as "null" rather
        // than throwing.
        Log.e("save in pref",""+countryCode);
        Prefs.putString("countryName",countryCode);
        return fragment;
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_otp, null);
         final KeyboardUtil keyboardUtil = new KeyboardUtil(getActivity(), view);

        dialog.setContentView(view);
        text1= view.findViewById(R.id.text1);
        text = view.findViewById(R.id.text);
        message_txt = view.findViewById(R.id.message_txt);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
        nextBtn = view.findViewById(R.id.btn);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        submitBtn = view.findViewById(R.id.submit);
        // This must come after text1 is looked up, because setFocusListener attaches to text1
        // directly.
        setFocusListener();

        // Grey, underlined link text. fromHtml with flags exists only from API 24 (N), so older
        // devices use the deprecated single-argument form.
        String html_txt1 = "<font color=#94969A> <u>"+getString(R.string.trouble_otp)+"</u></font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message_txt.setText(Html.fromHtml(html_txt1, Html.FROM_HTML_MODE_LEGACY));

        } else {

            message_txt.setText( Html.fromHtml(html_txt1));
        }
        message_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation sees the untrimmed text, so whitespace-only input passes. It is then
                // sent as an empty generatedOTP after getOTPValues trims it.
                if (otpValidation()){
                    getOTPValues();
                    sendOTP();
                }else {

                    Toast.makeText(getActivity(),"Please enter OTP",Toast.LENGTH_SHORT).show();
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the close, so the following startActivity still runs
                // through the attached host.
                getActivity().finish();
                startActivity(new Intent(getContext(),DepartmentActivity.class));
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for instances built through newInstance.
        mobileNumber = getArguments().getString("mobileNumber");
        countryCode = getArguments().getString("countryCode");
        // This is a process-wide AppCompat setting, not one scoped to this sheet. It lets compat
        // views load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The same "token" preferences key is used as in the send path, with an empty string when
        // no entry exists.
        SharedPreferences sharedPreference = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        tokenID = sharedPreference.getString("tokenID", "");
    }

    public void getOTPValues(){

        otp_value = text1.getText().toString().trim();


    }
    boolean otpValidation(){
        return !CommonUtils.isNullOrEmpty(text1.getText().toString());
    }

    private void sendOTP() {



        if (Utils.isNetConnected(getContext())) {
            // Falls back to the literal "androidid" when no device ID is stored.
            deviceID  = Prefs.getString("androidid","androidid");
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.show();
            progressDialog.setMessage("Please Wait...");


            RequestQueue requestQueue = JustEngageApplication.requestQueue(getContext());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.OTP_VERIFICATION_LOGIN), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // The raw body is logged before the progress dialog is dismissed and
                        // before parsing.
                        Log.e("response for otp",""+response);

                        // Dismissed before parsing so the spinner closes even if the body is not
                        // JSON. A JSONException is told with a toast.
                        progressDialog.dismiss();

                        JSONObject jsonObject = new JSONObject(response);

                        String result_status = jsonObject.getString("result_status");
                        String report_status = jsonObject.getString("report_status");
                        if (result_status.equals("true")){

                            // Both layouts are hidden, so the result is carried by the alert that
                            // follows. If customerID or name is missing, the catch fires with
                            // neither layout showing and nothing saved.
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                            text.setText(report_status);

                            String customerID = jsonObject.getString("customerID");
                            String name = jsonObject.getString("name");
                            Prefs.putString("customerID", customerID);
                            Prefs.putBoolean("registered", true);
                            Prefs.putString("username", name);


                            // The alert is shown before "countryCode" is written to Prefs. Its OK
                            // handler reads the countryCode field, not that preference.
                            alertDialog(getActivity(),report_status,true);

                            Prefs.putString("countryCode",countryCode);


                        }else {

                            // On a rejected code the entry form returns and report_status is shown
                            // as a toast.
                            layout2.setVisibility(View.GONE);
                            layout1.setVisibility(View.VISIBLE);

                            Toast.makeText(getContext(),""+report_status,Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();


                    // Timeout and no-connection errors are checked first. Any other error with a
                    // message shows that message raw. A NetworkError reaches its own branch only
                    // when it has no message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(getContext(),
                                "Please check your Network", Toast.LENGTH_SHORT)
                                .show();

                    } else if (error != null && error.getMessage() != null) {
                        Toast.makeText(getContext(),
                                "error VOLLEY " + error.getMessage(), Toast.LENGTH_LONG).show();
                        // Need to check error with log cat and add specific message here.
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getContext(), "Please check your Network", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {

                    }

                }
            })  {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params2 = new HashMap<>();
                    params2.put("mobileNumber", mobileNumber);
                    params2.put("generatedOTP", otp_value);
                    params2.put("deviceID",deviceID);
                    params2.put("country",countryCode);
                    params2.put("flagValue","exists");
                    params2.put("OS","ANDROID");
                    params2.put("tokenID", tokenID);


                    return params2;

                }


            };

            requestQueue.add(stringRequest);



        } else {
            Utils.showDialog(getContext());
        }



    }

    /**
     * The listener fires on both gaining and losing focus. Each time, it moves the cursor to the
     * end of the text, so "1234" puts it at 4.
     */
    private void setFocusListener(){

        //region Add Keyboard Focus Listeners

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                mCurrentlyFocusedEditText = (EditText) view;
                mCurrentlyFocusedEditText.setSelection(mCurrentlyFocusedEditText.getText()
                        .length());
            }
        };

        text1.setOnFocusChangeListener(focusListener);
        //endregion

    }
    /**
     * Shows a non-cancelable alert with the given text. With navigate true, OK finishes the host
     * and opens SelectChapter for "USA" or DepartmentActivity otherwise. With navigate false, it
     * closes both the alert and this sheet. The only call here passes true.
     */
    @SuppressLint("NewApi")
    public void alertDialog(Context context, String text, boolean navigate) {

        // A custom layout is used, and overrideFonts is applied to it before it goes into the
        // builder. setCancelable(false) means back presses and outside taps do not close it, so
        // only tv_ok does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View viewAlert = LayoutInflater.from(context).inflate(R.layout.alert, null, false);
        new overrideFonts().overrideFonts(context, viewAlert);
        builder.setView(viewAlert);
        builder.setCancelable(false);

        TextView tv_ok;


        tv_ok = viewAlert.findViewById(R.id.tv_ok);
        TextView alert =viewAlert.findViewById(R.id.alert);
        alert.setText(text);

        final AlertDialog dialog = builder.create();

        dialog.show();
        // The background is set after show, when the dialog's window exists. It is made
        // transparent so the custom layout's own shape shows through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigate){

                    // For any country other than "USA", including a null code, the chapter is
                    // taken from countryCode and marked as selected before DepartmentActivity
                    // opens. The Prefs writes follow finish, which only schedules the close, so
                    // they still run.
                    if (!"USA".equals(countryCode)){

                        startActivity(new Intent(getContext(),DepartmentActivity.class));
                        dismiss();
                        getActivity().finish();
                        Prefs.putString("chapter",countryCode);
                        Prefs.putBoolean("chapterselected",true);

                    }else {
                        // For "USA" no chapter is stored, and SelectChapter opens so the user can
                        // choose one.
                        startActivity(new Intent(getContext(),SelectChapter.class));
                        dismiss();
                        getActivity().finish();

                    }
                }else {
                    // The non-navigating path closes the alert and then this sheet, leaving the
                    // host activity open.
                    dialog.dismiss();
                    dismiss();

                }

            }
        });

    }
    /**
     * Set by the focus listener to the EditText whose focus last changed.
     */
    private EditText mCurrentlyFocusedEditText;
}
