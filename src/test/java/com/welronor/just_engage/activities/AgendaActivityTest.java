/*
 * Opens the agenda screen for one event, checks which session rows carry a rate icon, then follows
 * the icon into the questionnaire screen and checks that it loads that session's questions. setUp
 * resets the server through TestSupport.server() and stores the customer the screens run for
 * before any activity is built.
 */
package com.welronor.just_engage.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.feedback.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgendaActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Written before the activity is built, because setup() runs onCreate through onResume, so
        // a later write would come after the screen has started.
        Prefs.putString("customerID", "101");
    }

    @Test
    public void rateIconOpensTheSessionsQuestionnaire() {
        Intent intent = new Intent().putExtra("eventID", "22").putExtra("departmentID", "1");
        AgendaActivity activity = Robolectric.buildActivity(AgendaActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // waitUntil keeps idling the main looper until the list holds four child views, which
        // happens once the agenda reply has been bound to the adapter.
        TestSupport.waitUntil(() -> list.getChildCount() == 4);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            // Each row becomes its title plus " *" when the rate icon is visible, ended by "|", so
            // the expected string records that Lunch is the only row of the four without the icon.
            rows.append(((TextView) row.findViewById(R.id.activity)).getText())
                    .append(row.findViewById(R.id.rate).getVisibility() == View.VISIBLE ? " *|" : "|");
        }
        assertEquals("Welcome and keynote *|Team games *|Lunch|Awards *|", rows.toString());

        list.getChildAt(0).findViewById(R.id.rate).performClick();
        // getNextStartedActivity takes the intent the click fired; building FeedbackActivity from
        // that same intent hands it the extras the agenda put there.
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        FeedbackActivity questionnaire = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        ViewGroup questions = questionnaire.findViewById(R.id.ll_questions);
        // Two children in ll_questions means two questions were inflated from the reply; the title
        // check confirms the session name reached the questionnaire.
        TestSupport.waitUntil(() -> questions.getChildCount() == 2);
        assertEquals("1. Rate the keynote", ((TextView) questions.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
        assertEquals("Welcome and keynote", questionnaire.getTitle().toString());
    }
}
