/*
 * Sends a single like or unlike to the server as a started service, so the request can finish
 * after the screen that asked for it is gone. The five IDs arrive as string extras and are posted
 * as form fields through the shared Volley queue, and either callback then stops the service for
 * this start.
 */
package com.welronor.just_engage.imagefeed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts one like ("1") or unlike ("0") of a feed photo to the server, then stops.
 */
public class LikeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String customerID = intent.getStringExtra("customerID");
        final String imageID = intent.getStringExtra("imageID");
        final String likeValue = intent.getStringExtra("likeValue");
        final String eventID = intent.getStringExtra("eventID");
        // Read from the "departID" extra but posted under the "departmentID" field name.
        final String departmentID = intent.getStringExtra("departID");

        RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/events/imageFeeds/like.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                // stopSelf with this start's ID stops the service only if no later start has
                // arrived, so overlapping likes keep it alive until the newest one's reply.
                stopSelf(startId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LikeService", "" + error);
                stopSelf(startId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("customerID", customerID);
                map.put("imageID", imageID);
                map.put("likeValue", likeValue);
                map.put("eventID", eventID);
                map.put("departmentID", departmentID);
                Log.e("map", "" + map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
        // If the process is killed before the reply, the like is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
