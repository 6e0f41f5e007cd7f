/*
 * Shows a user's partner invitations for one event in three lists: invitations received, requests
 * the user sent, and confirmed room entries. onCreate and the swipe refresh pick an endpoint from
 * the stored team size, store it in url and call the matching loader. Each loader empties the
 * three shared lists, tells existing adapters, then POSTs eventID, country and customerID. It
 * parses the JSON counts and arrays back into the lists and attaches adapters. The response also
 * decides which sections and empty-state cards show and which of the two buttons is live: the
 * request button opens partner selection, while the OK button records acceptance and opens the
 * sub-department screen.
 */
package com.welronor.just_engage.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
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
import com.welronor.just_engage.R;
import com.welronor.just_engage.adapter.ReviewInvitationAdapter;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.models.RequestFound;
import com.welronor.just_engage.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewInvitationActivity extends AppCompatActivity {

    Intent intent;
    /**
     * The three lists are created once in onCreate and reused by every load; each loader clears
     * them before its request, and the adapters built from them are rebuilt after parsing.
     */
    ArrayList<RequestFound> requestFoundArrayList;
    ArrayList<RequestFound> requestBymeList;
    ArrayList<RequestFound> confirmRequestList;
    RecyclerView recyclerView, rclistRequestSend, confirmrecycle;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept across loads: only requestPartner2 assigns it, and only when both counts are zero, so a
     * later load with other counts still reads the value from an earlier response.
     */
    String status = "";
    String eventID;
    TextView tVMessage, textHeader;
    CardView cardView, nodataByme;
    /**
     * Endpoint for the next request; it stays empty if the team size is neither "2" nor "3", in
     * which case no loader runs.
     */
    String url = "";
    String teamSize;
    Button requestButton, okButton;
    LinearLayout formelayout, bymelayout, confirmlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_review_invitation);

        requestFoundArrayList = new ArrayList<>();

        requestBymeList = new ArrayList<>();

        confirmRequestList = new ArrayList<>();

        recyclerView = findViewById(R.id.listOfRequest);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        //requestbyme
        rclistRequestSend = findViewById(R.id.rclistRequestSend);
        rclistRequestSend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //requestconfirm
        confirmrecycle = findViewById(R.id.confirmrecycle);
        confirmrecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        tVMessage = findViewById(R.id.message);
        textHeader = findViewById(R.id.textHeader);
        cardView = findViewById(R.id.messageHeaderCard);
        nodataByme = findViewById(R.id.nodataByme);

        formelayout = findViewById(R.id.formelayout);
        bymelayout = findViewById(R.id.bymelayout);
        confirmlayout = findViewById(R.id.confirmlayout);

        requestButton = findViewById(R.id.requestBtn);
        okButton = findViewById(R.id.proceedBtn);


        // May be null when the extra is absent; it is then sent as the eventID parameter and
        // passed to every adapter and button target as is.
        eventID = getIntent().getStringExtra("eventID");
        // Read once here, so a refresh uses the same team size; an unset preference falls back to
        // "2", the two-person endpoint.
        teamSize = Prefs.getString("SteamSize", "2");

        if (teamSize.equalsIgnoreCase("2")) {
            url = getString(R.string.REVIEW_INVITATION);
            requestPartner2();
        } else if (teamSize.equalsIgnoreCase("3")) {
            url = getString(R.string.REVIEW_INVITATION_T3);
            requestPartner3();
        }


        Log.e(" eventID", "recivedreview" + eventID + "," + teamSize + "," + url);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same endpoint choice is repeated on refresh because each loader reads url at the
        // moment it builds its request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(teamSize.equalsIgnoreCase("2")) {
                    url = getString(R.string.REVIEW_INVITATION);
                    requestPartner2();
                }
                else if(teamSize.equalsIgnoreCase("3")) {
                    url = getString(R.string.REVIEW_INVITATION_T3);
                    requestPartner3();
                }
                // The request runs asynchronously, so the swipe spinner stops at once and the
                // progress dialog covers the wait instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return true;
    }

    private void sendDataToAdapter() {

        // A new layout manager is attached on every call; this is the only place the received list
        // gets one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Mode "0" goes with the received list; the sent list uses "1" and the confirmed list "2".
        ReviewInvitationAdapter adapter = new ReviewInvitationAdapter(this, requestFoundArrayList, eventID,"0");

        recyclerView.setAdapter(adapter);

    }

    private void requestPartner3() {

        // Clearing before the connection check means an offline refresh also empties the lists on
        // screen, not just the data.
        requestFoundArrayList.clear();
        requestBymeList.clear();
        confirmRequestList.clear();
        // Must follow the clears so adapters built by an earlier load redraw without the removed
        // rows.
        notifyListsCleared();

        // When offline no request is queued and Utils.showDialog is shown instead, leaving all
        // three lists empty.
        if (Utils.isNetConnected(this)) {

            final ProgressDialog progressDialog = new ProgressDialog(this);

            progressDialog.show();
            progressDialog.setMessage("Please Wait...");

            // The app's one request queue sends every load and refresh.
            RequestQueue requestQueue = JustEngageApplication.requestQueue(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {

                                // The dialog is closed before parsing, so a missing key or bad
                                // JSON still closes it. The catch below then says so and leaves
                                // the views as the previous load set them.
                                progressDialog.dismiss();
                                JSONObject reposeObject = new JSONObject(response);
                                Log.e("Rresponse", "" + response);
                                // All three counts arrive as strings and are parsed to int; a
                                // missing key throws JSONException into the catch below, after the
                                // dialog is already gone.
                                int requestCount = Integer.parseInt(reposeObject.getString("requestsCount"));
                                int reqbyme = Integer.parseInt(reposeObject.getString("requesterCount"));
                                int teambyme = Integer.parseInt(reposeObject.getString("confirmed_status"));


                                Log.e("count", "" + requestCount);

                                // The presence of roomDetails selects the layout: with it the
                                // confirmed section can show, without it that section is hidden.
                                if (reposeObject.has("roomDetails")) {

                                    JSONArray roomDetails = reposeObject.getJSONArray("roomDetails");
                                    // Two or more room entries show only the confirmed section
                                    // with the OK button; the received and sent lists are left
                                    // empty even if their counts are above zero.
                                    if (roomDetails.length() >= 2) {
                                        formelayout.setVisibility(View.GONE);
                                        bymelayout.setVisibility(View.GONE);
                                        confirmlayout.setVisibility(View.VISIBLE);
                                        enableOKButton();
                                    } else {

                                        // With zero or one room entry all three sections show and
                                        // the request button is set up first; the team-count check
                                        // below may replace that choice.
                                        formelayout.setVisibility(View.VISIBLE);
                                        bymelayout.setVisibility(View.VISIBLE);
                                        confirmlayout.setVisibility(View.VISIBLE);
                                        enableButton();
                                        // The array is read only when the count is positive, and
                                        // the loop runs over the array's own length, not over
                                        // requestCount.
                                        if (requestCount > 0) {
                                            JSONArray requesteedata = reposeObject.getJSONArray("requesteeData");

                                            for (int i = 0; i < requesteedata.length(); i++) {

                                                JSONObject jsonObject = requesteedata.getJSONObject(i);

                                                String requesterID = jsonObject.getString("requesterID");
                                                String firstname = jsonObject.getString("firstName");
                                                String lastname = jsonObject.getString("lastName");

                                                RequestFound requestFound = new RequestFound(requesterID, firstname, lastname);

                                                requestFoundArrayList.add(requestFound);

                                            }

                                            // Only reached with a positive count; otherwise the
                                            // received list keeps its earlier adapter, whose rows
                                            // were already cleared and notified.
                                            sendDataToAdapter();

                                            cardView.setVisibility(View.GONE);


                                        } else {
                                            cardView.setVisibility(View.VISIBLE);
                                        }

                                        // Each sent request contributes only its message text; the
                                        // other RequestFound fields are left at whatever the
                                        // no-argument constructor gives.
                                        if (reqbyme > 0) {
                                            nodataByme.setVisibility(View.GONE);
                                            JSONArray requesterData = reposeObject.getJSONArray("requesterData");
                                            for (int i = 0; i < requesterData.length(); i++) {
                                                JSONObject requesterReqByme = requesterData.getJSONObject(i);
                                                RequestFound requestByMe = new RequestFound();
                                                requestByMe.setMessage(requesterReqByme.getString("message"));
                                                requestBymeList.add(requestByMe);
                                            }
                                            rclistRequestSend.setAdapter(new ReviewInvitationAdapter(ReviewInvitationActivity.this, requestBymeList, eventID, "1"));
                                        } else {
                                            nodataByme.setVisibility(View.VISIBLE);
                                        }
                                        // For example teambyme 1 with reqbyme 2 hides both
                                        // buttons, teambyme 1 with reqbyme 0 shows the request
                                        // button, and teambyme 2 shows the OK button.
                                        if (teambyme >= 0 && teambyme < 2) {
                                            if (reqbyme >= 2) {
                                                requestButton.setVisibility(View.GONE);
                                                okButton.setVisibility(View.GONE);
                                            } else {
                                                enableButton();
                                            }
                                        } else {
                                            // A negative teambyme matches neither branch, so the
                                            // request button set up above stays.
                                            if (teambyme >= 2) {
                                                enableOKButton();
                                            }
                                        }
                                    }
                                    // Runs for both room-detail sizes, so the confirmed list
                                    // always holds every room entry, including a single one.
                                    for (int i = 0; i < roomDetails.length(); i++) {
                                        JSONObject roomEntry = roomDetails.getJSONObject(i);
                                        RequestFound requestForConfirm = new RequestFound();
                                        requestForConfirm.setMessage(roomEntry.getString("message"));
                                        confirmRequestList.add(requestForConfirm);
                                    }
                                    ReviewInvitationAdapter adapter = new ReviewInvitationAdapter(ReviewInvitationActivity.this, confirmRequestList, eventID, "2");
                                    confirmrecycle.setAdapter(adapter);
                                }
                                else {
                                    // Without roomDetails only the confirmed section is hidden;
                                    // the received and sent layouts keep the visibility the layout
                                    // file or an earlier load gave them.
                                    confirmlayout.setVisibility(View.GONE);
                                    // Same received-list handling as the roomDetails branch, with
                                    // the card shown when nothing came in.
                                    if (requestCount > 0) {
                                        JSONArray requesteedata = reposeObject.getJSONArray("requesteeData");


                                        for (int i = 0; i < requesteedata.length(); i++) {

                                            JSONObject jsonObject = requesteedata.getJSONObject(i);

                                            String requesterID = jsonObject.getString("requesterID");
                                            String firstname = jsonObject.getString("firstName");
                                            String lastname = jsonObject.getString("lastName");

                                            RequestFound requestFound = new RequestFound(requesterID, firstname, lastname);

                                            requestFoundArrayList.add(requestFound);

                                        }

                                        sendDataToAdapter();

                                        cardView.setVisibility(View.GONE);
                                    } else {
                                        cardView.setVisibility(View.VISIBLE);
                                    }
                                    // Same sent-list handling as the roomDetails branch: rows
                                    // built from message only, or the no-data card.
                                    if (reqbyme > 0) {
                                        nodataByme.setVisibility(View.GONE);
                                        JSONArray requesterData = reposeObject.getJSONArray("requesterData");
                                        for (int i = 0; i < requesterData.length(); i++) {
                                            JSONObject requesterReqByme = requesterData.getJSONObject(i);
                                            RequestFound requestByMe = new RequestFound();
                                            requestByMe.setMessage(requesterReqByme.getString("message"));
                                            requestBymeList.add(requestByMe);
                                        }
                                        rclistRequestSend.setAdapter(new ReviewInvitationAdapter(ReviewInvitationActivity.this, requestBymeList, eventID, "1"));
                                    } else {
                                        nodataByme.setVisibility(View.VISIBLE);
                                    }
                                    // Same button rule as above; here a negative teambyme leaves
                                    // both buttons as the previous load left them.
                                    if (teambyme >= 0 && teambyme < 2) {
                                        if (reqbyme >= 2) {
                                            requestButton.setVisibility(View.GONE);
                                            okButton.setVisibility(View.GONE);
                                        } else {
                                            enableButton();
                                        }
                                    } else {
                                        if (teambyme >= 2) {
                                            enableOKButton();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any failure on the JSON side leaves the lists empty, since they
                                // were cleared before the request.
                                Toast.makeText(ReviewInvitationActivity.this, R.string.error_message, Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Dismissed first so every error path closes the dialog.
                    progressDialog.dismiss();

                    // NoConnectionError is a subclass of Volley's NetworkError, so it is tested
                    // first; both paths show the same toast. A ParseError, or any other error such
                    // as a server error, closes the dialog without a message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        Toast.makeText(ReviewInvitationActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof NetworkError) {

                        Toast.makeText(ReviewInvitationActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof ParseError) {


                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    // Form parameters for the POST body; country falls back to an empty string
                    // when no country is stored.
                    params.put("eventID", eventID);
                    params.put("country", Prefs.getString("countryName", ""));
                    params.put("customerID", Prefs.getString("customerID", null) );
                    Log.d("justengagereview", "params" + params);
                    return params;
                }
            };

            requestQueue.add(stringRequest);

            // With a retry count of -1 the policy's attempt check fails on the first error, so a
            // timeout or failure goes straight to the error listener after one attempt of the
            // default timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            Utils.showDialog(this);
        }

    }

    /**
     * Two-person variant: it fills only the received list and reads a status field to choose a
     * button, with no room-detail or sent-request arrays.
     */
    private void requestPartner2() {

        requestFoundArrayList.clear();
        requestBymeList.clear();
        confirmRequestList.clear();
        notifyListsCleared();

        if (Utils.isNetConnected(this)) {

            final ProgressDialog progressDialog = new ProgressDialog(this);

            progressDialog.show();
            progressDialog.setMessage("Please Wait...");

            RequestQueue requestQueue = JustEngageApplication.requestQueue(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {

                                progressDialog.dismiss();
                                JSONObject reposeObject = new JSONObject(response);
                                Log.e("response", "" + response);
                                int requestCount = Integer.parseInt(reposeObject.getString("requestsCount"));
                                int reqbyme = Integer.parseInt(reposeObject.getString("requesterCount"));
                                Log.e("count", "" + requestCount);

                                // Rows are built only when the count is positive; the adapter is
                                // still attached further down even when the list is empty.
                                if (requestCount > 0) {

                                    JSONArray requesteedata = reposeObject.getJSONArray("requesteeData");

                                    for (int i = 0; i < requesteedata.length(); i++) {

                                        JSONObject jsonObject = requesteedata.getJSONObject(i);

                                        String requesterID = jsonObject.getString("requesterID");
                                        String firstname = jsonObject.getString("firstName");
                                        String lastname = jsonObject.getString("lastName");

                                        RequestFound requestFound = new RequestFound(requesterID, firstname, lastname);

                                        requestFoundArrayList.add(requestFound);

                                    }

                                }


                                // Only with both counts zero is status refreshed: "1" and "2" show
                                // the OK button, "0" shows the request button, and any other value
                                // leaves the buttons as they were.
                                if (requestCount == 0 && reqbyme == 0) {
                                    cardView.setVisibility(View.VISIBLE);
                                    status = reposeObject.getString("status");
                                    Log.e("status", status);
                                    if (status.equals("1"))
                                        enableOKButton();
                                    else if (status.equals("0"))
                                        enableButton();
                                    else if (status.equals("2"))
                                        enableOKButton();
                                } else if (reqbyme == 1 && requestCount == 0) {
                                    // One sent request and none received shows the message card;
                                    // with more than one sent request and none received the card
                                    // keeps its earlier visibility.
                                    cardView.setVisibility(View.VISIBLE);

                                }


                                // This runs after the status check, so counts 0 and 0 with status
                                // "1" end with the request button showing and OK hidden; only
                                // status "2" keeps the OK button.
                                if (reqbyme == 0 && !status.equals("2")) {
                                    enableButton();
                                    tVMessage.setText("No requests found");
                                }
                                // Any received invitation hides the message card, whatever the
                                // branches above set.
                                if (requestCount > 0) {
                                    cardView.setVisibility(View.GONE);
                                }
                                // Attached every time, so an empty response clears the list on
                                // screen.
                                sendDataToAdapter();
                                // The server message replaces the "No requests found" text set
                                // above; if the key is missing, the catch shows a toast and that
                                // placeholder stays.
                                String message = reposeObject.getString("message");

                                tVMessage.setText(message);
                                Log.e("message", message);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ReviewInvitationActivity.this, R.string.error_message, Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();

                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        Toast.makeText(ReviewInvitationActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof NetworkError) {

                        Toast.makeText(ReviewInvitationActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof ParseError) {


                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    params.put("eventID", eventID);
                    params.put("country", Prefs.getString("countryName", ""));
                    params.put("customerID", Prefs.getString("customerID", null) );
                    Log.d("justengagereview", "params" + params);
                    return params;
                }
            };

            requestQueue.add(stringRequest);

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            Utils.showDialog(this);
        }

    }

    /**
     * Empties only the received list and shows it through a fresh mode "0" adapter; the sent and
     * confirmed lists are untouched. It relies on the layout manager set by sendDataToAdapter to
     * lay out rows.
     */
    public void clearData() {

        requestFoundArrayList.clear();

        ReviewInvitationAdapter adapter = new ReviewInvitationAdapter(this, requestFoundArrayList, eventID,"0");
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

    }

    /** Tells the lists on screen that their entries were cleared for a new load. */
    private void notifyListsCleared() {
        // Covers all three lists, since each loader clears all three.
        for (RecyclerView list : new RecyclerView[]{recyclerView, rclistRequestSend, confirmrecycle}) {
            // A list has no adapter until its first successful load, so it is skipped then.
            if (list.getAdapter() != null) {
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }



    /**
     * Each call sets a new click listener, which replaces the earlier one, so repeated calls from
     * a load do not stack handlers.
     */
    private void enableButton() {
        requestButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        /*
        * For The Submission of button
        * */

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("sendreview", "" + eventID);
                // Finishing removes this screen, so returning from partner selection does not show
                // a stale list.
                startActivity(new Intent(ReviewInvitationActivity.this, SynergyPartnerChoose.class).putExtra("eventID", eventID));
                finish();
            }
        });
    }

    /**
     * Mirror of enableButton: exactly one of the two buttons ends up visible after either call.
     */
    private void enableOKButton() {
        okButton.setVisibility(View.VISIBLE);
        requestButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Records acceptance in shared preferences before leaving.
                Prefs.putBoolean("accepted", true);

                Intent intent = new Intent(ReviewInvitationActivity.this, SubDepartmentActivity.class);
                Bundle bundle = new Bundle();
                // The event ID is handed on under the departmentID key, which is the key this
                // target screen is given here.
                bundle.putString("departmentID", eventID);
                intent.putExtras(bundle);
                startActivity(intent);

                finish();

            }
        });
    }


}
