/*
 * Fetches the event's photo ranking and lets a tap open one photo at full size. onCreate creates
 * an empty lists and binds a LeaderAdapter to it before any data arrives. getData therefore
 * refills that same list in place and calls notifyDataSetChanged instead of making a new adapter.
 * ItemClick receives only an image URL, looks up the matching DataList in lists, and forwards its
 * name, profile and URL to ImageViewer.
 */
package com.welronor.just_engage.imagefeed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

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
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.imagefeed.adapters.LeaderAdapter;
import com.welronor.just_engage.imagefeed.models.DataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's most-liked photos; a tap on one opens it in ImageViewer.
 */
public class Leaderboard extends AppCompatActivity implements LeaderAdapter.LeaderInterface {

    Context context;
    RecyclerView list_leader;
    /**
     * This list is shared with the adapter, so it must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    List<DataList> lists;
    /**
     * Both come from the launching intent and are sent as POST parameters.
     */
    String eventID, departmentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        context = this;
        setTitle("Leaderboard");

        eventID = getIntent().getStringExtra("eventID");
        departmentID = getIntent().getStringExtra("departmentID");

        lists = new ArrayList<>();
        list_leader = findViewById(R.id.list_leader);
        list_leader.setLayoutManager(new LinearLayoutManager(this));
        list_leader.setAdapter(new LeaderAdapter(this, lists, this));

        getData();
    }

    public void getData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // The Volley queue is taken from the application each time getData runs.
        RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.IMAGES_RESPONSE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                progressDialog.dismiss();
                try {
                    // This reply is a bare JSON array with no status flag. Each object must carry
                    // imageURL, profilePic, fullName and likesCount; a missing key jumps to the
                    // catch, which only logs it.
                    JSONArray jsonArray = new JSONArray(response);
                    // Clearing first keeps a repeated getData call from duplicating entries.
                    lists.clear();
                    // Entries keep the server's order; this class does no sorting by likes.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DataList dataList = new DataList();
                        dataList.setUrl(jsonObject.getString("imageURL"));
                        dataList.setProfileURL(jsonObject.getString("profilePic"));
                        dataList.setName(jsonObject.getString("fullName"));
                        // getInt also accepts a numeric string such as "12", but a non-numeric
                        // value throws JSONException.
                        dataList.setLikes(jsonObject.getInt("likesCount"));
                        lists.add(dataList);
                    }
                    // One notify after the whole loop redraws the list once.
                    list_leader.getAdapter().notifyDataSetChanged();
                    // An empty array shows a "No Records Found" alert over the empty list.
                    if (lists.isEmpty()) {
                        CommonUtils.alertDialog(context, "No Records Found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is dismissed and a long toast shows the generic error;
                // lists keeps its previous contents.
                progressDialog.dismiss();
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("eventID", eventID);
                map.put("departmentID", departmentID);
                Log.e("map", "" + map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void ItemClick(String imgUrl) {
        for (DataList dataList : lists) {
            if (dataList.getUrl().equals(imgUrl)) {
                Intent intent = new Intent(this, ImageViewer.class);
                intent.putExtra("name", dataList.getName());
                intent.putExtra("profile", dataList.getProfileURL());
                intent.putExtra("feed", dataList.getUrl());
                startActivity(intent);
                // Returning after the first match ensures only one ImageViewer starts per tap.
                return;
            }
        }
    }
}
