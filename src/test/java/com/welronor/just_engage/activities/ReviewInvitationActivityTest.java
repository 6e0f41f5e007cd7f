/*
 * Exercises the room-partner review screen for teams of two and three: which lists, cards and
 * buttons each customer sees, sending a request from the partner chooser, accepting one, and
 * refresh after requests are removed. review stores the customer and team size in Prefs before
 * starting the screen, and start waits until the latest dialog, shown during loading, is
 * dismissed. yes answers the open confirmation and waits for the report dialog that follows, and
 * ok presses its OK and returns the intent of the screen opened next, which the tests start again
 * to see the reloaded state.
 */
package com.welronor.just_engage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReviewInvitationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** Opens the review screen as SubDepartmentActivity does, for the customer, and waits for its load. */
    private static ReviewInvitationActivity review(String customerID, String eventID, String teamSize) {
        Prefs.putString("customerID", customerID);
        Prefs.putString("SteamSize", teamSize);
        return start(ReviewInvitationActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReviewInvitationActivity.class).putExtra("eventID", eventID));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The condition dereferences the latest dialog, so it relies on the screen having shown
        // one while loading; the wait ends once that dialog is dismissed.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String row(Activity activity, int list, int position, int id) {
        RecyclerView recycler = activity.findViewById(list);
        // Polls until the list has more children than the position, e.g. at least two children for
        // position 1.
        TestSupport.waitUntil(() -> recycler.getChildCount() > position);
        return ((TextView) recycler.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Answers YES to the open question, then returns the server's report, leaving its dialog open. */
    private static String yes() {
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait passes over both the original question and any ProgressDialog shown during the
        // request, so it stops at the server's report.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != question
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses OK on the server's report and returns the screen it opens. */
    private static Intent ok(Activity activity) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued so the later get still returns it; the assertion confirms
        // the screen closes itself when it opens the next one.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Accepts the first incoming request and follows OK back to the reloaded review screen. */
    private static ReviewInvitationActivity acceptFirst(ReviewInvitationActivity activity, String report) {
        // Called only for its wait, so the accept button of row 0 exists before it is clicked.
        row(activity, R.id.listOfRequest, 0, R.id.firstNameRequest);
        ((RecyclerView) activity.findViewById(R.id.listOfRequest)).getChildAt(0).findViewById(R.id.acceptBtn).performClick();
        assertEquals(report, yes());
        // The reloaded screen is started from the intent that ok returns, so callers read the
        // state after the accept.
        return start(ReviewInvitationActivity.class, ok(activity));
    }

    @Test
    public void teamOfTwoShowsIncomingRequests() {
        ReviewInvitationActivity activity = review("101", "18", "2");
        assertEquals("Ravi", row(activity, R.id.listOfRequest, 0, R.id.firstNameRequest));
        assertEquals("Kumar", row(activity, R.id.listOfRequest, 0, R.id.lastNameRequest));
        assertTrue(shown(activity, R.id.requestBtn));
        assertFalse(shown(activity, R.id.messageHeaderCard));
    }

    @Test
    public void teamOfTwoButtonFollowsStatusWithNoRequests() {
        // 103 has no room (status "0"), 106 a room held alone ("1"), 104 a room with a partner ("2").
        for (String customerID : new String[]{"103", "106", "104"}) {
            // Only 104, who already has a partner, gets the proceed button; the other two keep the
            // request button, and all three see the message card because no requests come in.
            ReviewInvitationActivity activity = review(customerID, "18", "2");
            assertTrue(shown(activity, R.id.messageHeaderCard));
            assertEquals(customerID.equals("104"), shown(activity, R.id.proceedBtn));
            assertEquals(!customerID.equals("104"), shown(activity, R.id.requestBtn));
        }
        assertEquals("Your room partner: Maria Garcia", ((TextView) review("104", "18", "2").findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void teamOfThreeShowsItsSectionsAndBecomesARoom() {
        // With team size "3" and event 19, customer 104's sent list shows its request to Ann
        // Smith, while 101 has the incoming, sent and confirmed sections filled at the same time.
        assertEquals("Request sent to Ann Smith", row(review("104", "19", "3"), R.id.rclistRequestSend, 0, R.id.firstNameRequest));
        ReviewInvitationActivity activity = review("101", "19", "3");
        assertEquals("Priya", row(activity, R.id.listOfRequest, 0, R.id.firstNameRequest));
        assertEquals("Request sent to John Doe", row(activity, R.id.rclistRequestSend, 0, R.id.firstNameRequest));
        assertEquals("Ravi Kumar", row(activity, R.id.confirmrecycle, 0, R.id.firstNameRequest));
        assertTrue(shown(activity, R.id.requestBtn) && shown(activity, R.id.bymelayout) && shown(activity, R.id.confirmlayout));

        // After the accept Priya joins the confirmed list at position 1, the incoming and sent
        // sections hide, and proceed appears because the room of three is full.
        activity = acceptFirst(activity, "You accepted the request from Priya Nair. Your room: Ravi Kumar, Priya Nair");
        assertEquals("Priya Nair", row(activity, R.id.confirmrecycle, 1, R.id.firstNameRequest));
        assertTrue(!shown(activity, R.id.formelayout) && !shown(activity, R.id.bymelayout) && shown(activity, R.id.proceedBtn));
    }

    @Test
    public void teamOfThreeRefreshEmptiesListsWithNoRequestsLeft() throws Exception {
        ReviewInvitationActivity activity = review("101", "19", "3");
        assertEquals("Priya", row(activity, R.id.listOfRequest, 0, R.id.firstNameRequest));
        assertEquals("Request sent to John Doe", row(activity, R.id.rclistRequestSend, 0, R.id.firstNameRequest));
        // section hands back the server's live data, so removing the event-19 requests here
        // changes what the next request returns, with no reset needed.
        TestSupport.server().section("partners").getAsJsonArray("requests").asList()
                .removeIf(request -> request.getAsJsonObject().get("eventID").getAsString().equals("19"));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView incoming = activity.findViewById(R.id.listOfRequest);
        RecyclerView sent = activity.findViewById(R.id.rclistRequestSend);
        // Both lists have to drop to zero children, which shows the refresh replaces their
        // contents rather than adding to them.
        TestSupport.waitUntil(() -> incoming.getChildCount() == 0 && sent.getChildCount() == 0);
    }

    @Test
    public void chosenPartnerGetsTheRequest() {
        ReviewInvitationActivity activity = review("103", "18", "2");
        activity.findViewById(R.id.requestBtn).performClick();
        SynergyPartnerChoose choose = start(SynergyPartnerChoose.class, shadowOf(activity).getNextStartedActivity());
        ListView list = choose.findViewById(R.id.partnerList);
        // Three names are listed; performItemClick on position 1 picks Ravi Kumar and opens the
        // confirmation that yes answers.
        assertEquals(3, list.getCount());
        assertEquals("Ravi Kumar", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertEquals("Your request was sent to Ravi Kumar", yes());
        activity = start(ReviewInvitationActivity.class, ok(choose));
        assertEquals("Your request to Ravi Kumar is waiting for an answer", ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertTrue(shown(activity, R.id.messageHeaderCard) && !shown(activity, R.id.requestBtn));
        // Customer 102's screen then lists an incoming request from John, so the request is stored
        // for the other side too.
        assertEquals("John", row(review("102", "18", "2"), R.id.listOfRequest, 0, R.id.firstNameRequest));
    }

    @Test
    public void acceptedPairBothSeeOk() {
        ReviewInvitationActivity activity = acceptFirst(review("101", "18", "2"), "You accepted the request from Ravi Kumar. Your room: Ravi Kumar");
        assertTrue(shown(activity, R.id.proceedBtn) && !shown(activity, R.id.requestBtn));
        activity.findViewById(R.id.proceedBtn).performClick();
        // Proceed stores "accepted" and opens SubDepartmentActivity with departmentID "18", the
        // same value the review screen was opened with as eventID.
        assertTrue(Prefs.getBoolean("accepted", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubDepartmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("18", next.getStringExtra("departmentID"));
        // 102 sees the proceed button as well, so the accepted pair both reach the same state.
        assertTrue(shown(review("102", "18", "2"), R.id.proceedBtn));
    }
}
