/*
 * Bottom sheet for a feed image that lets the user report it and, for their own uploads, delete
 * it. Each choice sets the shared issue and message fields, then getData posts them with the
 * event, department, customer and image IDs to the report endpoint. On a successful reply,
 * showAlert shows the server's message. A delete then reopens ImageFeedScreen for the same event
 * and department and finishes the current activity, while a report just closes the sheet. Because
 * the fields are shared, the last option clicked decides what getData sends.
 */
package com.welronor.just_engage.imagefeed;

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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomSheetReportIssue extends BottomSheetDialogFragment {


    RelativeLayout relativeLayoutDelete, relativeLayoutReport;
    /**
     * issue and message start as the placeholders "issue" and "message" and are overwritten by the
     * clicked option before any request is sent.
     */
    String eventID, customerID, imageID, issue, message, departmentID;
    boolean selfuploaded;
    /**
     * Captured when getData starts; the response callbacks and showAlert use this reference rather
     * than calling getActivity() again.
     */
    Activity activity;


    /**
     * Factory that stores the values onCreate reads back; fragment arguments are kept when the
     * system re-creates the fragment, unlike constructor fields.
     */
    public static BottomSheetReportIssue newInstance(String imageID, boolean selfuploaded, String eventID, String departmentID) {
        BottomSheetReportIssue fragment = new BottomSheetReportIssue();
        Bundle args = new Bundle();
        args.putBoolean("selfuploaded", selfuploaded);
        args.putString("imageID", imageID);
        args.putString("eventID", eventID);
        args.putString("departmentID", departmentID);
        fragment.setArguments(args);
        Log.e("save in pref", "" + selfuploaded);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfuploaded = getArguments().getBoolean("selfuploaded");
        imageID = getArguments().getString("imageID");
        eventID = getArguments().getString("eventID");
        departmentID = getArguments().getString("departmentID");
        // customerID is read from Prefs once per sheet instance, not once per request.
        customerID = Prefs.getString("customerID", "");
        issue = "issue";
        message = "message";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selectanissue, container, false);
        relativeLayoutDelete = v.findViewById(R.id.layoutdelete);
        relativeLayoutReport = v.findViewById(R.id.layoutissue);

        // The delete row is made visible only for images the user uploaded; the report row is
        // wired in every case.
        if (selfuploaded) {
            relativeLayoutDelete.setVisibility(View.VISIBLE);
        }

        relativeLayoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                issue = "report";
                showDialog(getContext());
            }
        });

        relativeLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Both fields become "delete" before confirmation; choosing No sends nothing but
                // leaves them set until another option overwrites them.
                issue = "delete";
                message = "delete";

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                // Reuses the alertlogout layout, with its text replaced by the delete question
                // below.
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.alertlogout, null, false);
                overrideFonts overrideFonts = new overrideFonts();
                overrideFonts.overrideFonts(getContext(), dialogView);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(false);

                TextView textYes = dialogView.findViewById(R.id.tv_yes);
                TextView textNo = dialogView.findViewById(R.id.tv_no);
                TextView alert = dialogView.findViewById(R.id.alert);

                alert.setText("Are you sure you want to delete this image ?");

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                textYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the confirmation before sending; getData then shows its own
                        // progress dialog.
                        alertDialog.cancel();
                        getData();

                    }
                });
                textNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        return v;
    }


    @SuppressLint("NewApi")
    public void showDialog(final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.reportissuedialog, null, false);
        overrideFonts overrideFonts = new overrideFonts();
        overrideFonts.overrideFonts(context, dialogView);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        final Button submitissue = dialogView.findViewById(R.id.submitissue);
        final EditText editText = dialogView.findViewById(R.id.reportET);
        editText.setHint(getResources().getString(R.string.report_image_text));

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        submitissue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = editText.getText().toString().trim();
                if (message.isEmpty()) {
                    CommonUtils.showToastMessage(context, "Please enter the issue");
                } else {
                    // getData reads message and issue when Volley builds the body, so they must be
                    // set before this call, as they are here.
                    getData();
                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Sends the current issue, message and IDs in a POST to REPORT_POST_ISSUE and routes the reply
     * to showAlert on success or to an alert or toast otherwise.
     */
    public void getData() {

        activity = getActivity();
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        RequestQueue rQueue = JustEngageApplication.requestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, Constants.REPORT_POST_ISSUE, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                Log.e("Response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The reply carries a "response" status and a "message" text. The local
                    // message shadows the field, so the value that was sent is left unchanged.
                    String responseStatus = json.getString("response");
                    String message = json.getString("message");
                    if (responseStatus.equals("true")) {
                        // issue still holds the option that started this request, so it selects
                        // the follow-up action; any other value shows nothing.
                        if (issue.equals("delete")) {
                            showAlert(message, "delete");
                        } else if (issue.equals("report")) {
                            showAlert(message, "report");
                        }
                    } else {
                        // On a failure status, the server's own message is shown in an alert.
                        CommonUtils.alertDialog(activity, message);
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON or lacks either key lands here and shows the
                    // generic error toast.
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
                Map<String, String> params = new HashMap<>();
                params.put("eventID", eventID);
                params.put("departmentID", departmentID);
                params.put("customerID", customerID);
                params.put("imageID", imageID);
                params.put("issue", issue);
                params.put("message", message);
                Log.e("map", "" + params);
                return params;
            }
        };

        rQueue.add(request);
    }

    /**
     * Uses the platform AlertDialog with the captured activity, so it still has a context for the
     * follow-up action.
     */
    public void showAlert(String message, final String operation) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                // A delete relaunches the feed for the same event and department and closes the
                // current activity, so the removed image is no longer listed.
                if (operation.equals("delete")) {
                    activity.startActivity(new Intent(activity, ImageFeedScreen.class)
                            .putExtra("eventID", eventID)
                            .putExtra("departmentID", departmentID)
                    );
                    activity.finish();
                } else {
                    // For a report, only the alert and this bottom sheet are closed, and the user
                    // stays on the current screen.
                    dialog.cancel();
                    dismiss();
                }
            }
        });
        android.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
}
