/*
 * Loads one facility's issues and locations from the server, lets the user pick a location and
 * photograph an issue, and posts an issue report. getDataFromServer fills a new RecyclerAdapter
 * and locationList, and the activity is handed to that adapter as its image, submit and guidelines
 * listener. Callback results are kept in fields until submitButtonClick builds its form:
 * locationID and locationName from LocData, and photo, photoView and photoIssueID from the camera
 * flow. A report counts as done only when the reply's reportStatus equals "true" ignoring case;
 * then OK closes the screen.
 */
package com.welronor.just_engage.facilities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.facilities.adapters.RecyclerAdapter;
import com.welronor.just_engage.facilities.models.FacilityLocation;
import com.welronor.just_engage.facilities.models.FeedbackModel;
import com.welronor.just_engage.facilities.models.IssueOptions;
import com.welronor.just_engage.facilities.models.Issues;
import com.welronor.just_engage.facilities.models.SubmitModel;
import com.welronor.just_engage.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// this class shows the issues of one facility; the user rates one, describes it and reports it
public class FacilitySubIssuesActivity extends AppCompatActivity implements RecyclerAdapter.ImageInterface,
        RecyclerAdapter.SubmitButtonInterface, RecyclerAdapter.GuideLinesInterface, FacilityLocationData {

    /**
     * Used both as the camera's activity-result code and as the permission request code; each
     * callback checks it.
     */
    static final int CAMERA_REQUEST = 11;
    Context context;
    RecyclerView rv_issues;
    TextView tv_drop, tv_nodata;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    SwipeRefreshLayout swipe_layout;
    /**
     * Filled from the "locations" array of each successful load and handed to the bottom sheet
     * when the location card is tapped; empty until a load succeeds.
     */
    List<FacilityLocation> locationList = new ArrayList<>();
    /**
     * locationID and locationName start empty and are sent as empty strings if no location was
     * picked before submitting.
     */
    String facilityID, eventID, categoryID, locationID = "", locationName = "";
    /**
     * photoView and photoIssueID remember which row asked for a photo, because the camera result
     * arrives later in onActivityResult.
     */
    ImageView photoView;
    String photoIssueID;
    /**
     * Only one photo is held at a time; photographing a second issue replaces the first.
     */
    Bitmap photo;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_sub_issues);
        context = this;
        requestQueue = JustEngageApplication.requestQueue(this);

        facilityID = getIntent().getStringExtra("facilityID");
        eventID = getIntent().getStringExtra("eventID");
        categoryID = getIntent().getStringExtra("categoryID");
        setTitle(getIntent().getStringExtra("departmentName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_issues = findViewById(R.id.rv_issues);
        rv_issues.setLayoutManager(new LinearLayoutManager(context));
        tv_drop = findViewById(R.id.tv_drop);
        tv_nodata = findViewById(R.id.tv_nodata);
        progressBar = findViewById(R.id.progressbar);

        findViewById(R.id.cv_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetFacilityActivity bottomSheet = BottomSheetFacilityActivity.newInstance(locationList, tv_drop);
                bottomSheet.show(getSupportFragmentManager(), "LocationDialogFragment");
            }
        });

        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
                // Runs right after the request is queued, not when the reply arrives, because
                // getDataFromServer returns without waiting.
                swipe_layout.setRefreshing(false);
            }
        });

        // Without a connection no request is made and tv_nodata shows the no-internet text
        // instead.
        if (Utils.isNetConnected(context)) {
            getDataFromServer();
        } else {
            progressBar.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText(R.string.facility_no_internet);
        }
    }

    /**
     * Posts the facility, event and category ids; a good reply rebuilds the whole adapter and
     * location list, so a pull-to-refresh replaces them and does not append.
     */
    public void getDataFromServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.FACILITY_SUB_ISSUES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Compared as text ignoring case: "true" or "TRUE" shows the list,
                            // while any other value, such as "false", shows resultStatus as a
                            // message.
                            if (jsonObject.getString("reportStatus").equalsIgnoreCase("true")) {
                                tv_nodata.setVisibility(View.GONE);
                                rv_issues.setVisibility(View.VISIBLE);
                                // On success resultStatus is an array of issues; in the else
                                // branch the same key holds a message string.
                                JSONArray jarray = jsonObject.getJSONArray("resultStatus");
                                List<Issues> issuesList = new ArrayList<>();
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i);
                                    // Gson turns the "feedback" array into FeedbackModel[];
                                    // copying Arrays.asList into a new ArrayList gives a list that
                                    // can grow or shrink.
                                    List<FeedbackModel> feedList = new ArrayList<>(Arrays.asList(
                                            gson.fromJson(object.getJSONArray("feedback").toString(), FeedbackModel[].class)));
                                    List<IssueOptions> options = new ArrayList<>();
                                    // Each issue object becomes one Issues row holding a single
                                    // IssueOptions, e.g. three issue objects give three rows. A
                                    // missing key throws JSONException, which is only logged.
                                    options.add(new IssueOptions(object.getString("option_heading"), object.getString("option_heading2"),
                                            object.getString("facilityID"), object.getString("issueID"), object.getString("commentField"),
                                            object.getString("photoField"), feedList, object.getString("issue")));
                                    issuesList.add(new Issues(object.getString("issue"), null, null, options));
                                }
                                // A new adapter is set on each successful load.
                                rv_issues.setAdapter(new RecyclerAdapter(FacilitySubIssuesActivity.this, issuesList,
                                        FacilitySubIssuesActivity.this, FacilitySubIssuesActivity.this, FacilitySubIssuesActivity.this));

                                // Cleared first so repeated loads do not duplicate locations.
                                locationList.clear();
                                JSONArray locations = jsonObject.getJSONArray("locations");
                                for (int i = 0; i < locations.length(); i++) {
                                    JSONObject object = locations.getJSONObject(i);
                                    locationList.add(new FacilityLocation(object.getString("id"), object.getString("location")));
                                }
                            } else {
                                rv_issues.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText(jsonObject.getString("resultStatus"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the error text is shown in tv_nodata and rv_issues keeps
                        // whatever it already showed.
                        progressBar.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        tv_nodata.setText(R.string.error_message);
                        Log.e("Error", "" + volleyError.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("facilityID", facilityID);
                params.put("eventID", eventID);
                params.put("categoryID", categoryID);
                Log.e("Params", params.toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void LocData(String name, String id) {
        // the drop-down passes the location's name first, then its id
        locationName = name;
        // Kept in fields until submit, and tv_drop shows the chosen name.
        locationID = id;
        tv_drop.setText(name);
    }

    @Override
    public void imageClick(ImageView imageView, String issueID) {
        // Stored before the permission check so the row is known whichever path reaches the
        // camera.
        photoView = imageView;
        photoIssueID = issueID;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns a small bitmap in the result's
            // "data" extra, which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        } else {
            // The answer arrives in onRequestPermissionsResult, which opens the camera if it was
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because CAMERA is the only permission asked for; a
        // denial does nothing, and the user can tap again.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture does not return RESULT_OK and leaves any earlier photo in place.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            photo = (Bitmap) data.getExtras().get("data");
            photoView.setImageBitmap(photo);
        }
    }

    @Override
    public void guideClick() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.facility_guidelines_title)
                .setMessage(R.string.facility_guidelines)
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public void submitButtonClick(final SubmitModel model) {
        // Checked first, so offline no image is encoded and no dialog other than Utils' is shown.
        if (!Utils.isNetConnected(context)) {
            Utils.showDialog(context);
            return;
        }
        // the photo goes with the issue it was taken for, while its photo box is still ticked
        String image = "";
        // E.g. a photo taken for issue "7" is sent only with the report for issue "7"; reporting
        // any other issue sends an empty image.
        if (photo != null && model.getIssueID().equals(photoIssueID) && photoView.getVisibility() == View.VISIBLE) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 80, then Base64 with NO_WRAP so the form field carries no line
            // breaks.
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        // Copied into a final local so getParams in the anonymous request can read it.
        final String photoData = image;

        final ProgressDialog dialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot act on the screen while the report is in flight.
        dialog.setCancelable(false);
        dialog.setMessage("Please wait... reporting your issue");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.FACILITY_ISSUE_REPORT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Kept final for the OK handler: the screen closes only on success and
                            // otherwise stays open so the report can be changed and sent again.
                            final boolean reported = jsonObject.getString("reportStatus").equalsIgnoreCase("true");
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(jsonObject.getString("resultStatus"));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface alert, int id) {
                                    alert.dismiss();
                                    if (reported) {
                                        finish();
                                    }
                                }
                            });
                            builder.create().show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        // On a network or server failure only a toast is shown and the screen
                        // stays open.
                        Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_LONG).show();
                        Log.e("Error", "" + volleyError.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends the getParams map as form fields; customerID falls back to empty if
                // Prefs holds none.
                params.put("customerID", Prefs.getString("customerID", ""));
                params.put("eventID", eventID);
                params.put("categoryID", categoryID);
                params.put("facilityID", model.getFacilityID());
                params.put("issueID", model.getIssueID());
                params.put("issue", model.getIssue());
                params.put("feedbackID", model.getFeedbackID());
                params.put("issueText", model.getIssueText());
                params.put("floorNo", model.getFloorNo());
                params.put("facilityType", model.getFacilityType());
                // The chosen location is shared by every issue reported from this screen.
                params.put("locationID", locationID);
                params.put("locationName", locationName);
                params.put("image", photoData);
                return params;
            }
        };
        // a report must not be posted twice when the reply is slow
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen on Up, returning to whichever activity started it.
        finish();
        return super.onSupportNavigateUp();
    }
}
