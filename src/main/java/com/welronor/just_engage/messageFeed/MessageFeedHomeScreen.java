/*
 * Shows one department's message feed. The event, the department and its name come from the feed
 * preferences. The list is loaded by a POST on start, on pull-to-refresh and after a new message
 * is created, and a row's menu opens a report sheet. Every load rewrites the same List instance
 * the adapter reads and then notifies it, so the screen and the adapter share one list.
 */
package com.welronor.just_engage.messageFeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.imagefeed.Constants;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.imagefeed.models.DataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row-menu handler and refresh listener, so the adapter and the SwipeRefreshLayout
 * call straight back into this activity.
 */
public class MessageFeedHomeScreen extends AppCompatActivity implements MessageFeedAdapter.MenuInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code that lets onActivityResult recognise the return from the message editor.
     */
    static final int CREATE_MESSAGE = 1;
    Context context;
    String eventID, departmentID, departmentName;
    RecyclerView list_messages;
    TextView tv_nodata;
    SwipeRefreshLayout swipeRefreshLayout;
    MessageFeedAdapter adapter;
    List<DataList> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_feed_home);
        context = this;

        // Read from the feed preferences, not the intent, so these values must be saved there
        // before this screen opens; missing keys leave them null.
        eventID = PrefController.loadPreferences("peventID", null, context);
        departmentID = PrefController.loadPreferences("pdepartmentID", null, context);
        departmentName = PrefController.loadPreferences("pdepartmentName", null, context);
        setTitle(departmentName);

        tv_nodata = findViewById(R.id.tv_nodata);
        swipeRefreshLayout = findViewById(R.id.swipe_messages);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Created once here and only cleared and refilled afterwards, because the adapter keeps
        // this same reference.
        lists = new ArrayList<>();
        list_messages = findViewById(R.id.list_messages);
        list_messages.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MessageFeedAdapter(context, lists, this);
        list_messages.setAdapter(adapter);

        Button btn_write = findViewById(R.id.btn_write);
        btn_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result, so a successfully written message triggers a reload on
                // return.
                startActivityForResult(new Intent(MessageFeedHomeScreen.this, CreateMessageFeedActivity.class), CREATE_MESSAGE);
            }
        });

        Button btn_most_liked = findViewById(R.id.btn_most_liked);
        btn_most_liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MessageFeedHomeScreen.this, LikesViewActivity.class));
            }
        });

        getData();
    }

    public void getData() {
        // Shows the spinner for every load, including the first one, which no pull started; both
        // callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        RequestQueue queue = JustEngageApplication.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.MESSAGE_NEW_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Cleared before the status check, so a failed report empties the feed instead
                    // of keeping stale rows.
                    lists.clear();
                    // The server's flag is compared without regard to case. When it is not true,
                    // resultStatus holds a text message instead of an array, and that text is
                    // shown in place of the list.
                    if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                        JSONArray resultStatus = jsonObject.getJSONArray("resultStatus");
                        for (int i = 0; i < resultStatus.length(); i++) {
                            JSONObject row = resultStatus.getJSONObject(i);
                            DataList dataList = new DataList();
                            dataList.setImageID(row.getString("messageID"));
                            dataList.setUrl(row.getString("message"));
                            dataList.setName(row.getString("fullName"));
                            dataList.setProfileURL(row.getString("profilePic"));
                            dataList.setCustomerID(row.getString("customerID"));
                            dataList.setCreatedDate(row.getString("created_date"));
                            // The like count must be a number; this feed never sets liked.
                            dataList.setLikes(row.getInt("likesCount"));
                            lists.add(dataList);
                        }
                        tv_nodata.setVisibility(View.GONE);
                    } else {
                        tv_nodata.setText(jsonObject.getString("resultStatus"));
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    // Runs in both branches, so the cleared or refilled list is redrawn.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors keep the previous rows, since the list is only touched
                // in onResponse.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("eventID", eventID);
                params.put("departmentID", departmentID);
                Log.e("map", "" + params);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor returns without RESULT_OK and causes no reload.
        if (requestCode == CREATE_MESSAGE && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    public void menuoptionclick(String messageID, String writerCustomerID) {
        // The boolean is true when the message's writer matches the customer ID saved in Prefs.
        // The sheet also receives the feed's event, department and department name.
        MessageBottomSheetReportIssue.newInstance(messageID, writerCustomerID.equals(Prefs.getString("customerID", "")),
                eventID, departmentID, departmentName).show(getSupportFragmentManager(), "MessageBottomSheetReportIssue");
    }
}
