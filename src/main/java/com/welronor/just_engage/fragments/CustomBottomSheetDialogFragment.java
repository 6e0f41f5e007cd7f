/*
 * Collects a one-time code typed into a bottom sheet and posts it, along with the registrant's
 * name, mobile number, portfolio ID, employee ID and country, to the OTP_VERIFICATION URL.
 * newInstance packs these details into the arguments Bundle, and onCreate copies them back into
 * fields. setupDialog inflates the sheet and wires its clickable views. A submit tap runs
 * otpValidation, then getOTPValues, then sendOTP, in that order, because the request's getParams
 * reads otp_value. On a "true" result the returned customerID and name go into Prefs, and the user
 * is sent to SelectChapter for "USA" or to DepartmentActivity for any other country.
 */
package com.welronor.just_engage.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welronor.just_engage.scratchcard.KeyboardUtil;
import com.welronor.just_engage.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private TextView message_txt;
    TextView text;
EditText text1;
Button submitBtn;
Button nextBtn;
/**
 * otp_value is filled by getOTPValues just before sendOTP, and Volley reads it when it builds the
 * request body.
 */
String otp,otp_value;
/**
 * onResponse swaps which of these is visible: layout2 after a "true" result, layout1 after a
 * rejected code.
 */
LinearLayout layout1,layout2;
    /**
     * The personal fields below are set only in onCreate from the arguments and are posted
     * unchanged as request parameters.
     */
    private String mobileNumber;
    private String mPortfolioID;
    private String employeeID;
    private String firstName;
    private String lastName;
    private String countryName;
    /**
     * Assigned in sendOTP before the request is queued, then read later by getParams.
     */
    String deviceID;

    /**
     * The Bundle keys here must match the keys read in onCreate. Prefs "countryName" is written
     * now, when the instance is built, so it changes even if the code is never verified.
     */
    public static CustomBottomSheetDialogFragment newInstance(String firstName, String lastName, String mobileNumber, String mPortfolioID, String employeeID, String countryName) {
        CustomBottomSheetDialogFragment fragment = new CustomBottomSheetDialogFragment();

        Bundle args = new Bundle();
        args.putString("firstName", firstName);
        args.putString("lastName", lastName);
        args.putString("mobileNumber", mobileNumber);
        args.putString("mPortfolioID", mPortfolioID);
        args.putString("employeeID", employeeID);
        args.putString("countryName", countryName);
        fragment.setArguments(args);

        Prefs.putString("countryName",countryName);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance. A
        // fragment made with the bare constructor would throw here.
        firstName = getArguments().getString("firstName");
        lastName = getArguments().getString("lastName");
        mobileNumber = getArguments().getString("mobileNumber");
        mPortfolioID = getArguments().getString("mPortfolioID");
        employeeID = getArguments().getString("employeeID");
        countryName = getArguments().getString("countryName");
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

        // This changes the host activity's window, not the dialog's. The keyboard pans the content
        // instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        submitBtn = view.findViewById(R.id.submit);
        // Wraps the trouble_otp string in grey, underlined HTML. The two-argument fromHtml exists
        // only from API 24 (N), so older devices use the single-argument form.
        String html_txt1 = "<font color=#94969A> <u>"+getString(R.string.trouble_otp)+"</u></font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message_txt.setText(Html.fromHtml(html_txt1, Html.FROM_HTML_MODE_LEGACY));

        } else {

            message_txt.setText( Html.fromHtml(html_txt1));
        }
        // Opens ContactUsActivity on top of the current screen. The sheet is not dismissed.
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

                // The check runs on untrimmed text, but getOTPValues trims. For example, an input
                // of "   " passes the check and is sent as generatedOTP "".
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
                // finish only schedules the host to close, so the startActivity call that follows
                // still runs through the attached activity.
                getActivity().finish();
                startActivity(new Intent(getContext(),DepartmentActivity.class));
            }
        });
    }
    public void getOTPValues(){

        otp_value = text1.getText().toString().trim();


    }
    /**
     * Negates CommonUtils.isNullOrEmpty on the raw, untrimmed text. The submit handler treats true as
     * "an OTP was entered".
     */
    boolean otpValidation(){
        return !CommonUtils.isNullOrEmpty(text1.getText().toString());
    }

    private void sendOTP() {
        // Falls back to the literal "androidid" when no device ID is stored. tokenID is an empty
        // string when the "token" preferences have no entry.
        deviceID  = Prefs.getString("androidid","androidid");
        // The token is read fresh from the "token" preferences on every send. It is captured as a
        // local so the anonymous request can use it in getParams.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("token", Context.MODE_PRIVATE);
        String tokenID = sharedPreferences.getString("tokenID", "");

        // When offline, only Utils.showDialog runs. No request is built and no progress dialog is
        // shown.
        if (Utils.isNetConnected(getContext())) {
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.show();
            progressDialog.setMessage("Please Wait...");


            // The request goes through the queue supplied by JustEngageApplication. Volley
            // delivers both callbacks on the main thread, so they can touch views directly.
            RequestQueue requestQueue = JustEngageApplication.requestQueue(getContext());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.OTP_VERIFICATION), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // Dismissed before parsing so the spinner closes even if the body is not
                        // JSON. A JSONException is told with a toast, and the sheet is left as it was.
                        progressDialog.dismiss();

                        JSONObject jsonObject = new JSONObject(response);

                        // getString throws JSONException for a missing key, so a body without
                        // result_status or report_status goes to the catch. It also coerces
                        // non-string values, so a JSON boolean true matches "true".
                        String result_status = jsonObject.getString("result_status");
                        String report_status = jsonObject.getString("report_status");
                        if (result_status.equals("true")){

                            // The layouts are swapped before customerID and name are read. If
                            // either key is missing, the catch fires with layout2 already showing
                            // and nothing stored in Prefs.
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.VISIBLE);
                            text.setText(report_status);

                            String customerID = jsonObject.getString("customerID");
                            String name = jsonObject.getString("name");
                            Prefs.putString("customerID", customerID);
                            Prefs.putString("username", name);
                            // "registered" is set to true only here, after both identity values
                            // have been parsed.
                            Prefs.putBoolean("registered", true);
                            Prefs.putString("countryName",countryName);
                            // The constant-first equals handles a null countryName, which takes
                            // the else branch. The else branch records the country itself as the
                            // chapter and marks the chapter as selected, so the chapter picker is
                            // skipped.
                            if ("USA".equals(countryName)){

                                Intent intent =  new Intent(getActivity(), SelectChapter.class);
                                // FLAG_ACTIVITY_NEW_TASK is set before the start. The host is then
                                // finished, so it does not stay on the back stack under the new
                                // screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }else {

                                Prefs.putString("chapter",countryName);
                                Prefs.putBoolean("chapterselected",true);
                                Intent intent =  new Intent(getActivity(), DepartmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                                getActivity().finish();

                            }


                        }else {
                            // On a rejected code the entry form is shown again so the user can
                            // retype. The server's report_status is shown as the toast text.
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


                    // The order of these branches matters. Timeout and no-connection errors get
                    // the network message first. Any other error that has a message shows it raw,
                    // so a NetworkError without a message reaches only the third branch.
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
                    params2.put("firstName", firstName);
                    params2.put("lastName", lastName);
                    params2.put("generatedOTP", otp_value);
                    params2.put("portfolioID", mPortfolioID);
                    params2.put("employeeID", employeeID);
                    params2.put("country",countryName);
                    params2.put("deviceID",deviceID);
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
     * The listener fires on both focus gain and loss. It moves the cursor to the end of the text,
     * so "1234" leaves the cursor at position 4.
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
     * Set by the focus listener to the EditText whose focus last changed.
     */
    private EditText mCurrentlyFocusedEditText;
}
