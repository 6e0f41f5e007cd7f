/*
 * Bottom sheet that lets the user report a message-feed entry or, when they posted it, delete it;
 * both go through one POST to Constants.MESSAGE_POST_ISSUE. newInstance packs the ids into
 * fragment arguments and onCreate unpacks them. The issue and message fields then carry the chosen
 * action between the click handlers, getParams and the response callback. Report collects text in
 * showDialog and delete asks for confirmation, and each path sets issue and message before calling
 * getData. On a "true" reply, showAlert either opens MessageFeedHomeScreen and finishes the host
 * activity (delete) or just closes the sheet (report).
 */
package com.welronor.just_engage.messageFeed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.imagefeed.Constants;
import com.welronor.just_engage.imagefeed.overrideFonts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBottomSheetReportIssue extends BottomSheetDialogFragment {
    String messageID, eventID, departmentID, departmentName, customerID, issue,message;
    RelativeLayout relativeLayoutReport, relativeLayoutDelete;
    boolean selfuploaded;
    Activity activity;

    /**
     * The message id is stored under the argument key "imageID", and onCreate reads it back under
     * that same key, so both must change together.
     */
    public static MessageBottomSheetReportIssue newInstance(String messageID, boolean selfuploaded,
                                                            String eventID, String departmentID, String departmentName) {
        MessageBottomSheetReportIssue fragment = new MessageBottomSheetReportIssue();
        Bundle args = new Bundle();
        args.putBoolean("selfuploaded", selfuploaded);
        args.putString("imageID", messageID);
        args.putString("eventID", eventID);
        args.putString("departmentID", departmentID);
        args.putString("departmentName", departmentName);
        fragment.setArguments(args);

        Log.e("save in pref", "" + selfuploaded);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments Bundle here means the values survive when the system
        // recreates the fragment, since the arguments are kept with it.
        selfuploaded = getArguments().getBoolean("selfuploaded");
        messageID = getArguments().getString("imageID");
        eventID = getArguments().getString("eventID");
        departmentID = getArguments().getString("departmentID");
        departmentName = getArguments().getString("departmentName");
        customerID = Prefs.getString("customerID","");
        // Placeholder values; each click path overwrites both before getData sends them.
        issue="issue";
        message="message";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selectanissue, container, false);
        relativeLayoutDelete = v.findViewById(R.id.layoutdelete);
        relativeLayoutReport = v.findViewById(R.id.layoutissue);
        // The delete row is made visible only when selfuploaded is true; otherwise it keeps
        // whatever visibility the layout gives it.
        if (selfuploaded)
            relativeLayoutDelete.setVisibility(View.VISIBLE);

        relativeLayoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only issue is set here; message is filled from the typed text when the dialog's
                // submit button is pressed.
                issue = "report";
                showDialog(getContext());


            }
        });

        relativeLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Delete sends the literal "delete" as both issue and message; they are set before
                // confirming, but nothing is posted unless Yes is tapped.
                issue="delete";
                message = "delete";
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.alertlogout, null, false);
                overrideFonts overrideFonts = new overrideFonts();
                overrideFonts.overrideFonts(getContext(), dialogView);
                builder.setView(dialogView);
                // Not cancellable, so only Yes or No closes the confirmation.
                builder.setCancelable(false);
                TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
                TextView tv_no = dialogView.findViewById(R.id.tv_no);
                TextView alert = dialogView.findViewById(R.id.alert);
                alert.setText("Are you sure you want to delete this message?");
                final AlertDialog ad = builder.create();
                ad.show();
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the confirmation first leaves only the progress dialog from
                        // getData on screen.
                        ad.cancel();
                        getData();

                    }
                });

                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ad.dismiss();

                    }
                });


            }
        });
        return v;
    }


    //alert dialog for data entry
    @SuppressLint("NewApi")
    public void showDialog(Context context) {
        // Collects the report text in a cancellable dialog; backing out sends nothing, while a
        // non-empty trimmed entry is stored in message and sent.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.reportissuedialog, null, false);
        overrideFonts overrideFonts = new overrideFonts();
        overrideFonts.overrideFonts(context, view);
        builder.setView(view);
        builder.setCancelable(true);
        Button submitBtn = view.findViewById(R.id.submitissue);
        final EditText editText = view.findViewById(R.id.reportET);
        editText.setHint(getResources().getString(R.string.report_message_text));

        final AlertDialog ad = builder.create();
        ad.show();
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = editText.getText().toString().trim();
                // Trimming first means an entry of only spaces counts as empty and keeps the
                // dialog open with a toast.
                if (!message.isEmpty()) {
                    getData();
                    ad.dismiss();
                } else {
                    CommonUtils.showToastMessage(context, "Please enter the issue");
                }
            }
        });


    }

    /**
     * Posts the six form fields with Volley and returns at once; the reply must be a JSON object
     * with string keys "response" and "message".
     */
    public void getData() {
        // The host activity is saved now because the callbacks run later and use this reference,
        // rather than calling getActivity() after the fragment may have been detached.
        activity = getActivity();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        final String url = Constants.MESSAGE_POST_ISSUE;
        RequestQueue queue = JustEngageApplication.requestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("Response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseText = jsonObject.getString("response");
                    String messageText = jsonObject.getString("message");

                    // Only the exact text "true" counts as success; any other value shows the
                    // server's message in the shared alert and leaves the sheet open.
                    if (responseText.equals("true")) {
                        // The operation passed on decides what OK does in showAlert.
                        if (issue.equals("delete")) {
                            showAlert(messageText, "delete");
                        } else if (issue.equals("report")) {
                            showAlert(messageText, "report");
                        }
                    } else {

                        CommonUtils.alertDialog(activity, messageText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity, R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built by Volley when the request body is assembled, so issue and message must
                // already be set by the click path that called getData.
                Map<String, String> params = new HashMap<String, String>();
                params.put("eventID", eventID);
                params.put("departmentID", departmentID);
                params.put("customerID", customerID);
                params.put("messageID", messageID);
                params.put("issue", issue);
                params.put("message", message);

                Log.e("map", "" + params);

                return params;
            }

        };
        queue.add(stringRequest);
    }

    /**
     * Uses the platform AlertDialog with the activity saved in getData; a delete opens
     * MessageFeedHomeScreen anew and finishes the host activity, and anything else just closes
     * this dialog and the sheet.
     */
    public void showAlert(String text, String operation) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage(text);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                if (operation.equals("delete")) {
                    activity.startActivity(new Intent(activity, MessageFeedHomeScreen.class));
                    activity.finish();

                } else {
                    dialog.cancel();
                    // dismiss() here is the fragment's own, closing the bottom sheet after the
                    // alert.
                    dismiss();
                }

            }
        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


}
