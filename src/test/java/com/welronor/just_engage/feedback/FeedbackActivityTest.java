/*
 * Robolectric tests fill in the questionnaire FeedbackActivity builds from the server: six
 * questions in ll_questions, each with its options in its own rv_options list, covering radio,
 * checkbox, rating, spinner with rating, two-button and free-text answers. setUp opens the screen
 * for event 21 and waits until every question and the last question's option row exist. option()
 * reaches a row by question and row index, answer() reads the activity's answerList, and the tests
 * check that each question holds one answer and what the server stores on submit.
 */
package com.welronor.just_engage.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.stub.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    StubServer server;
    FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        Prefs.putString("customerID", "101");
        Intent intent = new Intent().putExtra("eventID", "21").putExtra("departmentID", "1");
        activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ViewGroup questions = activity.findViewById(R.id.ll_questions);
        // The last question's single option row is the final thing to appear, so waiting for it
        // means every earlier question has bound its options too.
        TestSupport.waitUntil(() -> questions.getChildCount() == 6
                && ((RecyclerView) questions.getChildAt(5).findViewById(R.id.rv_options)).getChildCount() == 1);
    }

    /** The row of one option of one question (both counted from 0). */
    private View option(int question, int row) {
        ViewGroup questions = activity.findViewById(R.id.ll_questions);
        return ((RecyclerView) questions.getChildAt(question).findViewById(R.id.rv_options)).getChildAt(row);
    }

    /**
     * Scans answerList for the question, failing the test if the question appears twice, and
     * returns null when it has no answer.
     */
    private String answer(String questionID) {
        String found = null;
        for (FeedbackAnswersModel answer : activity.answerList) {
            if (answer.getQuestionID().equals(questionID)) {
                assertEquals(null, found);
                found = answer.getAnswer();
            }
        }
        return found;
    }

    @Test
    public void questionnaireOfEveryTypeIsAnsweredAndSubmitted() {
        // The submit bar stays hidden until at least one answer exists; the first radio tap makes
        // it visible.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_submit).getVisibility());
        option(0, 1).findViewById(R.id.radio_option).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_submit).getVisibility());
        ((CheckBox) option(1, 0).findViewById(R.id.check_option)).setChecked(true);
        ((RatingBar) option(2, 0).findViewById(R.id.rating_option)).setRating(2);
        ((Spinner) option(3, 0).findViewById(R.id.fspinner)).setSelection(1);
        // the spinner reports the pick on its next layout, before the user rates it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RatingBar) option(3, 0).findViewById(R.id.spinner_rating_option)).setRating(3);
        option(4, 0).findViewById(R.id.radio_btn_two).performClick();
        // Tapping the free-text field opens a dialog; the text confirmed there with btn_ok becomes
        // the answer.
        option(5, 0).findViewById(R.id.et_answer).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_answer_alert)).setText("More chairs");
        edit.findViewById(R.id.btn_ok).performClick();

        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit shows the thank-you toast and then finishes the activity.
        assertTrue(activity.isFinishing());
        JsonArray stored = server.section("feedback").getAsJsonArray("answers");
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < stored.size(); i++) {
            answers.append(stored.get(i).getAsJsonObject().get("answer").getAsString()).append('|');
        }
        // One stored answer per question in question order: radio label, checkbox label, rating as
        // a float, "spinner choice - rating", the chosen button's value and the typed text.
        assertEquals("Poster|Tea|2.0|Sandwich - 3.0|2|More chairs|", answers.toString());
    }

    @Test
    public void optionsAdapterKeepsOneAnswerPerQuestion() {
        option(0, 0).findViewById(R.id.radio_option).performClick();
        TestSupport.waitUntil(() -> true);
        // Picking a second radio option in the same question must replace the answer and uncheck
        // the first button.
        option(0, 1).findViewById(R.id.radio_option).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals("Poster", answer("1"));
        assertFalse(((RadioButton) option(0, 0).findViewById(R.id.radio_option)).isChecked());

        ((CheckBox) option(1, 0).findViewById(R.id.check_option)).setChecked(true);
        ((CheckBox) option(1, 1).findViewById(R.id.check_option)).setChecked(true);
        // Checked boxes are joined with ", " in the order they were checked.
        assertEquals("Tea, Coffee", answer("2"));

        RatingBar rating = option(2, 0).findViewById(R.id.rating_option);
        rating.setRating(2);
        assertEquals("2.0", answer("3"));
        // Setting the rating back to zero removes the question's answer instead of storing "0.0",
        // leaving only the radio and checkbox answers.
        rating.setRating(0);
        assertEquals(null, answer("3"));
        assertEquals(2, activity.answerList.size());

        ((RatingBar) option(3, 0).findViewById(R.id.spinner_rating_option)).setRating(3);
        assertEquals("Samosa - 3.0", answer("4"));
        ((Spinner) option(3, 0).findViewById(R.id.fspinner)).setSelection(1);
        TestSupport.waitUntil(() -> "Sandwich - 3.0".equals(answer("4")));
    }

    @Test
    public void aRecycledCheckboxRowShowsItsOwnOption() {
        RecyclerView checks = ((ViewGroup) activity.findViewById(R.id.ll_questions)).getChildAt(1).findViewById(R.id.rv_options);
        ((CheckBox) option(1, 0).findViewById(R.id.check_option)).setChecked(true);
        // Rebinding the checked row's holder to option 2 imitates recycling: the row must show
        // that option unchecked, and setting the box during bind must not change the stored
        // answer.
        RecyclerView.ViewHolder row = checks.findViewHolderForAdapterPosition(0);
        ((FeedbackOptionsAdapter) checks.getAdapter()).onBindViewHolder((FeedbackOptionsAdapter.PFHolder) row, 2);
        CheckBox juice = row.itemView.findViewById(R.id.check_option);
        assertEquals("Juice", juice.getText().toString());
        assertFalse(juice.isChecked());
        assertEquals("Tea", answer("2"));
    }
}
