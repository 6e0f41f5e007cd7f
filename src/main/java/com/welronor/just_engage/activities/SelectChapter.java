/*
 * Lists the chapters for the customer's stored country in a two-column grid, fetched by a form
 * POST when the screen opens and on each pull-to-refresh. A tap writes the chosen chapter name and
 * a chosen flag to Prefs, then replaces this screen with DepartmentActivity. DepartmentActivity
 * sends that chapter with its own request. RegistrationActivity reads the flag on later launches
 * and skips this screen once it is set.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.adapter.SelectChapterAdapter;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.models.SelectChapterModel;
import com.welronor.just_engage.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// the chapters of the customer's country; a tap stores the chapter and opens the departments
public class SelectChapter extends AppCompatActivity implements SelectChapterAdapter.ChapterInterface {

    /**
     * The activity itself, used by the callbacks for dialogs, toasts and the adapter.
     */
    Context context;
    RecyclerView rc_view;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView header;
    RequestQueue requestQueue;
    /**
     * Replaced by a new fixed-size list on each successful load.
     */
    List<SelectChapterModel> chapterList;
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
        // The header text is set in code because this layout is shared with the other list
        // screens, which each write their own heading.
        header.setText("Choose your chapter");

        rc_view = findViewById(R.id.rc_view);
        rc_view.setLayoutManager(new GridLayoutManager(context, 2));

        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe spinner is stopped once the request is queued; the progress dialog
                // shows the wait from then on.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        getData();
    }

    private void getData() {
        // When offline, only the dialog is shown and no request is sent.
        if (!Utils.isNetConnected(context)) {
            Utils.showDialog(context);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.SELECT_CHAPTER), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("chapters", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The match ignores case, so "TRUE" also counts as success.
                    if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                        // Gson reads the "resultStatus" array into SelectChapterModel objects, and
                        // Arrays.asList wraps them in a fixed-size list.
                        chapterList = Arrays.asList(gson.fromJson(jsonObject.getJSONArray("resultStatus").toString(), SelectChapterModel[].class));
                        // This adapter takes the list before the context, and this activity as its
                        // ChapterInterface, so a tap comes back to chapterClick.
                        rc_view.setAdapter(new SelectChapterAdapter(chapterList, context, SelectChapter.this));
                    } else {
                        // When the status is not true, "resultStatus" carries the text shown in
                        // the alert.
                        CommonUtils.alertDialog(context, jsonObject.getString("resultStatus"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks a key ends here after the dialog is
                    // closed, with no grid and no alert.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request shows only a toast, so any earlier grid stays on screen.
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customerID", Prefs.getString("customerID", ""));
                // The country is sent from the "countryName" preference, the same value
                // RegistrationActivity compares with "USA".
                params.put("country", Prefs.getString("countryName", ""));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void chapterClick(String eventID, String departmentID, String departmentName, String category, String webUrl, String country) {
        Prefs.putString("chapter", departmentName);
        // Setting this flag makes later launches go straight to the departments.
        Prefs.putBoolean("chapterselected", true);
        startActivity(new Intent(context, DepartmentActivity.class));
        // Finishing keeps Back on the departments screen from returning to the chapter list.
        finish();
    }
}
