/*
 * Shows an event's individual leaderboard. It posts the event and department IDs from the
 * arguments, plus the stored customer ID, and parses the JSON reply into a UserInfo. The reply's
 * leaderboard list fills the RecyclerView and its mydata fills the name and points header card.
 * Its activities list is bound to that card's click, which opens a details dialog. Each
 * pull-to-refresh repeats the same request and rebuilds the adapter from the new reply, so the
 * views must be bound in onCreateView before the first call.
 */
package com.welronor.just_engage.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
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
import com.welronor.just_engage.adapter.IndividualRecordAdapter;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.dialogs.LeaderBoardDetailsDialogFragment;
import com.welronor.just_engage.models.IndividualRecord;
import com.welronor.just_engage.models.LeaderBoardDetails;
import com.welronor.just_engage.models.MyData;
import com.welronor.just_engage.models.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualLeaderBoardFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and sent as request parameters on every load; an absent
     * key becomes an empty string.
     */
    String eventID,deptID;
    RecyclerView recyclerView;
    CardView cardView;
    Context context;
    SwipeRefreshLayout swipe_layout;
    Gson gson;
    TextView name,points;
    boolean Loaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an arguments bundle set before the fragment is created, since the IDs are read
        // from it without a null check.
        Bundle bundle=getArguments();
        eventID = bundle.getString("eventID","");
        deptID = bundle.getString("deptID","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        gson = new GsonBuilder().create();

        View view =  inflater.inflate(R.layout.fragment_individual_leader_board, container, false);

        name = view.findViewById(R.id.nameTv);
        points = view.findViewById(R.id.pointsTV);

        recyclerView = view.findViewById(R.id.recyclerViewIndividual);
        swipe_layout = view.findViewById(R.id.swipe_layoutIndividual);
        cardView= view.findViewById(R.id.card_view_individual);

        // A swipe re-runs the full request; the spinner is stopped later in sendDataToAdapter or
        // onErrorResponse, not here.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendDataToServer();
            }
        });

        // The first load starts only once the views exist, because the response callbacks write
        // into name, points, recyclerView and cardView.
        sendDataToServer();

        return  view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !Loaded) {
            Log.e("called","tab");
            Loaded = true;
        }

    }

    /**
     * Posts customerID, departmentID and eventID to the URL held in the teamleaderboard string
     * resource, with a non-cancelable progress dialog shown while the request is in flight.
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
                Log.e("response", "" + response);
                final Gson parseData = new GsonBuilder().create();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultStatus = jsonObject.getString("result_status");
                    // Only a result_status of "true" parses the reply; any other value shows a "No
                    // data found" alert and the list and header keep their previous contents.
                    if (resultStatus.equals("true")) {

                       // The whole reply is parsed again by Gson into UserInfo; the JSONObject
                       // above serves only the status check.
                       UserInfo userInfo = parseData.fromJson(response,UserInfo.class);

                       List<IndividualRecord> individualLeaderboard = userInfo.getLeaderboard();
                       MyData myData = userInfo.getMydata();
                       List<LeaderBoardDetails> detailsList = userInfo.getActivities();

                       // The card's click listener is rebound on each successful load, so the
                       // dialog shows the activities from the latest reply.
                       callDialog(detailsList);

                       sendDataToAdapter(individualLeaderboard,myData);

                    } else {
                        CommonUtils.alertDialog(getContext(), "No data found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the progress dialog and stops the refresh spinner so a failed pull can
                // be retried by swiping again.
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
     * The header card is filled only when mydata is present; with a null mydata the name and
     * points views keep whatever they showed before.
     */
    private void sendDataToAdapter(List<IndividualRecord> individualRecords,MyData myData){
        if (myData != null){
            name.setText(myData.getFirstName());
            points.setText(myData.getPoints());
        }
        // A new layout manager and adapter replace the old ones on each load instead of updating
        // the existing list in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        IndividualRecordAdapter adapter = new IndividualRecordAdapter(getActivity(),individualRecords);
        recyclerView.setAdapter(adapter);
        swipe_layout.setRefreshing(false);
    }

    /**
     * The listener captures this list; a null or empty list shows "No Records Found" instead of
     * the dialog, so a reply with 0 activities gives the alert on click.
     */
    private void callDialog(final List<LeaderBoardDetails> leaderBoardDetailsList){

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("card","clicked");
                if(leaderBoardDetailsList !=null && leaderBoardDetailsList.size()>0)
                LeaderBoardDetailsDialogFragment.newInstance(leaderBoardDetailsList).show(getActivity()
                        .getSupportFragmentManager(), "LeaderBoardDetailsDialogFragment");
                else
                    CommonUtils.alertDialog(getActivity(),"No Records Found");
            }
        });
    }
}
