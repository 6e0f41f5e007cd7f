/*
 * Shows a work-from-home request's start and end in a bottom sheet and posts it to the server on
 * submit. setDialogFields stores the four strings in the fragment arguments, onCreate copies them
 * into fields, setupDialog fills work_home_layout with them, and sendRequest posts them with the
 * stored customer id. The server's message is toasted, and the sheet closes only when status reads
 * "true", so a refusal leaves it open for another try.
 */
package com.welronor.just_engage.myDesk.fragmentDialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom sheet of a work-from-home request: shows its start and end and posts it for approval.
 * Call setDialogFields before showing it.
 */
public class BottomSheetWorkHomeActivity extends BottomSheetDialogFragment {

    /**
     * Set from the arguments in onCreate and read both for display and by getParams when the post
     * is built.
     */
    String startDate, startTime, endDate, endTime;
    /**
     * The host activity, set in setupDialog and used for the progress dialog, the toasts and the
     * request queue.
     */
    Context context;

    /** Keeps the request's times in the arguments, so a recreated sheet has them too. */
    public void setDialogFields(String startDate, String startTime, String endDate, String endTime) {
        Bundle args = new Bundle();
        args.putString("startDate", startDate);
        args.putString("startTime", startTime);
        args.putString("endDate", endDate);
        args.putString("endTime", endTime);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when setDialogFields was never called, so this line throws in that
        // case.
        startDate = getArguments().getString("startDate");
        startTime = getArguments().getString("startTime");
        endDate = getArguments().getString("endDate");
        endTime = getArguments().getString("endTime");
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        // Runs when the dialog is built, after onCreate, so the four fields are already filled.
        super.setupDialog(dialog, style);
        context = getActivity();
        // Inflated without a parent and set as the dialog's entire content.
        View contentView = View.inflate(getContext(), R.layout.work_home_layout, null);
        dialog.setContentView(contentView);

        ((TextView) contentView.findViewById(R.id.tv_start_date)).setText(startDate);
        ((TextView) contentView.findViewById(R.id.tv_start_time)).setText(startTime);
        ((TextView) contentView.findViewById(R.id.tv_end_date)).setText(endDate);
        ((TextView) contentView.findViewById(R.id.tv_end_time)).setText(endTime);

        ImageView img_close = contentView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends nothing to the server.
                dismiss();
            }
        });

        Button btn_submit = contentView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        // Not cancelable, so a second submit tap cannot happen while the post is pending.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait... sending your request");
        progressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/example/myDesk/workFromHome.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                progressDialog.dismiss();
                try {
                    JSONObject resultObject = new JSONObject(response);
                    // message is read before status, so a reply without message throws and skips
                    // the status check, leaving the sheet open.
                    Toast.makeText(context, resultObject.getString("message"), Toast.LENGTH_LONG).show();
                    // Compared as text in any case; getString also turns a JSON boolean true into
                    // "true".
                    if (resultObject.getString("status").equalsIgnoreCase("true")) {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Only timeouts and missing connections get a toast; other errors are only logged
                // and the sheet stays open.
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, "We are unable to submit your data due to poor internet connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
                Log.e("Error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Empty when no customer id is stored in preferences.
                params.put("customerID", Prefs.getString("customerID", ""));
                params.put("startDate", startDate);
                params.put("startTime", startTime);
                params.put("endDate", endDate);
                params.put("endTime", endTime);
                Log.e("Params", params.toString());
                return params;
            }
        };
        // With a maximum of -1 retries the request is never resent, so one tap sends the request
        // once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        // The application's shared queue, reached through the host activity.
        JustEngageApplication.requestQueue(context).add(postRequest);
    }
}
