/*
 * Shows a list of message-feed records, each drawn as a name and profile picture, for the event
 * and department saved in preferences. onCreate binds an empty shared list to a LikesAdapter.
 * getData then posts the two ids to the leaderboard endpoint from Constants, turns each object of
 * the returned JSON array into a DataList, appends it to that list and refreshes the adapter. An
 * empty array shows a "No Records Found" alert, and a parse or network failure shows a generic
 * toast.
 */
package com.welronor.just_engage.messageFeed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.CommonUtils;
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

public class LikesViewActivity extends AppCompatActivity {
    Intent intent;
    Context context;
    String eventID, departmentID;
    RecyclerView rl_list;
    LikesAdapter adapter;

    List<DataList> lists;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_likes_view);

        context = this;
        // The same list object is given to the adapter and filled by getData, which is what lets
        // notifyDataSetChanged show the new rows.
        lists = new ArrayList<>();

        rl_list = findViewById(R.id.list_leader);

        adapter = new LikesAdapter(context, lists);
        rl_list.setAdapter(adapter);
        rl_list.setLayoutManager(new LinearLayoutManager(context));
        adapter.notifyDataSetChanged();


        //getting preference
        eventID = PrefController.loadPreferences("peventID", null, context);
        // These keys match the ones CreateMessageFeedActivity reads, and a missing key gives null.
        departmentID = PrefController.loadPreferences("pdepartmentID", null, context);

        getData();
    }

    public void getData() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = Constants.MESSAGE_LEADERBOARD;
        RequestQueue queue = JustEngageApplication.requestQueue(LikesViewActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("response", "res" + response);
                try {
                    // Expects a top-level JSON array; a JSON object or any other reply body throws
                    // JSONException and ends in the error toast.
                    JSONArray jobj = new JSONArray(response);
                    if (jobj.length() > 0) {
                        for (int i = 0; i < jobj.length(); i++) {
                            JSONObject jsonobj = (JSONObject) jobj.get(i);
                            // Each element needs all four keys: a missing one throws and skips the
                            // rest of the array.
                            String message = jsonobj.getString("message");
                            int likes = jsonobj.getInt("likesCount");
                            String profile = jsonobj.getString("profilePic");
                            String name = jsonobj.getString("fullName");

                            DataList dp = new DataList();
                            // The message text is kept in the DataList url slot; likes are stored
                            // too, though the adapter shows only the name and picture.
                            dp.setUrl(message);
                            dp.setProfileURL(profile);
                            dp.setName(name);
                            dp.setLikes(likes);
                            // Rows are appended without clearing the list first, so each getData
                            // call adds to what is already shown.
                            lists.add(dp);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.alertDialog(context, "No Records Found");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Called by Volley when it builds the POST body, reading eventID and departmentID
                // as they stand at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("eventID", eventID);
                params.put("departmentID", departmentID);
                Log.e("departmentID", departmentID);
                return params;
            }

        };
        queue.add(stringRequest);
    }
}
