/*
 * Fetches the notifications for the stored customer and for the event and department from the
 * intent, then lists them with MessageAdapter, or shows the server's text when there are none. The
 * request is a form POST through the app-wide queue. Its callbacks first dismiss the blocking
 * dialog, then fill either the list or the message view.
 */
package com.welronor.just_engage.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.adapter.MessageAdapter;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.pushnotification.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's notifications, newest day first, each day's date shown once.
 */
public class NotificationActivity extends AppCompatActivity {

    RecyclerView rv_list;
    /**
     * Shown only on a refused reply, with the server's "report_status" text, or on a failed
     * request, with the generic error message.
     */
    TextView tv_nodata;
    /**
     * Taken from the intent and sent as POST fields; either one is null when the extra is absent.
     */
    String eventID, departmentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Notifications");

        rv_list = findViewById(R.id.rv_list);
        tv_nodata = findViewById(R.id.tv_nodata);

        eventID = getIntent().getStringExtra("eventID");
        departmentID = getIntent().getStringExtra("departmentID");

        getNotifications();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getNotifications() {
        final ProgressDialog loading = new ProgressDialog(this);
        // Non-cancellable, so the screen stays blocked until one of the callbacks dismisses the
        // dialog.
        loading.show();
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);

        RequestQueue rQueue = JustEngageApplication.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.notification_list),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("response", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An exact, case-sensitive match on "true"; a reply of "TRUE" shows
                            // the report_status text instead of the list.
                            if (jsonObject.getString("result_status").equals("true")) {
                                // The fixed-size list from Arrays.asList is copied into a
                                // resizable ArrayList before it reaches the adapter.
                                ArrayList<Message> messages = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                                        jsonObject.getJSONArray("notifications").toString(), Message[].class)));
                                rv_list.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                                // MessageAdapter gets no listener, so the items here are only
                                // shown, not tapped.
                                rv_list.setAdapter(new MessageAdapter(messages));
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText(jsonObject.getString("report_status"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks a key read above ends here after
                            // the dialog is gone, leaving the screen blank.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                tv_nodata.setVisibility(View.VISIBLE);
                tv_nodata.setText(getString(R.string.error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the customer ID is read from
                // Prefs at send time.
                Map<String, String> map = new HashMap<>();
                map.put("customerID", Prefs.getString("customerID", ""));
                map.put("eventID", eventID);
                map.put("departmentID", departmentID);
                return map;
            }
        };
        rQueue.add(request);
    }
}
