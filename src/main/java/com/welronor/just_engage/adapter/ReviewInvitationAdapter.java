/*
 * Shows a list of RequestFound entries as cards and, for pending requests, lets the user accept or
 * decline one by posting the decision to a server. A tap on Accept or Decline stores the request
 * ID and decision in adapter fields and opens a confirmation dialog. Its YES button picks an
 * endpoint from the saved SteamSize preference and calls sendRequest, which reads those fields
 * back when Volley builds the POST body. The server reply appears in a result dialog whose OK
 * button restarts ReviewInvitationActivity for the same event and finishes the current one.
 */
package com.welronor.just_engage.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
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
import com.welronor.just_engage.activities.ReviewInvitationActivity;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.models.RequestFound;
import com.welronor.just_engage.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewInvitationAdapter extends RecyclerView.Adapter<ReviewInvitationAdapter.MyViewHolder> {


    /**
     * Must be the ReviewInvitationActivity passed to the constructor; it is used for inflating,
     * colors, dialogs and toasts, and for the final finish cast.
     */
    Context context;
 /**
  * Held by reference, so row count and binding reflect whatever the caller's list holds.
  */
 ArrayList<RequestFound> arrayList;
    /**
     * Sent with every decision and put back into the intent that restarts the activity.
     */
    String eventID;
    /**
     * Set by the last Accept or Decline tap and read later by getParams; one value is shared by
     * all rows.
     */
    String reqID;
 /**
  * "1" for accept, "0" for decline, shared across rows like reqID.
  */
 String decision;
    /**
     * "1" and "2" give message-only cards and any other value gives name cards with buttons; it
     * must not be null because onBindViewHolder calls equalsIgnoreCase on it.
     */
    String type;
 /**
  * Caches the views of one request_card; lastName and the button row are only filled in the
  * name-card mode.
  */
 public class MyViewHolder  extends RecyclerView.ViewHolder {

        TextView firstName;
     TextView lastName;
     TextView btnAccept;
     TextView btnDecline;
     CardView card;
     LinearLayout btnLayout;

        public MyViewHolder(View view) {
            super(view);
            firstName= view.findViewById(R.id.firstNameRequest);
            lastName=view.findViewById(R.id.lastNameRequest);
            btnAccept=view.findViewById(R.id.acceptBtn);
            btnDecline=view.findViewById(R.id.declineBtn);
            btnLayout=view.findViewById(R.id.btnLayout);
            card=view.findViewById(R.id.card);

        }
    }


    /**
     * The context must be a ReviewInvitationActivity because showResultDialog casts it back to finish
     * it. type picks the row layout for the whole list.
     */
    public ReviewInvitationAdapter(ReviewInvitationActivity context, ArrayList<RequestFound> arrayList,String eventID,String type) {
        this.context = context;
        this.arrayList = arrayList;
        this.eventID=eventID;
        this.type=type;
    }

    @Override
    public ReviewInvitationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every mode uses the same request_card layout; onBindViewHolder hides or shows the button
        // row.
        View view = inflater.inflate(R.layout.request_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewInvitationAdapter.MyViewHolder holder, int position) {
        RequestFound request = arrayList.get(position);

        // For example, "2" gives a color5 card with white message text and no buttons, while "1"
        // keeps the default text color on a syfYello card.
        if (type.equalsIgnoreCase("1")) {
            holder.btnLayout.setVisibility(View.GONE);
            holder.firstName.setText(request.getMessage());
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.syfYello));
        } else if (type.equalsIgnoreCase("2")) {
            holder.btnLayout.setVisibility(View.GONE);
            holder.firstName.setText(request.getMessage());
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.color5));
            holder.firstName.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {


            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.syfYello));
            holder.firstName.setText(request.getFirstName());
            holder.lastName.setText(request.getLastName());
            holder.btnLayout.setVisibility(View.VISIBLE);

            // Each listener captures this row's request, so a tap reports the request the holder
            // was last bound to; the tap only opens the confirmation, the POST is sent from its
            // YES button.
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    reqID = request.getReqID();
                    decision = "1";
                    alertDialog("Are you sure you want to Accept the request ?", "Just Engage");

                }
            });
            holder.btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reqID = request.getReqID();
                    decision = "0";


                    alertDialog("Are you sure you want to Decline the request ?", "Just Engage");

                }
            });
        }
    }




    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Posts the stored decision to url when online; otherwise only Utils.showDialog runs and
     * nothing is queued.
     */
    private void sendRequest(String url) {
        if (Utils.isNetConnected(context)) {

            // Blocks the screen until one of the two listeners dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.show();
            progressDialog.setMessage("Please Wait...");
            RequestQueue requestQueue = JustEngageApplication.requestQueue(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Dismissed before parsing, so a malformed reply still clears the progress
                        // dialog.
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        // Both keys must be present or a JSONException is thrown and told with a
                        // toast, and no result dialog appears. Success means the literal string "true".
                        String resultStatus = jsonObject.getString("result_status");
                        String reportStatus = jsonObject.getString("report_status");
                        // For example, a reply with result_status "false" and report_status
                        // "Already full" shows "Already full" in the result dialog.
                        if (resultStatus.equals("true")) {
                            showResultDialog(reportStatus, true);

                        } else {
                            showResultDialog(reportStatus, false);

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
                    // Timeouts, lost connections and other network errors all get the same toast;
                    // any other error type only closes the progress dialog.
                    if(error instanceof TimeoutError || error instanceof NoConnectionError){
                        Toast.makeText(context,"Please check your Network",Toast.LENGTH_SHORT).show();
                    }else if (error instanceof NetworkError) {
                        Toast.makeText(context,"Please check your Network",Toast.LENGTH_SHORT).show();
                    } else if(error instanceof ParseError){
                        // parse errors are ignored
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("eventID", eventID);
                    params.put("customerID", Prefs.getString("customerID", null));
                    params.put("requestID", reqID);
                    params.put("decision", decision);
                    Log.d("justengage", "params" + params);


                    return params;
                }
            };

            requestQueue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }else{
            Utils.showDialog(context);

        }
    }




    /**
     * Non-cancelable confirmation; the title is set on the built AlertDialog rather than on the
     * builder.
     */
    public void alertDialog(String msg, String title){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // A missing SteamSize counts as "2" and uses the plain endpoint, "3" uses
                        // the _T3 endpoint, and any other value sends nothing, so the dialog just
                        // closes.
                        if (Prefs.getString("SteamSize","2").equalsIgnoreCase("2")) {

                            sendRequest(context.getString(R.string.ACCEPT_DECLINE_ROOM_PARTNER_REQUEST));

                        } else if (Prefs.getString("SteamSize","").equalsIgnoreCase("3")) {
                            sendRequest(context.getString(R.string.ACCEPT_DECLINE_ROOM_PARTNER_REQUEST_T3));
                        }


                    }
                }).setNegativeButton("No",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            } });
        // No dismisses only the dialog and leaves reqID and decision as they are.
        AlertDialog alert = dialog.create();
        alert.setTitle(title);
        alert.show();

    }



    public  void showResultDialog(String msg,boolean success){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Starts a new ReviewInvitationActivity with the same eventID and then
                        // finishes this one, which needs context to be that activity.
                        Intent intent=new Intent(context, ReviewInvitationActivity.class).putExtra("eventID",eventID) ;
                        context.startActivity(intent);
                        ((ReviewInvitationActivity) context).finish();


                    }
                });
        AlertDialog alert = dialog.create();
        alert.setTitle("Just Engage");
        alert.show();

    }


}
