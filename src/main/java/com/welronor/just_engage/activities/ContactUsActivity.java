/*
 * Fetches the help contacts from the server and lists them, then turns a tap on a contact's action
 * into a text-message or WhatsApp intent for that contact's mobile number. A load runs when the
 * screen opens and on each pull-to-refresh. Each load first checks the network and, when offline,
 * shows a dialog instead of sending. In the reply, "reportStatus" decides what "resultStatus"
 * holds: the contact array on success, or an error text otherwise.
 */
package com.welronor.just_engage.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.adapter.ContactUsAdapter;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.listeners.ContactUsListener;
import com.welronor.just_engage.models.Contactu;
import com.welronor.just_engage.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

// the people to ask for help with the OTP, reached by text message or WhatsApp
public class ContactUsActivity extends AppCompatActivity implements ContactUsListener {

    /**
     * The activity itself, kept so the anonymous callbacks can hand it to dialogs, toasts and the
     * adapter.
     */
    Context context;
    RecyclerView rc_view;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView header;
    RequestQueue requestQueue;
    /**
     * Replaced by a new fixed-size list on each successful load.
     */
    List<Contactu> contactList;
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
        header.setText("Contact us");

        rc_view = findViewById(R.id.rc_view);
        rc_view.setLayoutManager(new LinearLayoutManager(context));

        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe spinner is stopped as soon as the request is queued, not when the
                // reply arrives; the progress dialog covers the wait from then on.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        getData();
    }

    private void getData() {
        // When offline, no dialog or request is created, so nothing is left to dismiss.
        if (!Utils.isNetConnected(context)) {
            Utils.showDialog(context);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // There is no getParams override, so this POST carries no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.CONTACT_US), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("contacts", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The match ignores case, so "TRUE" and "true" both count as success.
                    if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                        contactList = Arrays.asList(gson.fromJson(jsonObject.getJSONArray("resultStatus").toString(), Contactu[].class));
                        rc_view.setAdapter(new ContactUsAdapter(context, contactList, ContactUsActivity.this));
                    } else {
                        // On failure the same "resultStatus" key holds a message instead of an
                        // array.
                        CommonUtils.alertDialog(context, jsonObject.getString("resultStatus"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failure only shows a toast, so any list from an earlier load stays on screen.
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    public void itemClickListener(Contactu item, int action) {
        // The adapter supplies the action code: 2 opens an SMS composer, 3 opens WhatsApp, and any
        // other code does nothing.
        if (action == 2) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getMobileNumber())));
        } else if (action == 3) {
            // Every plus sign is stripped from the number for the WhatsApp link, so "+12345"
            // becomes "12345".
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + item.getMobileNumber().replace("+", ""))));
        }
    }
}
