/*
 * Fetches the modules of the department whose ID arrives in the intent, shows them as cards in a
 * two-column grid, and opens the screen that matches a tapped module's category. The reply carries
 * the department name, which becomes the header. When "reportStatus" is true, it also holds the
 * module list under "resultStatus". On a tap, values for that category are first written to
 * PrefController or Prefs, or put as extras. Every screen that opens then also gets the module's
 * event and department IDs.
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
import com.welronor.just_engage.facilities.FacilityCategoryScreen;
import com.welronor.just_engage.feedback.FeedbackActivity;
import com.welronor.just_engage.imagefeed.ImageFeedScreen;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.listeners.HomeItemListener;
import com.welronor.just_engage.messageFeed.MessageFeedHomeScreen;
import com.welronor.just_engage.models.Response;
import com.welronor.just_engage.myDesk.SelectFloorActivity;
import com.welronor.just_engage.myDesk.WorkHomeBookActivity;
import com.welronor.just_engage.qrscratchcard.QRCodeScratchCardReader;
import com.welronor.just_engage.scratchcard.ScratchCardActivityMain;
import com.welronor.just_engage.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// the modules of one department as image cards; a tap opens the module's screen by its category
public class SubDepartmentActivity extends AppCompatActivity implements HomeItemListener {

    Context context;
    RecyclerView rc_view;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView header;
    RequestQueue requestQueue;
    /**
     * Holds models.Response items; because this name clashes with Volley's Response, the listener
     * types below use their full package.
     */
    List<Response> moduleList;
    /**
     * Taken from the intent and sent as a POST field; it is null if the extra was not put.
     */
    String departmentID;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_department_activity);
        context = this;
        gson = new Gson();
        requestQueue = JustEngageApplication.requestQueue(this);
        departmentID = getIntent().getStringExtra("departmentID");

        // The header is made visible and given text only when a reply is parsed.
        header = findViewById(R.id.header);
        rc_view = findViewById(R.id.rc_view);
        rc_view.setLayoutManager(new GridLayoutManager(context, 2));

        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe spinner is stopped as soon as the request is queued; the progress
                // dialog covers the rest of the wait.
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

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.SUB_DEPARTMENTS), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("modules", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The header is filled before the status check, so the department name shows
                    // even when the module list is refused. A reply without "departmentName"
                    // throws here and skips the list too.
                    header.setVisibility(View.VISIBLE);
                    header.setText(jsonObject.getString("departmentName"));
                    // The match ignores case, so "True" also counts as success.
                    if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                        // Gson fills Response objects from the "resultStatus" array, and
                        // Arrays.asList wraps them in a fixed-size list.
                        moduleList = Arrays.asList(gson.fromJson(jsonObject.getJSONArray("resultStatus").toString(), Response[].class));
                        // This activity is the HomeItemListener, so a card tap lands in
                        // itemClickListener below.
                        rc_view.setAdapter(new HomeItemsAdapter(context, moduleList, SubDepartmentActivity.this));
                    } else {
                        // On refusal the "resultStatus" key holds the text shown in the alert.
                        CommonUtils.alertDialog(context, jsonObject.getString("resultStatus"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request shows only a toast, so any earlier grid stays visible.
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customerID", Prefs.getString("customerID", ""));
                // The department ID from the intent selects which department's modules the server
                // returns.
                params.put("departmentID", departmentID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void itemClickListener(int position, Response item) {
        // Both IDs come from the tapped module, not from the department this screen was opened
        // with.
        String eventID = item.getEventID();
        String deptID = item.getDepartmentID();
        Intent intent;
        // Categories are matched as exact strings, so case matters: "Agenda" falls to the default
        // branch and opens nothing.
        switch (item.getCategory()) {
            case "imageFeed":
                // The image feed gets its button setting through PrefController, not through the
                // intent.
                PrefController.savePrefs("imgFeedBtn", item.getImgFeedBtn(), context);
                intent = new Intent(context, ImageFeedScreen.class);
                break;
            case "messageFeed":
                // The message feed reads its event, department, name, "charLenth" and instructions
                // from PrefController. These values stay stored after the screen closes, so the
                // last module tapped overwrites them.
                PrefController.savePrefs("peventID", eventID, context);
                PrefController.savePrefs("pdepartmentID", deptID, context);
                PrefController.savePrefs("pdepartmentName", item.getDepartmentName(), context);
                PrefController.savePrefs("charLenth", item.getCharLenth(), context);
                PrefController.savePrefs("instructions", item.getInstructions(), context);
                intent = new Intent(context, MessageFeedHomeScreen.class);
                break;
            case "facilities":
                intent = new Intent(context, FacilityCategoryScreen.class);
                // The department name travels as an extra here, in addition to the common IDs
                // added after the switch.
                intent.putExtra("departmentName", item.getDepartmentName());
                break;
            case "myDesk":
                intent = new Intent(context, SelectFloorActivity.class);
                // The same name goes under the key "name" for the desk screen, unlike
                // "departmentName" above.
                intent.putExtra("name", item.getDepartmentName());
                break;
            case "workFromHome":
                intent = new Intent(context, WorkHomeBookActivity.class);
                break;
            case "scratchCard":
                intent = new Intent(context, ScratchCardActivityMain.class);
                // The scratch-card screen also gets the stored customer ID as an extra.
                intent.putExtra("customerID", Prefs.getString("customerID", ""));
                break;
            case "qrScratchCard":
                intent = new Intent(context, QRCodeScratchCardReader.class);
                // The department ID goes under "stuff" and the event ID under "eventId", on top of
                // the "eventID" and "departmentID" extras added after the switch.
                intent.putExtra("stuff", deptID);
                intent.putExtra("eventId", eventID);
                break;
            case "partners":
                // The team size is stored in Prefs under "SteamSize" before the invitation screen
                // opens, rather than passed as an extra.
                Prefs.putString("SteamSize", item.getTeamSize());
                intent = new Intent(context, ReviewInvitationActivity.class);
                break;
            case "leaderboard":
                intent = new Intent(context, LeaderBoardActivity.class);
                break;
            case "feedback":
                intent = new Intent(context, FeedbackActivity.class);
                break;
            case "agenda":
                intent = new Intent(context, AgendaActivity.class);
                break;
            case "notifications":
                intent = new Intent(context, NotificationActivity.class);
                break;
            default:
                // An unknown category returns before any intent is started, so the tap does
                // nothing.
                return;
        }
        // Every case that reaches here gets these two common extras, so each module screen can
        // read its event and department under the same keys.
        intent.putExtra("eventID", eventID);
        intent.putExtra("departmentID", deptID);
        startActivity(intent);
    }
}
