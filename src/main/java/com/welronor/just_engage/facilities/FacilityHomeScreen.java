/*
 * Lists the facilities of one category, together with any notes the server sends for it, and opens
 * the sub-issues screen of the facility the user taps. onCreate reads the event and category from
 * the intent and wires the toolbar, the my-issues link and pull-to-refresh, then loads data only
 * if the device is online. getDataFromServer posts the event and category ids to the facility
 * endpoint. One reply drives two parts of the screen, the notes panel and then the facility list,
 * in that order. Taps come back from FacilitiesAdapter through facilityClick.
 */
package com.welronor.just_engage.facilities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.google.gson.GsonBuilder;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.facilities.adapters.FacilitiesAdapter;
import com.welronor.just_engage.facilities.models.FacilityModel;
import com.welronor.just_engage.utils.Utils;
import com.welronor.just_engage.views.CustomTextViewBold;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// this class lists the facilities of a category, with notes from the server
public class FacilityHomeScreen extends AppCompatActivity implements FacilitiesAdapter.FacilityInterface {

    RecyclerView rv_facilities;
    Context context;
    TextView tv_my_profile, tv_name, tv_nodata;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    FacilitiesAdapter adapter;
    List<FacilityModel> modelList;
    String eventID, customerID, categoryID, departName = "";
    private Gson gson;
    LinearLayout ll_nodata;

    SwipeRefreshLayout swipe_layout;
    int rCode = 5;
    /**
     * Container for the server notes; its children are rebuilt from scratch on every reply whose
     * noteStatus is true.
     */
    LinearLayout notelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_home_screen);
        context = this;
        rv_facilities = findViewById(R.id.rv_facilites);
        notelayout = findViewById(R.id.notelayout);
        // Obtained from the application class; every request of this screen is added to it.
        requestQueue = JustEngageApplication.requestQueue(this);

        modelList = new ArrayList<>();
        // Status bar colouring needs API 21. The translucent flag is cleared because
        // setStatusBarColor has no effect while it is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        GsonBuilder builder = new GsonBuilder();
        // Date fields in the models parsed by fromJson are read with this pattern.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        progressBar = findViewById(R.id.progressbar);
        tv_my_profile = findViewById(R.id.tv_my_profile);
        tv_name = findViewById(R.id.tv_name);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_nodata = findViewById(R.id.tv_nodata);

        eventID = getIntent().getStringExtra("eventID");
        categoryID = getIntent().getStringExtra("categoryID");
        // Read from preferences with an empty default; it is not sent in this screen's request.
        customerID = Prefs.getString("customerID", "");
        String departmentName = getIntent().getStringExtra("departmentName");

        // The name the previous screen sent under departmentName, which is the category name,
        // becomes the title.
        tv_name.setText(departmentName);

        TextView tv_my_issues = findViewById(R.id.tv_my_issues);
        tv_my_issues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user's reported issues for the same event.
                Intent intent = new Intent(context, ReportedIssuesActivity.class);
                intent.putExtra("eventID", eventID);
                startActivity(intent);

            }
        });

        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is asynchronous, so the refresh spinner is cleared right after
                // queuing, before any reply arrives.
                getDataFromServer(eventID);
                swipe_layout.setRefreshing(false);
            }
        });

        // The listeners are wired before this check, so the refresh gesture still works after an
        // offline start.
        if (Utils.isNetConnected(context)) {
            getDataFromServer(eventID);
        } else {
            // When offline, the progress bar is hidden and the message replaces the list, and no
            // request is queued.
            progressBar.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            rv_facilities.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText("Please check your internet connection");
        }

    }

    /**
     * Posts eventID and categoryID and builds the screen from the reply. noteStatus is read first,
     * so a reply without that key fails into the catch before the list is touched. Results reach
     * the views only through the callbacks below.
     */
    public void getDataFromServer(final String eventID) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.FACILITY_HOME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Hiding the progress bar

                        progressBar.setVisibility(View.GONE);


                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String noteStatus = jsonObject.getString("noteStatus");

                            // The value is trimmed before the comparison, so " true " with
                            // surrounding spaces, in any case, still shows the notes.
                            if (noteStatus.trim().equalsIgnoreCase("true")) {
                                notelayout.setVisibility(View.VISIBLE);

                                JSONArray notes = jsonObject.getJSONArray("notes");

                                Log.e("notelength", "" + notes.length());

                                // Clearing first stops notes from piling up on refresh: with three
                                // notes in each reply, the panel shows three after a refresh, not
                                // six.
                                notelayout.removeAllViews();

                                for (int i = 0; i < notes.length(); i++) {
                                    // Each note gets its own bold text view that wraps its content
                                    // and has a 10 pixel bottom margin.
                                    CustomTextViewBold textView = new CustomTextViewBold(context);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                            , LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, 0, 0, 10);
                                    textView.setLayoutParams(params);

                                    // Concatenating with an empty string turns any JSON value,
                                    // including a number, into its text form.
                                    textView.setText("" + notes.get(i));
                                    notelayout.addView(textView);

                                }

                            } else {
                                notelayout.setVisibility(View.GONE);

                            }


                            String reportStatus = jsonObject.getString("reportStatus");
                            // The comparison ignores case, so "True" also shows the list.
                            if (reportStatus.equalsIgnoreCase("true")) {
                                ll_nodata.setVisibility(View.GONE);
                                rv_facilities.setVisibility(View.VISIBLE);
                                JSONArray resultArray = jsonObject.getJSONArray("resultStatus");

                                // Arrays.asList gives a fixed-size list backed by the parsed
                                // array, and each load builds a new adapter rather than updating
                                // the old one.
                                modelList = Arrays.asList(gson.fromJson(resultArray.toString(), FacilityModel[].class));
                                adapter = new FacilitiesAdapter(context, modelList, FacilityHomeScreen.this);
                                rv_facilities.setLayoutManager(new LinearLayoutManager(context));
                                rv_facilities.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                // for not scrolling recyclerview while its in nested scrollview
                                rv_facilities.setNestedScrollingEnabled(false);
                            } else {
                                ll_nodata.setVisibility(View.VISIBLE);
                                rv_facilities.setVisibility(View.GONE);
                                // In this branch resultStatus holds the message text that is shown
                                // to the user.
                                String res_msg = jsonObject.getString("resultStatus");
                                ll_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText(res_msg);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key ends here; the notes panel and list
                            // keep whatever state they reached before the failure.
                            e.printStackTrace();
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_nodata.setText(R.string.error_message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Shows the generic error text in the no-data panel; the list and the
                        // notes panel keep their current visibility.
                        progressBar.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                        tv_nodata.setText(R.string.error_message);
                        Log.e("Error", "" + volleyError.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // eventID here is the method argument, which both callers pass from the field set
                // in onCreate.
                params.put("eventID", eventID);
                params.put("categoryID", categoryID);
                Log.e("Params", params.toString());
                return params;
            }
        };

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    @Override
    public void facilityClick(String name, String facilityID, String eventID, String categoryID) {
        // Called by the adapter on a tap; forwards the facility, event and category ids, with the
        // facility name under departmentName.
        Intent intent = new Intent(context, FacilitySubIssuesActivity.class);
        intent.putExtra("facilityID", facilityID);
        intent.putExtra("departmentName", name);
        intent.putExtra("eventID", eventID);
        intent.putExtra("categoryID", categoryID);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen before the default up handling runs.
        finish();

        return super.onSupportNavigateUp();

    }

}
