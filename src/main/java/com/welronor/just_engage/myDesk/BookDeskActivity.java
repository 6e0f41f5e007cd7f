/*
 * Loads one floor's desks from the server into a three-column grid and turns a tap on a free desk
 * into a booking post. onCreate reads the floor id and title from the intent, and getSlots posts
 * floorID with the stored customerID, then rebuilds slotList and a fresh adapter from the reply's
 * desks array. slotClick works out a start time and an end eight hours later and opens the slot
 * sheet with them. BookNow and DialogDismiss are this activity's BookInterface callbacks: a
 * refused booking and a dismissed sheet both run getSlots again, so the grid shows what the server
 * now holds.
 */
package com.welronor.just_engage.myDesk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.myDesk.adapters.SlotLayoutAdapter;
import com.welronor.just_engage.myDesk.fragmentDialogs.BookNowFragmentDialog;
import com.welronor.just_engage.myDesk.fragmentDialogs.BottomSheetSlotActivity;
import com.welronor.just_engage.myDesk.models.BookedServerModel;
import com.welronor.just_engage.myDesk.models.SlotLayoutModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The desks of one floor (extras name, floorID) in a grid: free, booked and under maintenance.
 * A tap opens the desk's sheet; Book Now there posts the booking and shows the server's answer.
 */
public class BookDeskActivity extends AppCompatActivity implements SlotLayoutAdapter.SlotInterface, BookInterface {

    RecyclerView rv_slots;
    NestedScrollView nsv;
    String floorID;
    Context context;
    RequestQueue requestQueue;
    /**
     * Replaced by a new list on every load; an adapter built earlier keeps pointing at the list it
     * was given.
     */
    List<SlotLayoutModel> slotList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_desk);

        context = this;
        // One Volley queue from the application, shared by the desk load and the booking post.
        requestQueue = JustEngageApplication.requestQueue(context);
        // Read once here and sent with every getSlots call, including each reload.
        floorID = getIntent().getStringExtra("floorID");
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nsv = findViewById(R.id.nsv);
        rv_slots = findViewById(R.id.rv_slots);
        // Three desks per row; nested scrolling is off so the grid scrolls with the enclosing
        // NestedScrollView, which is also handed to the adapter.
        rv_slots.setLayoutManager(new GridLayoutManager(context, 3));
        rv_slots.setNestedScrollingEnabled(false);

        getSlots();
    }

    /**
     * Posts the floor and customer ids, then builds a new adapter from the reply; it runs on
     * create, after a refused booking and after the sheet is dismissed.
     */
    public void getSlots() {
        // Not cancelable, so the screen stays blocked until the response or error listener
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait... loading desks");
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/example/myDesk/floorDesks.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                dialog.dismiss();
                try {
                    JSONObject resultObject = new JSONObject(response);
                    // bookingAllowed arrives as a string; "true" in any case enables booking for
                    // the whole grid, and any other value disables it.
                    boolean bookingAllowed = resultObject.getString("bookingAllowed").equalsIgnoreCase("true");
                    JSONArray desks = resultObject.getJSONArray("desks");
                    slotList = new ArrayList<>();
                    for (int i = 0; i < desks.length(); i++) {
                        JSONObject object = desks.getJSONObject(i);
                        // Every desk key is read with getString, so a desk missing any one of them
                        // throws JSONException, and the catch skips setting a new adapter.
                        slotList.add(new SlotLayoutModel(object.getString("bookingID"), object.getString("deskName"),
                                object.getString("deskID"), object.getString("bookingStatus"), object.getString("dateOfBooking"),
                                object.getString("startDate"), object.getString("endDate"), object.getString("message")));
                    }
                    // This activity is passed as the slot listener, which is how a tap reaches
                    // slotClick.
                    SlotLayoutAdapter slotLayoutAdapter = new SlotLayoutAdapter(context, slotList, BookDeskActivity.this, bookingAllowed, nsv);
                    rv_slots.setAdapter(slotLayoutAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Only timeouts and missing connections get a toast; server errors and others are
                // just logged.
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, "We are unable to get your data due to poor internet connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
                Log.e("Error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("floorID", floorID);
                // The customer id comes from stored preferences and is empty when none is stored.
                params.put("customerID", Prefs.getString("customerID", ""));
                Log.e("Params", params.toString());
                return params;
            }
        };
        // With a maximum of -1 retries, Volley never resends the post after a failed attempt.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each load goes to the server instead of being answered from Volley's cache.
        postRequest.setShouldCache(false);
        requestQueue.add(postRequest);
    }

    /**
     * A tap at 05:30 PM gives an end of 01:30 AM, and the end date is the next day because it is
     * formatted from the advanced calendar, not copied from the start.
     */
    @Override
    public void slotClick(SlotLayoutModel slotLayoutModel) {
        // a free desk is booked from now for a working day (8 hours)
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // hh with aa is a 12-hour clock with an AM/PM marker; the English locale keeps the marker
        // as AM or PM on any device language.
        DateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String startDate = dateFormat.format(calendar.getTime());
        String startTime = timeFormat.format(calendar.getTime());
        // Adding to Calendar.HOUR rolls the AM/PM marker and the date over as needed, so this is
        // eight elapsed hours.
        calendar.add(Calendar.HOUR, 8);
        String endDate = dateFormat.format(calendar.getTime());
        String endTime = timeFormat.format(calendar.getTime());

        BottomSheetSlotActivity bottomSheetSlotActivity = new BottomSheetSlotActivity();
        // The desk and the four times must be set before show, since the sheet is shown straight
        // after.
        bottomSheetSlotActivity.setDialogFields(slotLayoutModel, startDate, startTime, endDate, endTime);
        bottomSheetSlotActivity.show(getSupportFragmentManager(), "SlotDialogFragment");
    }

    /**
     * Posts the desk id, customer id and the model's start and end date and time, then shows the
     * server's reply in a BookNowFragmentDialog.
     */
    @Override
    public void BookNow(final BookedServerModel model) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait... booking your desk");
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/example/myDesk/bookDesk.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                dialog.dismiss();
                // Gson maps the reply's keys onto a new model's fields; a reply without status
                // leaves the primitive false, which counts as a refusal below.
                BookedServerModel answer = new Gson().fromJson(response, BookedServerModel.class);
                BookNowFragmentDialog bookNowFragmentDialog = new BookNowFragmentDialog();
                bookNowFragmentDialog.setDialogFields(answer);
                // This dialog goes through getFragmentManager, while the slot sheet uses
                // getSupportFragmentManager.
                bookNowFragmentDialog.show(getFragmentManager(), "BookNowDialog");
                // A refused booking reloads the grid; a successful one leaves the grid as it was
                // loaded.
                if (!answer.isStatus()) {
                    getSlots();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, "We are unable to submit your data due to poor internet connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
                Log.e("Error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("deskID", model.getDeskID());
                params.put("customerID", Prefs.getString("customerID", ""));
                params.put("startDate", model.getStartDate());
                params.put("startTime", model.getStartTime());
                params.put("endDate", model.getEndDate());
                params.put("endTime", model.getEndTime());
                Log.e("Params", params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        requestQueue.add(postRequest);
    }

    @Override
    public void DialogDismiss() {
        // the free desk was marked as picked: show the floor as it is again
        getSlots();
    }

    /**
     * Up acts as Back, and the super result is returned after the back press.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
