/*
 * Loads the event's other participants from the server into a tappable list and, once the user
 * confirms one, posts a room partner request for that person. onCreate builds the list and starts
 * getParticipants. A tap asks for confirmation, stores the chosen person's id in requesteeID and
 * calls sendRequest. The server's reply is shown in a dialog whose OK opens
 * ReviewInvitationActivity for the same event. Both requests carry the event id and the customer
 * id read from Prefs, and each is replaced by a Utils dialog when there is no network.
 */
package com.welronor.just_engage.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.models.RequestFound;
import com.welronor.just_engage.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's other participants who can still be chosen as room partner; a tap sends them a
 * partner request, which then shows in ReviewInvitationActivity.
 */
public class SynergyPartnerChoose extends AppCompatActivity {

    /**
     * Taken from the launching intent's "eventID" extra, sent with both requests and passed on to
     * ReviewInvitationActivity.
     */
    String eventID;
    /**
     * Set from the tapped participant just before sendRequest and read when Volley asks the
     * request for its form fields.
     */
    String requesteeID;
    /**
     * participants and names are parallel lists: the same loop appends to both, so row i in the
     * list view shows participants.get(i).
     */
    ArrayList<RequestFound> participants;
    ArrayList<String> names;
    /**
     * The adapter wraps names itself, so the list view changes only after names is changed and
     * notifyDataSetChanged is called.
     */
    ArrayAdapter<String> adapter;
    TextView tVMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synergy_partner_choose);

        eventID = getIntent().getStringExtra("eventID");
        participants = new ArrayList<>();
        names = new ArrayList<>();
        tVMessage = findViewById(R.id.partnerMessage);

        ListView listView = findViewById(R.id.partnerList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Final so the YES handler can use it after onItemClick returns; position indexes
                // participants because both lists are filled in step.
                final RequestFound participant = participants.get(position);
                new AlertDialog.Builder(SynergyPartnerChoose.this)
                        .setTitle("Just Engage")
                        .setMessage("Send a room partner request to " + names.get(position) + " ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // requesteeID is read later inside sendRequest's getParams, so it
                                // must be set before the call.
                                requesteeID = participant.getReqID();
                                sendRequest();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        // The list is fetched only here, once per onCreate.
        getParticipants();
    }

    private void getParticipants() {
        if (Utils.isNetConnected(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setMessage("Please Wait...");
            RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.PARTNER_PARTICIPANTS),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            try {
                                // Expects a JSON object with a "participants" array whose items
                                // carry customerID, firstName and lastName; a missing key throws
                                // JSONException, which is only logged.
                                JSONArray list = new JSONObject(response).getJSONArray("participants");
                                // Both lists are cleared together so they stay the same length and
                                // hold nothing from an earlier reply.
                                participants.clear();
                                names.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    participants.add(new RequestFound(item.getString("customerID"), item.getString("firstName"), item.getString("lastName")));
                                    // The shown text is first and last name joined by one space,
                                    // e.g. firstName "X" and lastName "Y" give "X Y".
                                    names.add(item.getString("firstName") + " " + item.getString("lastName"));
                                }
                                adapter.notifyDataSetChanged();
                                // The message is set only when the reply holds no one; it is not
                                // cleared when names exist.
                                if (names.isEmpty()) {
                                    tVMessage.setText("No participants left to choose");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The progress dialog is dismissed on both the success and error paths so it
                    // does not stay over the screen.
                    progressDialog.dismiss();
                    Toast.makeText(SynergyPartnerChoose.this, "Please check your Network", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("eventID", eventID);
                    // Customer id comes from Prefs with an empty default.
                    params.put("customerID", Prefs.getString("customerID", ""));
                    return params;
                }
            };
            requestQueue.add(stringRequest);
            // A retry count of -1 leaves Volley no further attempt, so a failure reaches the error
            // listener after the first try.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            Utils.showDialog(this);
        }
    }

    /**
     * Posts the partner request for requesteeID; the server's report_status text is shown as it
     * is, and OK moves on to ReviewInvitationActivity whatever that text says.
     */
    private void sendRequest() {
        if (Utils.isNetConnected(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setMessage("Please Wait...");
            RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.SEND_PARTNER_REQUEST),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            try {
                                Log.e("response", response);
                                // A reply without "report_status" throws JSONException, which is
                                // only logged, so no dialog appears and the user stays on this
                                // screen.
                                String reportStatus = new JSONObject(response).getString("report_status");
                                new AlertDialog.Builder(SynergyPartnerChoose.this)
                                        .setTitle("Just Engage")
                                        .setMessage(reportStatus)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(SynergyPartnerChoose.this, ReviewInvitationActivity.class).putExtra("eventID", eventID));
                                                // finish removes this screen, so Back from
                                                // ReviewInvitationActivity does not return to the
                                                // chooser.
                                                finish();
                                            }
                                        })
                                        .show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(SynergyPartnerChoose.this, "Please check your Network", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("eventID", eventID);
                    params.put("customerID", Prefs.getString("customerID", ""));
                    // Holds the id of the participant most recently confirmed with YES.
                    params.put("requesteeID", requesteeID);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
            // Same no-retry policy as the fetch: Volley does not resend the partner request after
            // a failure.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            Utils.showDialog(this);
        }
    }
}
