/*
 * This is the home screen after registration. It posts the customer ID and the stored chapter,
 * shows the returned departments as cards in a two-column grid, and opens SubDepartmentActivity
 * with the tapped department's ID. A load runs when the screen opens and on each pull-to-refresh,
 * and is skipped with a dialog when the device is offline. The chapter is read from Prefs, where
 * SelectChapter writes it when a chapter is picked.
 */
package com.welronor.just_engage.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.adapter.HomeItemsAdapter;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.listeners.HomeItemListener;
import com.welronor.just_engage.models.Response;
import com.welronor.just_engage.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// home: the departments of the customer's chapter as image cards; a tap opens that department's modules
public class DepartmentActivity extends AppCompatActivity implements HomeItemListener {

    /**
     * The activity itself, kept for the anonymous callbacks, toasts and the adapter.
     */
    Context context;
    RecyclerView rc_view;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView header;
    RequestQueue requestQueue;
    /**
     * Holds models.Response items, the app's own class with the same simple name as Volley's
     * Response, so the Volley listener types below are written with their full package.
     */
    List<Response> departmentList;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_department_activity);
        context = this;
        gson = new Gson();
        requestQueue = JustEngageApplication.requestQueue(this);

        header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        // The username is read only once, at creation, so a later change in Prefs shows only when
        // the screen is created again.
        header.setText("Hello " + Prefs.getString("username", "") + ", choose a department");

        rc_view = findViewById(R.id.rc_view);
        // Two department cards per row.
        rc_view.setLayoutManager(new GridLayoutManager(context, 2));

        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe spinner is stopped right after the request is queued; the progress
                // dialog shows the wait instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        getData();
    }

    private void getData() {
        // When offline, only the dialog is shown and no request is queued.
        if (!Utils.isNetConnected(context)) {
            Utils.showDialog(context);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.DEPARTMENTS), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("departments", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The match ignores case, so "True" also counts as success.
                    if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                        // Gson turns the "resultStatus" array into Response objects, and
                        // Arrays.asList wraps them in a fixed-size list.
                        departmentList = Arrays.asList(gson.fromJson(jsonObject.getJSONArray("resultStatus").toString(), Response[].class));
                        // This activity is the HomeItemListener, so a card tap returns to
                        // itemClickListener below.
                        rc_view.setAdapter(new HomeItemsAdapter(context, departmentList, DepartmentActivity.this));
                    } else {
                        // When the status is not true, "resultStatus" holds the text shown in the
                        // alert.
                        CommonUtils.alertDialog(context, jsonObject.getString("resultStatus"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks a key ends here after the dialog is
                    // closed, with no list and no alert.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request shows only a toast, so any grid from an earlier load stays
                // visible.
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customerID", Prefs.getString("customerID", ""));
                // Sends whatever chapter SelectChapter last stored, or the given default if none
                // was ever stored.
                params.put("chapter", Prefs.getString("chapter", ""));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void itemClickListener(int position, Response item) {
        // Only the department ID is passed on; the next screen fetches that department's name and
        // modules itself.
        Intent intent = new Intent(context, SubDepartmentActivity.class);
        intent.putExtra("departmentID", item.getDepartmentID());
        startActivity(intent);
    }
}
