/*
 * Lists the customer's reported issues for one event and, on a tap, shows that issue's message
 * thread in a dialog. onCreate reads eventID from the intent and customerID from Prefs.
 * getDataFromServer posts both to Config.FACILITY_REPORTED_ISSUES, and Gson turns the resultStatus
 * array into ReportedIssueModel items for ReportedIssuesAdapter. The adapter calls back
 * facilityClick with an issue id and status; that method posts to Config.DETAILED_REPORT and shows
 * the ReportedDetails list in a RecyclerView inside an AlertDialog. Both requests share one
 * requestQueue and one Gson, and swipe-to-refresh reruns the list request.
 */
package com.welronor.just_engage.facilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.facilities.adapters.ReportedIssuesAdapter;
import com.welronor.just_engage.facilities.adapters.ReportedIssuesDetailsAdapter;
import com.welronor.just_engage.facilities.models.ReportedDetails;
import com.welronor.just_engage.facilities.models.ReportedIssueModel;
import com.welronor.just_engage.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// this class lists the issues the customer reported; a tap shows the issue's thread with the admin
public class ReportedIssuesActivity extends AppCompatActivity implements ReportedIssuesAdapter.FacilityInterface {

    /**
     * Holds the activity itself, so the anonymous Volley callbacks can build adapters, dialogs and
     * toasts without qualifying this.
     */
    Context context;
    RecyclerView rv_reported;
    TextView tv_nodata;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    SwipeRefreshLayout swipe_layout;
    /**
     * getParams reads these fields when Volley builds the request body, so both must be set before
     * a request is queued; customerID is "" when Prefs has no value.
     */
    String eventID, customerID;
    /**
     * One Gson instance, reused by both response handlers to map JSON arrays onto model arrays.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reported_issues);
        context = this;
        requestQueue = JustEngageApplication.requestQueue(this);
        setTitle(R.string.facility_my_issues);
        // The up arrow is handled by onSupportNavigateUp, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventID = getIntent().getStringExtra("eventID");
        customerID = Prefs.getString("customerID", "");
        rv_reported = findViewById(R.id.rv_reported);
        rv_reported.setLayoutManager(new LinearLayoutManager(context));
        tv_nodata = findViewById(R.id.tv_nodata);
        progressBar = findViewById(R.id.progressbar);

        swipe_layout = findViewById(R.id.swipe_layout);
        // A pull reruns the list request, and the swipe spinner is cleared at once instead of
        // waiting for the reply; the list simply changes when the response lands.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
                swipe_layout.setRefreshing(false);
            }
        });

        // Only the first load checks connectivity. When offline, the progress bar is hidden and
        // tv_nodata shows the no-internet text, and no request is made.
        if (Utils.isNetConnected(context)) {
            getDataFromServer();
        } else {
            progressBar.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText(R.string.facility_no_internet);
        }
    }

    public void getDataFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.FACILITY_REPORTED_ISSUES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The bar is hidden before parsing, so it goes away even when the reply is
                        // not valid JSON.
                        progressBar.setVisibility(View.GONE);
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The flag is compared to "true" ignoring case, so "True" also counts.
                            // Any other value takes the else branch, where resultStatus holds a
                            // message instead of an array.
                            if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                                tv_nodata.setVisibility(View.GONE);
                                rv_reported.setVisibility(View.VISIBLE);
                                // Gson fills a ReportedIssueModel array, and Arrays.asList wraps
                                // it in a fixed-size list. Each load sets a new adapter, replacing
                                // the previous list.
                                List<ReportedIssueModel> list = Arrays.asList(gson.fromJson(
                                        jsonObject.getJSONArray("resultStatus").toString(), ReportedIssueModel[].class));
                                rv_reported.setAdapter(new ReportedIssuesAdapter(context, list, ReportedIssuesActivity.this));
                            } else {
                                rv_reported.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                                // On failure, resultStatus is read as a plain string and shown as
                                // the empty-state text.
                                tv_nodata.setText(jsonObject.getString("resultStatus"));
                            }
                        } catch (JSONException e) {
                            // A missing key or non-JSON body ends up here and is only logged, so
                            // the views keep their previous state.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server error shows the generic error text; rv_reported is
                        // left as it was.
                        progressBar.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        tv_nodata.setText(R.string.error_message);
                        Log.e("Error", "" + volleyError.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerID", customerID);
                params.put("eventID", eventID);
                Log.e("Params", params.toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void facilityClick(final String issue_id, final String status) {
        // When offline, Utils shows its dialog and no request is sent.
        if (!Utils.isNetConnected(context)) {
            Utils.showDialog(context);
            return;
        }
        // The dialog is not cancelable, so it stays up until one of the two listeners below
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.DETAILED_REPORT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a JSONException cannot leave the blocking
                        // dialog on screen.
                        dialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                                List<ReportedDetails> list = Arrays.asList(gson.fromJson(
                                        jsonObject.getJSONArray("resultStatus").toString(), ReportedDetails[].class));
                                // The thread list is built in code and used as the AlertDialog's
                                // content view. getString with a format argument puts status into
                                // the facility_thread_title text.
                                RecyclerView rv_thread = new RecyclerView(context);
                                rv_thread.setLayoutManager(new LinearLayoutManager(context));
                                rv_thread.setAdapter(new ReportedIssuesDetailsAdapter(context, list));
                                new AlertDialog.Builder(context)
                                        .setTitle(getString(R.string.facility_thread_title, status))
                                        .setView(rv_thread)
                                        .setPositiveButton("OK", null)
                                        .show();
                            } else {
                                // When reportStatus is not "true", resultStatus is a message and
                                // is shown as a long toast.
                                Toast.makeText(context, jsonObject.getString("resultStatus"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_LONG).show();
                        Log.e("Error", "" + volleyError.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The issue is identified by the "id" key along with customerID; eventID is not
                // part of this request.
                params.put("id", issue_id);
                params.put("customerID", customerID);
                Log.e("Params", params.toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes the screen before super handles the up event.
        finish();
        return super.onSupportNavigateUp();
    }
}
