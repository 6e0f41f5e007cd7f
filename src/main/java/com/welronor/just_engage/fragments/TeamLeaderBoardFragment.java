/*
 * Shows an event's team leaderboard. It posts the event and department IDs from the arguments,
 * plus the stored customer ID, then parses the JSON reply into a UserInfo and lists its portfolio
 * data in a RecyclerView. The request runs once when the view is created and again on each
 * pull-to-refresh, and each non-empty success replaces the adapter.
 */
package com.welronor.just_engage.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.welronor.just_engage.adapter.TeamLeaderBoardAdapter;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.models.TeamRecord;
import com.welronor.just_engage.models.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamLeaderBoardFragment extends Fragment {

    String eventID, deptID;
    RecyclerView recyclerView;
    private SwipeRefreshLayout swipe_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle set before creation; a missing eventID or deptID key falls
        // back to an empty string.
        Bundle bundle=getArguments();
        eventID = bundle.getString("eventID","");
        deptID = bundle.getString("deptID","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_team_leader_board, container, false);

        recyclerView = view.findViewById(R.id.recyclerViewTeam);
        swipe_layout = view.findViewById(R.id.swipe_layoutTeam);

        // Pull-to-refresh re-sends the same request with the same IDs.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendDataToServer();
            }
        });

        Log.e("dept",deptID);
        Log.e("evnt",eventID);
        sendDataToServer();

        return  view;
    }

    /**
     * Posts customerID, departmentID and eventID to the URL in the teamleaderboard string resource
     * while a non-cancelable progress dialog is shown.
     */
    public void sendDataToServer() {

        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.show();
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);

        RequestQueue rQueue = JustEngageApplication.requestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string
                .teamleaderboard), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                loading.dismiss();
                // The spinner stops on every reply, before parsing, so a bad status or an empty
                // list does not leave it running.
                swipe_layout.setRefreshing(false);

                final Gson parseData = new GsonBuilder().create();
                Log.e("response", "" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultStatus = jsonObject.getString("result_status");
                    // A status other than "true" is ignored without a message, and the previously
                    // shown list stays.
                    if (resultStatus.equals("true")) {

                        UserInfo userInfo = parseData.fromJson(response, UserInfo.class);

                        List<TeamRecord> portfolio = userInfo.getPortfolioData();
                        // A null or empty portfolio keeps the old adapter, so a refresh returning
                        // 0 teams leaves the last shown list in place.
                        if (portfolio != null && portfolio.size() > 0) {
                            sendDataToAdapter(portfolio);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                swipe_layout.setRefreshing(false);
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("customerID", Prefs.getString("customerID",""));
                map.put("departmentID", deptID);
                map.put("eventID", eventID);
                return map;
            }
        };
        rQueue.add(request);

    }

    /**
     * Builds a fresh layout manager and adapter on each successful load; this adapter takes the
     * list first and the context second.
     */
    private void sendDataToAdapter(List<TeamRecord> portfolio) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        TeamLeaderBoardAdapter profileAdapter = new TeamLeaderBoardAdapter(portfolio,getActivity());
        recyclerView.setAdapter(profileAdapter);
        swipe_layout.setRefreshing(false);
    }

}
