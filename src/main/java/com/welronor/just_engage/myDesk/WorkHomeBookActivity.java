/*
 * Shows work-from-home booking requests fetched from a server and lets the user approve or decline
 * each one. getData posts the stored customerID, refills the shared list from bookingDetails and
 * attaches a new WorkHomeAdapter over that list. The adapter's buttons call back into
 * WFHAcceptDecline, which opens confirmationDialog. Confirming posts the bookingID and the accept
 * or decline word, and a successful reply opens alertDialogStatus, whose OK button calls getData
 * again so the list is reloaded. Both requests share the progressDialog field, which holds
 * whichever dialog was created last.
 */
package com.welronor.just_engage.myDesk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.myDesk.adapters.WorkHomeAdapter;
import com.welronor.just_engage.myDesk.models.BookedModel;
import com.welronor.just_engage.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkHomeBookActivity extends AppCompatActivity implements WorkHomeAdapter.WFHInterface {

    /**
     * Each new WorkHomeAdapter is given this same list object, and getData clears and refills it
     * in place rather than replacing it.
     */
    List<BookedModel> list = new ArrayList<>();
    private ProgressDialog progressDialog;
    private RecyclerView rcv_my_items;
    WorkHomeAdapter workHomeAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView header;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_department_activity);

        // Turns on the up arrow; onSupportNavigateUp below makes it act like the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);

        header = findViewById(R.id.header);
        // Forces the header view visible for this screen.
        header.setVisibility(View.VISIBLE);

        rcv_my_items = findViewById(R.id.rc_view);
        rcv_my_items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // getData only queues the request, so the swipe spinner is turned off at once and the
        // ProgressDialog covers the wait instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        getData();
    }

    private void getData() {
        // With no connection, Utils.showDialog is shown and the list keeps its previous rows,
        // because nothing is cleared.
        if (Utils.isNetConnected(this)) {
            // Clears before the request is sent, so rows from the last load cannot mix with the
            // new ones.
            list.clear();

            progressDialog = new ProgressDialog(WorkHomeBookActivity.this);
            progressDialog.show();
            progressDialog.setMessage("Please Wait...");

            RequestQueue queue = JustEngageApplication.requestQueue(WorkHomeBookActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.work_homeList), new Response.Listener<String>() {
                @Override
                public void onResponse(String  response) {
                    Log.e("workhome_response",response+","+list.size());
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString turns a JSON boolean into its text, so both true and "true"
                        // pass this trimmed, case-insensitive check.
                        if (jsonObject.getString("bookingStatus").trim().equalsIgnoreCase("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("bookingDetails");
                            Log.d("bookingDetails_Length",jsonArray.length()+"");
                            // Every entry needs all five keys. A missing key throws JSONException,
                            // which is caught below: rows parsed before it stay in list, but the
                            // adapter lines after the loop are skipped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject detail = jsonArray.getJSONObject(i);
                                BookedModel booking = new BookedModel();
                                // The requester's firstName is stored in the deskName field, which
                                // WorkHomeAdapter shows as the row's name.
                                booking.setDeskName(detail.getString("firstName").trim());
                                booking.setStartDate(detail.getString("startDate").trim());
                                booking.setEndDate(detail.getString("endDate").trim());
                                booking.setSso(detail.getString("sso").trim());
                                booking.setBookingID(detail.getString("bookingID").trim());
                                list.add(booking);
                            }
                            // A fresh adapter is attached on every load, so rows from the previous
                            // adapter are not reused.
                            workHomeAdapter = new WorkHomeAdapter(WorkHomeBookActivity.this, list, WorkHomeBookActivity.this);
                            rcv_my_items.setHasFixedSize(false);
                            rcv_my_items.setAdapter(workHomeAdapter);
                            workHomeAdapter.notifyDataSetChanged();
                        }
                        else{
                            // This branch runs when bookingStatus is not true. The list was
                            // cleared above and nothing is added, so the attached adapter shows no
                            // rows, and bookingDetails is read as a plain message for the dialog.
                            workHomeAdapter = new WorkHomeAdapter(WorkHomeBookActivity.this, list, WorkHomeBookActivity.this);
                            rcv_my_items.setHasFixedSize(false);
                            rcv_my_items.setAdapter(workHomeAdapter);
                            workHomeAdapter.notifyDataSetChanged();
                            alertDialog(WorkHomeBookActivity.this,jsonObject.getString("bookingDetails").trim());
                        }
                    }
                    catch (JSONException e) {
                        // Parse failures are only logged, and the progress dialog has already been
                        // dismissed at this point.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeout, no-connection and other network errors all show the same toast.
                    // ParseError and any other error only dismiss the progress dialog.
                    progressDialog.dismiss();
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(WorkHomeBookActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(WorkHomeBookActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {

                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // The only POST field is customerID, which falls back to an empty string when
                    // the preference is unset.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("customerID", Prefs.getString("customerID",""));

                    return map;
                }
            };
            queue.add(stringRequest);
        } else Utils.showDialog(WorkHomeBookActivity.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Only "accept", in any letter case, gets the approve wording. Any other value, such as the
     * adapter's "decline", gets the disapprove wording. The response word is passed on unchanged
     * to the server request.
     */
    @Override
    public void WFHAcceptDecline(BookedModel booking, String response) {


        String bookingid = booking.getBookingID();
        if (response.equalsIgnoreCase("accept")){

            confirmationDialog(WorkHomeBookActivity.this, "Are you sure want to approve the request", "Confirmation",bookingid,response);
        }
        else{
            confirmationDialog(WorkHomeBookActivity.this, "Are you sure want to disapprove the request", "Confirmation",bookingid,response);
        }
    }

    /**
     * Asks for confirmation, then posts the decision. A successful reply leads to
     * alertDialogStatus and a reload through getData; a failed one only shows a toast.
     */
    public void confirmationDialog(final Context context, String message, String title, final String bookingid, final String response) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // YES sits in the negative-button slot and starts the request; NO sits in the positive
        // slot and only closes the dialog.
        alertDialogBuilder.setMessage(message)
                .setCancelable(true)
                .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Connectivity is checked when YES is pressed, not when the dialog opens.
                        if(Utils.isNetConnected(WorkHomeBookActivity.this)) {

                            progressDialog = new ProgressDialog(WorkHomeBookActivity.this);
                            progressDialog.show();
                            progressDialog.setMessage("Please Wait...");

                            RequestQueue queue = JustEngageApplication.requestQueue(WorkHomeBookActivity.this);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.WFHAcceptDecline), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String reply) {
                                    progressDialog.dismiss();
                                    Log.e("WFHAccDecResponse", reply);
                                    try {

                                        JSONObject replyObject = new JSONObject(reply);
                                        // Both keys are required. If either one is missing, a
                                        // JSONException skips both the status dialog and the
                                        // toast.
                                        String responsestatus = replyObject.getString("responseStatus").trim();
                                        String resultStatus = replyObject.getString("resultStatus").trim();
                                        // responseStatus decides between the status dialog and the
                                        // toast, and resultStatus is the text shown in both cases.
                                        if (responsestatus.equalsIgnoreCase("true")) {
                                            dialog.dismiss();
                                            alertDialogStatus(context,resultStatus);

                                        }
                                        else {
                                            Toast.makeText(context, resultStatus, Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after the try block whether parsing succeeded or
                                    // failed, so the confirmation dialog is closed for every reply
                                    // that reaches this listener.
                                    dialog.dismiss();
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                        Toast.makeText(WorkHomeBookActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();
                                    } else if (error instanceof NetworkError) {
                                        Toast.makeText(WorkHomeBookActivity.this, "Please check your Network", Toast.LENGTH_SHORT).show();

                                    } else if (error instanceof ParseError) {
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {

                                    Map<String, String> map = new HashMap<String, String>();

                                    // customerID, bookingID and the accept or decline word
                                    // together identify which request the decision applies to.
                                    map.put("customerID", Prefs.getString("customerID",""));
                                    map.put("bookingID", bookingid);
                                    map.put("response", response);
                                    Log.e("Homeparams",map.toString());

                                    return map;
                                }
                            };
                            queue.add(stringRequest);
                        } else Utils.showDialog(WorkHomeBookActivity.this);
                    }
                })
                .setPositiveButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.show();
    }

    /**
     * Shows a server message that can only be closed with its ok button, since back and outside
     * taps are disabled.
     */
    public void alertDialog(Context context, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Just Engage");
        alertDialog.show();

    }
    /**
     * Shows the result text, also non-cancelable. Its ok button calls getData, so the list is
     * reloaded only after the user has read the result.
     */
    public void alertDialogStatus(Context context, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getData();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Just Engage");
        alertDialog.show();

    }

}
