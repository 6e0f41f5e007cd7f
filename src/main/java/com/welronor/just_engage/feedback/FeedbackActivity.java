/*
 * Builds one question view per entry of the server's questions array and posts the collected
 * answers back. onCreate reads eventID and an optional agendaID, then getQuestions posts
 * customerID, eventID and agendaID to the URL held in the feedback_questions string resource.
 * showQuestions inflates a row for each question and passes each FeedbackOptionsAdapter the shared
 * answerList and rl_submit. submitFeedback turns answerList into JSON only when the request is
 * sent, and closes the screen on success.
 */
package com.welronor.just_engage.feedback;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.google.gson.Gson;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A questionnaire: the general one of an event, or one session's (agendaID) when opened from the
 * agenda. Each question shows its options with its own FeedbackOptionsAdapter; all adapters write
 * into one answer list, which Submit posts to ConfigFiles.FEEDBACK_URL.
 */
public class FeedbackActivity extends AppCompatActivity {

    LinearLayout ll_questions;
    RelativeLayout rl_submit;
    Button btn_submit;
    TextView tv_nodata;
    /**
     * agendaID is "" for the general questionnaire and a session id when the screen is opened from
     * the agenda.
     */
    String eventID, agendaID;
    /**
     * This class never adds to answerList itself; it only hands the list to every adapter and
     * reads it in submitFeedback.
     */
    List<FeedbackAnswersModel> answerList = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title extra is optional; without it the screen is titled "Feedback".
        if (getIntent().getStringExtra("title") != null) {
            setTitle(getIntent().getStringExtra("title"));
        } else {
            setTitle("Feedback");
        }

        ll_questions = findViewById(R.id.ll_questions);
        rl_submit = findViewById(R.id.rl_submit);
        btn_submit = findViewById(R.id.btn_submit);
        tv_nodata = findViewById(R.id.tv_nodata);

        eventID = getIntent().getStringExtra("eventID");
        agendaID = getIntent().getStringExtra("agendaID");
        // Turning a missing extra into "" means the agendaID parameter always carries a non-null
        // value.
        if (agendaID == null) {
            agendaID = "";
        }

        requestQueue = JustEngageApplication.requestQueue(this);
        getQuestions();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    /**
     * Returns true without calling super, because finishing is the whole up action here.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getQuestions() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.show();
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);

        // The questions URL comes from a string resource, while the submit URL comes from
        // ConfigFiles.FEEDBACK_URL.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.feedback_questions),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("response", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // In this API, result_status carries the flag and is compared exactly,
                            // so the case matters; report_status carries the message shown when
                            // the flag is not "true".
                            if (jsonObject.getString("result_status").equals("true")) {
                                showQuestions(jsonObject.getJSONArray("questions"));
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText(jsonObject.getString("report_status"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, since the dialog has already been
                            // dismissed; any question rows added before the failure stay on
                            // screen.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure shows the generic error text in place of the
                // questions.
                loading.dismiss();
                tv_nodata.setVisibility(View.VISIBLE);
                tv_nodata.setText(getString(R.string.error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // customerID is read from Prefs when the request is sent, and is "" if nothing is
                // stored.
                map.put("customerID", Prefs.getString("customerID", ""));
                map.put("eventID", eventID);
                map.put("agendaID", agendaID);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Each question needs options, dropList, question, questType and questionID. A missing key
     * throws to the caller's catch, and the rows already added stay visible.
     */
    private void showQuestions(JSONArray questions) throws JSONException {
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            ArrayList<String> optionList = new ArrayList<>();
            JSONArray options = question.getJSONArray("options");
            for (int j = 0; j < options.length(); j++) {
                optionList.add(options.getString(j));
            }
            ArrayList<String> dropList = new ArrayList<>();
            JSONArray drops = question.getJSONArray("dropList");
            for (int j = 0; j < drops.length(); j++) {
                dropList.add(drops.getString(j));
            }

            View view = LayoutInflater.from(this).inflate(R.layout.feedback_question_item, ll_questions, false);
            LinearLayout ll_quest = view.findViewById(R.id.ll_quest);
            TextView tv_question = view.findViewById(R.id.tv_question);
            // Numbering starts at 1, so index 0 is shown as "1. " followed by the text.
            tv_question.setText((i + 1) + ". " + question.getString("question"));

            RecyclerView rv_options = view.findViewById(R.id.rv_options);
            // Nested scrolling is turned off so each option list does not take scroll gestures for
            // itself.
            rv_options.setNestedScrollingEnabled(false);
            rv_options.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Each adapter gets its question's options and drop list, its type, its id, the shared
            // answerList, the submit container, its own question layout and its index i.
            rv_options.setAdapter(new FeedbackOptionsAdapter(optionList, dropList, this,
                    question.getString("questType"), rl_submit, question.getString("questionID"),
                    answerList, ll_quest, i));
            // The row is inflated with attachToRoot false and added here, so ll_questions' layout
            // params apply without adding the row twice.
            ll_questions.addView(view);
        }
    }

    private void submitFeedback() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.show();
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);

        StringRequest request = new StringRequest(Request.Method.POST, ConfigFiles.FEEDBACK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("response", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("report_status");
                            // On success the message is shown as a toast and the screen closes;
                            // otherwise an alert shows the message and the screen stays open for
                            // another try.
                            if (jsonObject.getString("result_status").equals("true")) {
                                Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                CommonUtils.alertDialog(FeedbackActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // A failed request keeps the screen and answers in place, so Submit can be pressed
                // again.
                CommonUtils.alertDialog(FeedbackActivity.this, getString(R.string.error_message));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("customerID", Prefs.getString("customerID", ""));
                map.put("eventID", eventID);
                map.put("agendaID", agendaID);
                // Gson writes the list as a JSON array of objects keyed by field name, for example
                // [{"questionID":"7","answer":"Yes"}].
                map.put("answers", new Gson().toJson(answerList));
                return map;
            }
        };
        requestQueue.add(request);
    }
}
