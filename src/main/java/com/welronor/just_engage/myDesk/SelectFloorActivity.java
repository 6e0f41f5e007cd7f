/*
 * Shows desk-booking figures for a chosen floor. From here the user can pick a floor, start a desk
 * booking, release a booked desk or open a work-from-home dialog, and booked desks get a live
 * time-left counter. Every refresh goes through getDataFromServer. It posts the current floorID
 * and customer ID along with the shared start/end date and time fields, then fills the counters,
 * the floor list (first time only) and the booked-desk list. The FloorInterface callbacks for
 * floor picks, releases and countdowns feed back into that same fetch or into a one-second Handler
 * loop, which is cancelled in onStop and before each floor change or list rebuild.
 */
package com.welronor.just_engage.myDesk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.facilities.models.FacilityLocation;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.myDesk.adapters.BookedLayoutAdapter;
import com.welronor.just_engage.myDesk.fragmentDialogs.BottomSheetFloorActivity;
import com.welronor.just_engage.myDesk.fragmentDialogs.BottomSheetWorkHomeActivity;
import com.welronor.just_engage.myDesk.models.BookedModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the FloorInterface target, so floor picks, desk releases and countdown requests all land
 * back in this activity.
 */
public class SelectFloorActivity extends AppCompatActivity implements View.OnClickListener, FloorInterface {
    CardView cv_drop, cv_vacant, card_my_desk;
    TextView tv_drop, tv_total, tv_available, tv_booked, workfromhome;
    private int mYear, mMonth, mDay, mHour, mMinute;
    List<FacilityLocation> locationList = new ArrayList<>();
    /**
     * Empty until floorClick sets it, so the first fetch from onResume posts an empty floorID.
     */
    String floorID = "";
    /**
     * Empty until the work-from-home button fills them; from then on every fetch sends these
     * values as well.
     */
    String startDate = "", endDate = "";
    String startTime = "", endTime = "";
    RecyclerView rv_booked;
    Gson gson;
    /**
     * Replaced on each successful response: first by a fresh empty list, then by a fixed-size
     * Arrays.asList view when bookings exist.
     */
    List<BookedModel> bookedList;
    ProgressBar mProgressbar;
    FloatingActionButton fab;
    Context context;
    RequestQueue requestQueue;
    DataBaseHelper mydb;
    private static final String TAG = "TimeLeft";
    Handler handler;
    /**
     * Holds only the most recently started countdown, so removeCallbacks(runnable) stops that one
     * alone; onStop clears the whole handler instead.
     */
    Runnable runnable;
    /**
     * Set once any countdown starts and not cleared anywhere in this class; it gates the callback
     * removals.
     */
    private boolean isRunnable = false;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_floor);

        context = this;
        // Created in onCreate on the main thread, so it posts to the main looper and countdown
        // ticks can touch views directly.
        handler = new Handler();
        requestQueue = JustEngageApplication.requestQueue(context);
        mydb = new DataBaseHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cv_drop = findViewById(R.id.cv_drop);
        cv_vacant = findViewById(R.id.cv_vacant);
        tv_drop = findViewById(R.id.tv_drop);
        card_my_desk = findViewById(R.id.card_my_desk);
        tv_total = findViewById(R.id.tv_total);
        tv_available = findViewById(R.id.tv_available);
        tv_booked = findViewById(R.id.tv_booked);
        rv_booked = findViewById(R.id.rv_booked);
        mProgressbar = findViewById(R.id.progress_bar);
        gson = new GsonBuilder().create();

        Intent intent = getIntent();

        TextView nametext = findViewById(R.id.tv_name);
        nametext.setText(intent.getStringExtra("name"));
        workfromhome = findViewById(R.id.workfromhome);
        workfromhome.setOnClickListener(this);

        fab = findViewById(R.id.fab);

        cv_drop.setOnClickListener(this);
        cv_vacant.setOnClickListener(this);
        fab.setOnClickListener(this);

        SwipeRefreshLayout swipe_layout = findViewById(R.id.swipe_refresh_layout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped right after queuing, not when the response arrives;
                // the progress bar covers the wait instead.
                getDataFromServer(floorID);
                swipe_layout.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the screen, for example after BookDeskActivity, using
        // whichever floor is currently selected.
        getDataFromServer(floorID);
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The label doubles as the selection flag: while it still reads "Select Floor" in any
        // case, both booking buttons are blocked.
        String floor_status = tv_drop.getText().toString();
        switch (v.getId()) {
            case R.id.cv_drop:
                // The sheet gets the same list object that the first server response fills; before
                // that response arrives it is empty.
                BottomSheetFloorActivity bottomSheetFloorActivity = BottomSheetFloorActivity.newInstance(locationList);
                bottomSheetFloorActivity.show(getSupportFragmentManager(), "LocationDialogFragment");
                break;

            case R.id.cv_vacant:
                if (floor_status.equalsIgnoreCase("Select Floor")) {
                    showAlertDialog("Please select floor");
                } else {
                    // Passes the visible floor name and its id; the vacant card and the fab behave
                    // identically.
                    startActivity(new Intent(context, BookDeskActivity.class)
                            .putExtra("name", tv_drop.getText().toString())
                            .putExtra("floorID", floorID));
                }
                break;

            case R.id.workfromhome:
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                startDate = dateFormat.format(Calendar.getInstance().getTime());
                DateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                startTime = timeFormat.format(Calendar.getInstance().getTime());

                // Formatting and re-parsing with a minute-precision pattern drops the seconds and
                // milliseconds before the hours are added.
                SimpleDateFormat dateFormatPlus = new SimpleDateFormat("yyyy:MM:dd HH:mm", Locale.ENGLISH);
                String dateStringPlus = dateFormatPlus.format(new Date());
                //parse String to Date
                Date dateNew = null;
                try {
                    dateNew = dateFormatPlus.parse(dateStringPlus);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //Add eight hours
                Calendar calNew = Calendar.getInstance();
                calNew.setTime(dateNew);
                // Adding eight hours can roll the date. For example, a start of 11:30 PM gives an
                // end of 07:30 AM with the next day's date.
                calNew.add(Calendar.HOUR, 8);

                // The end values reuse the dd-MM-yyyy and hh:mm aa formats, so all four fields
                // have the same shape when getParams sends them later.
                endDate = dateFormat.format(calNew.getTime());
                endTime = timeFormat.format(calNew.getTime());

                BottomSheetWorkHomeActivity dialogFragment = new BottomSheetWorkHomeActivity();
                dialogFragment.setDialogFields(startDate, startTime, endDate, endTime);
                // Not cancelable, so the sheet can only be closed from within itself.
                dialogFragment.setCancelable(false);
                dialogFragment.show(getSupportFragmentManager(), "dialog");


                break;

            case R.id.fab:
                if (floor_status.equalsIgnoreCase("Select Floor")) {
                    showAlertDialog("Please select floor");
                } else {
                    startActivity(new Intent(context, BookDeskActivity.class)
                            .putExtra("name", tv_drop.getText().toString())
                            .putExtra("floorID", floorID));
                }

                break;
        }
    }

    /**
     * Offers a single OK button that only dismisses; setCancelable(false) blocks back-press and
     * outside-touch dismissal.
     */
    public void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(false);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts the booking-details request for the given floor. The response drives the three
     * counters, the saved alert text, the floor list and the booked list.
     */
    public void getDataFromServer(final String floorID) {
        mProgressbar.setVisibility(View.VISIBLE);

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/example/myDesk/bookingDetails.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                // Reset before parsing, so a response without bookings leaves an empty list rather
                // than the previous bookings.
                bookedList = new ArrayList<>();

                mProgressbar.setVisibility(View.GONE);
                try {
                    JSONObject resultObject = new JSONObject(response);
                    tv_booked.setText(resultObject.getString("booked"));
                    tv_available.setText(resultObject.getString("available"));
                    tv_total.setText(resultObject.getString("total"));
                    // Stored under deskAlertText. Any missing key throws JSONException, which
                    // skips every later step of this parse.
                    PrefController.savePrefs("deskAlertText", resultObject.getString("message"), context);


                    JSONArray floorNamearray = resultObject.getJSONArray("floors");

                    // Floors are loaded only while the list is empty, so later refreshes add no
                    // duplicates and also pick up no floor changes.
                    if (locationList.size() <= 0) {
                        for (int i = 0; i < floorNamearray.length(); i++) {
                            JSONObject object = (JSONObject) floorNamearray.get(i);
                            locationList.add(new FacilityLocation(object.getString("floorID"), object.getString("floorName")));
                        }
                    }

                    if (resultObject.getString("bookingStatus").equalsIgnoreCase("true")) {
                        rv_booked.setVisibility(View.VISIBLE);
                        // Stops the previous countdown before the views it updates are replaced by
                        // a new adapter.
                        if (isRunnable) {
                            handler.removeCallbacks(runnable);      // remove regular countdown to refresh the timings
                        }
                        JSONArray bookingdetails = resultObject.getJSONArray("bookingDetails");

                        // Gson maps the JSON array straight onto BookedModel; an empty array
                        // yields an empty list.
                        bookedList = Arrays.asList(gson.fromJson(bookingdetails.toString(), BookedModel[].class));

                        BookedLayoutAdapter bookedLayoutAdapter = new BookedLayoutAdapter(context, bookedList);
                        rv_booked.setLayoutManager(new LinearLayoutManager(context));
                        rv_booked.setAdapter(bookedLayoutAdapter);
                        bookedLayoutAdapter.notifyDataSetChanged();
                        // With nested scrolling off, the list moves with its parent instead of
                        // scrolling on its own.
                        rv_booked.setNestedScrollingEnabled(false);


                    } else {
                        rv_booked.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves whatever was set before the failing key in place and
                    // the rest of the screen unchanged.
                    mProgressbar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressbar.setVisibility(View.GONE);
                // Only timeouts and lost connections get a toast; any other error is only logged.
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
                // Sends an empty string when no customerID has been saved.
                params.put("customerID", Prefs.getString("customerID", ""));
                params.put("startDate", startDate);
                params.put("endDate", endDate);
                params.put("startTime", startTime);
                params.put("endTime", endTime);

                Log.e("Params", params.toString());

                return params;
            }
        };
        requestQueue.add(postRequest);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        postRequest.setShouldCache(false);
    }

    /**
     * Shows a blocking progress dialog and posts the booking id. On a true resposeStatus it
     * refetches the current floor so the counts and list reflect the freed desk; otherwise it
     * shows the server's resultStatus text.
     */
    public void SendReleaseDesk(final BookedModel bookedModel) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait... releasing your desk");
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/example/myDesk/releaseDesk.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);

                // Dismissed before parsing, so the dialog closes on every response, whether it
                // parses or not.
                dialog.dismiss();

                try {
                    JSONObject resultObject = new JSONObject(response);
                    if (resultObject.getString("resposeStatus").equalsIgnoreCase("true")) {
                        getDataFromServer(floorID);
                    } else {
                        Toast.makeText(context, resultObject.getString("resultStatus"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show();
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
                params.put("bookingID", bookedModel.getBookingID());
                params.put("customerID", Prefs.getString("customerID", ""));

                Log.e("Params", params.toString());

                return params;
            }
        };
        requestQueue.add(postRequest);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back first, then lets the base class finish up-navigation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void floorClick(String floorID, String floorName) {
        // Changing the label also unlocks the booking buttons, since they check its text.
        tv_drop.setText(floorName);
        this.floorID = floorID;
        // Stops the countdown tied to the old floor's list before loading the new floor.
        if (isRunnable) {
            handler.removeCallbacks(runnable);      // remove regular countdown to refresh the timings
        }
        getDataFromServer(this.floorID);
    }

    @Override
    public void releaseDesk(BookedModel bookedModel) {
        SendReleaseDesk(bookedModel);
    }

    @Override
    public void countDownTimer(String endDate, TextView tv_time_left) {
        // Marks that a countdown exists, so later refreshes and onStop know to cancel callbacks.
        isRunnable = true;
        countDownStart(endDate, tv_time_left);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isRunnable) {
            // A null token removes every pending callback and message on this handler, not just
            // the latest runnable, so all countdowns stop while the screen is hidden.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds a runnable that reschedules itself every second and rewrites tv_time_left with the
     * time remaining until endDate; the first tick runs one second after this call.
     */
    private void countDownStart(final String endDate, final TextView tv_time_left) {
        runnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // Rescheduled before doing any work, so a parse error or a passed end time does
                // not end the loop; it runs until its callbacks are removed.
                handler.postDelayed(this, 1000);
                try {
                    // Expects yyyy-MM-dd HH:mm:ss, unlike the dd-MM-yyyy dates this screen builds
                    // itself; parsing uses the device's default locale and time zone.
                    Date newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate);

                    Date currentDate = new Date();
                    // Once the current time is past the end, the label keeps its last value.
                    if (!currentDate.after(newDate)) {
                        long diff = newDate.getTime() - currentDate.getTime();

                        // Splits the millisecond gap into units. For example, 93,784,000 ms gives
                        // 93784 s, which is 1563 min 4 s, then 26 h 3 min, then 1 day 2 h.
                        long seconds = diff / 1000;
                        long minutes = seconds / 60;
                        seconds = seconds % 60;
                        long hours = minutes / 60;
                        minutes = minutes % 60;
                        long days = hours / 24;
                        hours = hours % 24;

                        String daysText = "" + (String.format("%02d", days));
                        String hoursText = "" + (String.format("%02d", hours));
                        String minutesText = "" + (String.format("%02d", minutes));
                        String secondsText = "" + (String.format("%02d", seconds));

                        // remaining time shown as total hours:minutes:seconds
                        int totalHours = Integer.parseInt(daysText) * 24 + Integer.parseInt(hoursText);

                        tv_time_left.setText(totalHours + ":" + minutesText + ":" + secondsText);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        handler.postDelayed(runnable, 1000);
    }

}
