/*
 * Shows a paged feed of images for one event and department, fetched by POST and appended into an
 * ImageFeedAdapter as the list scrolls. The currentPage, isLastPage and isLoading fields are
 * shared by the scroll listener, the response handlers and pull-to-refresh: a scroll advances the
 * page, a response appends rows or ends paging, and a refresh resets all three to page one. Each
 * feed response also sets the upload button's visibility and may show a server alert once per
 * event, remembered in preferences. A second getData overload loads who liked an image into a
 * dialog opened by LikeClick.
 */
package com.welronor.just_engage.imagefeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.imagefeed.adapters.ImageFeedAdapter;
import com.welronor.just_engage.imagefeed.adapters.PaginationScrollListener;
import com.welronor.just_engage.imagefeed.models.DataList;
import com.welronor.just_engage.messageFeed.LikesAdapter;
import com.welronor.just_engage.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's feed and like callbacks and as the swipe-refresh listener, so taps on feed
 * rows and the refresh gesture all land here.
 */
public class ImageFeedScreen extends AppCompatActivity implements ImageFeedAdapter.FeedInterface, ImageFeedAdapter.LikeInterface, SwipeRefreshLayout.OnRefreshListener {
    Context context;
    private boolean loading = true;
    public ImageFeedAdapter adapter;
    LinearLayoutManager mLayoutManager;
    public RecyclerView list_feed;
    LinearLayout ll_nodata;
    TextView tv_nodata;
    String eventID, departmentID;
    Gson gson;
    SwipeRefreshLayout swipeRefreshLayout;
    List<DataList> lists;
    public static final int PAGE_START = 1;
    /**
     * Pages are numbered from PAGE_START (1); the scroll listener increments this before each
     * request, and a failed request moves it back.
     */
    private int currentPage = PAGE_START;
    /**
     * Set once a page comes back with fewer than 20 rows or a non-true status, which stops further
     * scroll-triggered loads until a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * Set true only when the scroll listener asks for more; cleared when a full page arrives, on a
     * non-true status, or on a network error.
     */
    private boolean isLoading = false;
    int itemCount = 0;
    FloatingActionButton img_fab;
    /**
     * Holds the "imgFeedBtn" preference; only the value "1" (case-insensitive) lets the upload
     * button appear, both here and in each feed response.
     */
    private String imgFeedBtn;
    private String alertMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        context = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.darkGrey));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        list_feed = findViewById(R.id.list_feed);

        gson = new GsonBuilder().create();

        ll_nodata = findViewById(R.id.ll_nodata);
        tv_nodata = findViewById(R.id.tv_nodata);
        String photoKey = eventID + "photo";

        // Both IDs come from the launching intent and are forwarded to every request and to the
        // upload, viewer, report and leaderboard screens.
        eventID = getIntent().getStringExtra("eventID");
        departmentID = getIntent().getStringExtra("departmentID");
        Log.e("eventIDnew", "" + eventID);
        Log.e(" departmentIDnew", departmentID);
        // Allow up navigation on the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = findViewById(R.id.simpleSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        lists = new ArrayList<>();

        img_fab = findViewById(R.id.fab);
        // Opens the upload screen for the same event and department.
        img_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImageFeedScreen.this, UploadImages.class);
                intent.putExtra("eventID", eventID);
                intent.putExtra("departmentID", departmentID);
                startActivity(intent);
            }
        });
        imgFeedBtn = PrefController.loadPreferences("imgFeedBtn", "", context);
        if (imgFeedBtn.equalsIgnoreCase("1")) {
            img_fab.setVisibility(View.VISIBLE);
        } else {
            img_fab.setVisibility(View.GONE);
        }

        // When offline no request is sent and the panel shows a connection message; the list stays
        // empty until a pull-to-refresh.
        if (Utils.isNetConnected(context)) {
            ll_nodata.setVisibility(View.GONE);
            getData(currentPage, "first");
        } else {
            ll_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText("Please check your internet connection");
        }
        mLayoutManager = new LinearLayoutManager(this);
        list_feed.setLayoutManager(mLayoutManager);

        // The adapter starts empty; rows come only from getData responses through addAll.
        adapter = new ImageFeedAdapter(this, new ArrayList<DataList>(), this, this, eventID, departmentID);
        list_feed.setAdapter(adapter);
        list_feed.setHasFixedSize(true);
        // Supplies this activity's paging state to the listener; loadMoreItems marks a load in
        // progress and advances the page before requesting it, so a second scroll event cannot
        // request the same page while isLoading is true.
        list_feed.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                getData(currentPage, "second");
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

    }


    /**
     * Fetches one feed page and merges it into the adapter; type "first" only decides whether a
     * non-true status puts the server's resultStatus text into the no-data panel, so the initial
     * load shows it while scroll and refresh loads do not.
     */
    public void getData(final int pageNumber, final String type) {
        RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/events/imageFeeds/imageFeedsPNNew.php", new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                try {
                    // Any missing key or non-numeric count throws and is caught below, which skips
                    // the whole page but still reaches notifyDataSetChanged.
                    JSONObject jsonObject = new JSONObject(response);
                    String reportStatus = jsonObject.getString("reportStatus");
                    alertMessage = jsonObject.getString("alertMessage");
                    int uploadCount = Integer.parseInt(jsonObject.getString("uploadCount"));
                    int totalCount = Integer.parseInt(jsonObject.getString("totalCount"));
                    // Upload button rule when the preference allows it: totalCount 0 shows it;
                    // otherwise uploadCount 3 with totalCount 5 hides it, and uploadCount 6 with
                    // totalCount 5 shows it.
                    if (imgFeedBtn.equalsIgnoreCase("1")) {
                        if (totalCount == 0) {
                            img_fab.setVisibility(View.VISIBLE);
                        } else if (uploadCount <= totalCount) {
                            img_fab.setVisibility(View.GONE);
                        } else {
                            img_fab.setVisibility(View.VISIBLE);
                        }
                    }

                    ArrayList<DataList> dataLists = new ArrayList<>();
                    if (reportStatus.equalsIgnoreCase("true")) {
                        JSONArray resultStatus = jsonObject.getJSONArray("resultStatus");
                        ll_nodata.setVisibility(View.GONE);
                        // Each row becomes a DataList; likesCount arrives as a string and is
                        // parsed, while liked is read as an int.
                        for (int i = 0; i < resultStatus.length(); i++) {
                            JSONObject row = (JSONObject) resultStatus.get(i);
                            DataList dataList = new DataList();
                            dataList.setUrl(row.getString("imageURL"));
                            dataList.setProfileURL(row.getString("profilePic"));
                            dataList.setName(row.getString("fullName"));
                            dataList.setLikes(Integer.parseInt(row.getString("likesCount")));
                            dataList.setLiked(row.getInt("liked"));
                            dataList.setImageID(row.getString("imageID"));
                            dataList.setCustomerID(row.getString("customerID"));
                            dataList.setCreatedDate(row.getString("created_date"));
                            dataLists.add(dataList);
                        }

                        // Past page one, the loading footer added by the previous page is removed
                        // first so new rows follow the last real row.
                        if (currentPage != PAGE_START) adapter.removeLoading();
                        adapter.addAll(dataLists);
                        swipeRefreshLayout.setRefreshing(false);
                        // A footer is always added, then removed again when this is the last page:
                        // 12 rows on page 3 set isLastPage and drop it, while a full 20 rows keep
                        // it and clear isLoading so the next scroll can load page 4.
                        adapter.addLoading();
                        if (dataLists.size() < 20) {
                            isLastPage = true;
                            adapter.removeLoading();
                        } else {
                            isLoading = false;
                        }
                    } else {
                        // A non-true status ends paging: the spinner stops, any footer is removed
                        // and both flags are set so no further page is requested.
                        if (type.equalsIgnoreCase("first")) {
                            String resultStatus = jsonObject.getString("resultStatus");
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_nodata.setText(resultStatus);
                        }

                        swipeRefreshLayout.setRefreshing(false);
                        adapter.removeLoading();
                        isLastPage = true;
                        isLoading = false;
                    }
                    // The alert shows whenever the per-event key is absent, empty or "false"; only
                    // its OK button stores "true", after which later responses just store "true"
                    // again.
                    String photoKey = eventID + "photo";
                    String displayPhotoAlert = PrefController.loadPreferences(photoKey, null, context);
                    if (displayPhotoAlert == null || displayPhotoAlert.length() == 0 || displayPhotoAlert.equalsIgnoreCase("false")) {
                        showAlertDialog(photoKey, alertMessage);
                    } else {
                        PrefController.savePrefs(photoKey, String.valueOf(true), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the page counter is rolled back so the next scroll retries the same
                // page: a failed page 4 leaves currentPage at 3.
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (pageNumber > PAGE_START) currentPage = pageNumber - 1;
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("eventID", eventID);
                map.put("departmentID", departmentID);
                map.put("customerID", Prefs.getString( "customerID", ""));
                map.put("page", String.valueOf(pageNumber));
                Log.e("map", "" + map);
                return map;

            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a non-cancelable dialog on the UI thread, so it can be closed only with OK, which is
     * also the only path that saves the key.
     */
    private void showAlertDialog(final String key, final String alertMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(ImageFeedScreen.this)
                        .setTitle("Message")
                        .setMessage(alertMessage)
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PrefController.savePrefs(key, String.valueOf(true), context);
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                // The dim level is changed after show() on the dialog's window attributes,
                // darkening the feed behind it to 0.85.
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                params.dimAmount = 0.85f;
                alertDialog.getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Opens the single-image viewer with the tapped row's name, profile picture, image URL and
     * like count.
     */
    @Override
    public void feedClick(String name, String profile, String feed, int likes) {
        Intent intent = new Intent(this, ImageViewer.class);
        intent.putExtra("name", name);
        intent.putExtra("profile", profile);
        intent.putExtra("feed", feed);
        intent.putExtra("likes", likes);
        startActivity(intent);
    }

    @Override
    public void menuoptionclick(String imageId, String uploadedPhotoCustomerID) {
        Log.e("imageId", "" + imageId);
        Log.e("uploadedPhotoCustomerID", uploadedPhotoCustomerID);
        Log.e("customerID", Prefs.getString( "customerID", ""));
        BottomSheetReportIssue.newInstance(imageId, uploadedPhotoCustomerID.equals(Prefs.getString("customerID", "")), eventID, departmentID).show(getSupportFragmentManager(), "CustomBottomSheetRegistrationValidationFragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedmenu, menu);

        return true;
    }

    /**
     * Starts again from page one: the adapter is cleared first so the first response is not
     * appended after old rows, and type "second" keeps an empty result from filling the no-data
     * panel.
     */
    @Override
    public void onRefresh() {
        itemCount = 0;
        currentPage = PAGE_START;
        isLastPage = false;
        adapter.clear();
        getData(currentPage, "second");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.leader:
                Intent intent = new Intent(this, Leaderboard.class);
                intent.putExtra("eventID", eventID);
                intent.putExtra("departmentID", departmentID);
                startActivity(intent);
                Log.e(eventID, departmentID);
                return true;
            case android.R.id.home:
                if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    this.getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void LikeClick(String imageID, int likes) {

        List<DataList> dataList = new ArrayList<>();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.activity_likes_view, null, false);
        builder.setView(view);
        RecyclerView list_likes = view.findViewById(R.id.list_leader);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        // The animation style is set before show() so it applies when the dialog appears; the
        // background is made transparent afterwards.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        alertDialog.show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (alertDialog.getWindow().getClass() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        getData(dataList, progressBar, list_likes, imageID, Prefs.getString("customerID", ""));


    }

    /**
     * Loads the users who liked one image into the given list; the caller's list is cleared first
     * and the spinner stays visible until a response or error arrives.
     */
    public void getData(final List<DataList> lists, ProgressBar progressBar, final RecyclerView list_likes, final String imageID, final String customerID) {
        lists.clear();
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/events/imageFeeds/likedBy.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "res" + response);

                progressBar.setVisibility(View.GONE);
                try {
                    // The response is a bare JSON array of users with profilePic and fullName; a
                    // malformed body is caught and leaves the list empty with the spinner hidden.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String profileURL = jsonObject.getString("profilePic");
                            String name = jsonObject.getString("fullName");
                            DataList dataList = new DataList();
                            dataList.setProfileURL(profileURL);
                            dataList.setName(name);
                            lists.add(dataList);

                        }
                        // A new LikesAdapter and layout manager are attached on each successful
                        // load, replacing whatever the list showed before.
                        LikesAdapter adapterRC = new LikesAdapter(context, lists);
                        list_likes.setAdapter(adapterRC);
                        list_likes.setLayoutManager(new LinearLayoutManager(context));
                        adapterRC.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        CommonUtils.alertDialog(context, "No Records Found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only hide the spinner; the dialog stays open with an empty list.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The current user's customerID is sent with the event, department and image IDs.
                Map<String, String> params = new HashMap<>();
                params.put("eventID", eventID);
                params.put("departmentID", departmentID);
                params.put("imageID", imageID);
                params.put("customerID", customerID);
                return params;

            }
        };
        requestQueue.add(stringRequest);
    }

}
