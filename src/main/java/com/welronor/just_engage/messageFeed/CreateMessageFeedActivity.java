/*
 * Lets the user write a text message and post it to the message-feed server for the event and
 * department stored in preferences. onCreate reads those ids, the department name, the
 * instructions and a character figure from PrefController, plus the customer id from Prefs, and
 * shows them, while a TextWatcher keeps a live count of typed characters. The submit button
 * rejects empty text. Otherwise sendDataToServer posts the form with Volley and hands the server's
 * reply text to alertDialog, whose OK button returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.welronor.just_engage.messageFeed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.imagefeed.overrideFonts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMessageFeedActivity extends AppCompatActivity {

    Context context;
    Intent intent;
    /**
     * Filled once in onCreate and read later by getParams when the request body is built, so they
     * hold the values present when the screen opened.
     */
    String eventID, departmentID, departmentName, customerID, instructions;
    TextView tv_message_name, tv_charLenth, tv_totalLength, tv_instructions;
    int charLength;
    EditText et_message;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message_feed);
        context = this;
        tv_message_name = findViewById(R.id.tv_message_name);
        et_message = findViewById(R.id.et_message);
        btn_submit = findViewById(R.id.submitBtn);
        tv_charLenth = findViewById(R.id.tv_charLength);
        tv_totalLength = findViewById(R.id.tv_totalLength);
        tv_instructions = findViewById(R.id.tv_instructions);


        //getting the params
        eventID = PrefController.loadPreferences("peventID", null, context);
        departmentID = PrefController.loadPreferences("pdepartmentID", null, context);
        departmentName = PrefController.loadPreferences("pdepartmentName", null, context);
        customerID = Prefs.getString("customerID", "");
        // Defaults to 0 when the "charLenth" key is absent; it is only displayed, in
        // tv_totalLength, beside the live count.
        charLength =  PrefController.loadPreferences("charLenth", 0,context);
        instructions = PrefController.loadPreferences("instructions", null, context);

        tv_message_name.setText(departmentName);
        tv_instructions.setText(instructions);
        tv_totalLength.setText(String.valueOf(charLength));


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String et_text = et_message.getText().toString();
                // An empty field gets focus and an inline error instead of a request.
                if (et_text.length() == 0) {
                    et_message.requestFocus();
                    et_message.setError("Please write something");
                } else {
                    sendDataToServer(et_text);
                }
            }
        });

        //getting textchangeListerner

        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Both branches show the current length, so typing "hello" shows 5 and clearing the
            // field shows 0.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //getting the char length of the edittext
                if (s.length() == 0) {
                    tv_charLenth.setText("0");
                } else {
                    tv_charLenth.setText(String.valueOf(s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


    }


    /**
     * Shows a blocking progress dialog, queues a form POST on the app-wide Volley queue and
     * returns at once; the result arrives in one of the two callbacks below, and each dismisses
     * the dialog first.
     */
    public void sendDataToServer(String message) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = "https://www.app-server.example/app/syfeventomate/messageFeeds/messageUpload.php";
        RequestQueue queue = JustEngageApplication.requestQueue(CreateMessageFeedActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                progressDialog.dismiss();
                try {
                    // The reply must be a JSON object with a string "response", whose text is
                    // shown as it stands; a parse failure or a missing key ends in the generic
                    // error toast.
                    JSONObject jobj = new JSONObject(response);
                    String responsetext = jobj.getString("response");
                    alertDialog(context, responsetext);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CreateMessageFeedActivity.this, R.string.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures share the generic error toast with parse failures, and
                // the screen stays open so the message can be submitted again.
                progressDialog.dismiss();
                //error while getting response
                Toast.makeText(CreateMessageFeedActivity.this, R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body; message comes from the method
                // argument, and the ids come from the fields loaded in onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("eventID", eventID);
                params.put("departmentID", departmentID);
                params.put("customerID", customerID);
                params.put("message", message);
                Log.e("map", "" + params);
                return params;
            }
        };
        queue.add(stringRequest);
    }


    /**
     * Shows the server's reply in the custom alert layout; the dialog can't be cancelled by back
     * or an outside tap, so tv_ok is its only way out.
     */
    @SuppressLint("NewApi")
    public void alertDialog(Context context, String responsetext) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert, null, false);
        overrideFonts overrideFonts = new overrideFonts();
        overrideFonts.overrideFonts(context, view);
        builder.setView(view);
        builder.setCancelable(false);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView alert = view.findViewById(R.id.alert);
        alert.setText(responsetext);
        final AlertDialog ad = builder.create();
        ad.show();
        // Clears the window's default background so only the inflated layout is drawn.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult doesn't start MessageFeedHomeScreen; the intent only travels back as
                // result data to whichever activity started this one for a result, and finish then
                // closes this screen.
                Intent intent = new Intent(CreateMessageFeedActivity.this, MessageFeedHomeScreen.class);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

}
