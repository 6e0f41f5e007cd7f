/*
 * Loads the sessions of one event and department from the server and lists them, then opens the
 * feedback questionnaire for a session when its rate icon is tapped. The event and department IDs
 * come in as intent extras and are kept in fields. They are used twice: in the POST parameters,
 * and in the extras passed on to the questionnaire. The request goes through the app-wide Volley
 * queue, and its callbacks run on the main thread, so they update the views directly.
 */
package com.welronor.just_engage.activities;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.welronor.just_engage.adapter.RatingAdapter;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.feedback.FeedbackActivity;
import com.welronor.just_engage.listeners.RatingItemListener;
import com.welronor.just_engage.models.Agenda;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's sessions; the rate icon of a session opens its questionnaire.
 */
public class AgendaActivity extends AppCompatActivity implements RatingItemListener {

    /**
     * Gets its layout manager and adapter only after the server reply has been parsed, so until
     * then it stays empty.
     */
    RecyclerView rv_list;
    /**
     * Made visible only when the server reports no sessions or the request fails, showing either
     * the server's text or the generic error message.
     */
    TextView tv_nodata;
    /**
     * Read from the launching intent; either one is null if the caller did not put that extra.
     */
    String eventID, departmentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Agenda");

        rv_list = findViewById(R.id.rv_list);
        tv_nodata = findViewById(R.id.tv_nodata);

        eventID = getIntent().getStringExtra("eventID");
        departmentID = getIntent().getStringExtra("departmentID");

        getAgenda();
    }

    /**
     * Up only finishes this activity, so the earlier screen shows again and no new one is started.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getAgenda() {
        // The dialog cannot be cancelled, so the user waits until one of the two callbacks
        // dismisses it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.show();
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);

        RequestQueue rQueue = JustEngageApplication.requestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.agenda_list),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("response", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The match is exact and case-sensitive. A JSON boolean true also
                            // reads as "true" through getString, but a reply of "True" goes to the
                            // else branch.
                            if (jsonObject.getString("result_status").equals("true")) {
                                // Gson fills an Agenda array from the text of the "agenda" array,
                                // and Arrays.asList wraps it as a fixed-size list for the adapter.
                                List<Agenda> agendaList = Arrays.asList(new Gson().fromJson(
                                        jsonObject.getJSONArray("agenda").toString(), Agenda[].class));
                                rv_list.setLayoutManager(new LinearLayoutManager(AgendaActivity.this));
                                // This activity is passed as the RatingItemListener, so a rate
                                // icon in the adapter calls back into itemClickListener below.
                                rv_list.setAdapter(new RatingAdapter(AgendaActivity.this, agendaList, AgendaActivity.this));
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText(jsonObject.getString("report_status"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks one of the keys read above,
                            // ends here after the dialog is closed, and neither the list nor the
                            // message is shown.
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
                // Prefs at send time rather than when the screen opened.
                Map<String, String> map = new HashMap<>();
                map.put("customerID", Prefs.getString("customerID", ""));
                map.put("eventID", eventID);
                map.put("departmentID", departmentID);
                return map;
            }
        };
        rQueue.add(request);
    }

    @Override
    public void itemClickListener(Agenda agenda) {
        // The questionnaire gets the event ID, the session's agenda ID, and the session
        // description to use as its title.
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("eventID", eventID);
        intent.putExtra("agendaID", agenda.getAgendaID());
        intent.putExtra("title", agenda.getDescription());
        startActivity(intent);
    }
}
