/*
 * Robolectric tests drive the message feed screens against the StubServer returned by
 * TestSupport.server(), after setUp seeds the customer and the event and department prefs that the
 * feed reads. The helpers open the home screen and wait for the list to bind rows, then scroll to
 * a position, wait for its view holder and read TextViews from it. Each test acts through real
 * clicks: the create screen's result is fed back to the home screen, and the bottom sheet opens
 * the delete and report dialogs. Outcomes are checked both on screen and in
 * server.section("messageFeed"), so a refused action must also leave the server unchanged.
 */
package com.welronor.just_engage.messageFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageFeedTest {

    /**
     * A fresh server comes from setUp for every test; tests edit its "messageFeed" section
     * directly to add messages and read it back to see reports and IDs.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        // Customer 101 is the current user: a message it posts shows under "Ann Smith", and row 3,
        // also Ann Smith's, is the one whose menu offers delete.
        Prefs.putString("customerID", "101");
        // What SubDepartmentActivity writes when the message feed module is tapped.
        PrefController.savePrefs("peventID", "12", context);
        PrefController.savePrefs("pdepartmentID", "1", context);
        PrefController.savePrefs("pdepartmentName", "Engage Hub", context);
        // The create screen shows this limit in tv_totalLength; "Hello team" then counts as "10"
        // in tv_charLength.
        PrefController.savePrefs("charLenth", "200", context);
        PrefController.savePrefs("instructions", "Be kind", context);
    }

    /**
     * setupActivity runs the activity through resume, but the feed arrives asynchronously, so the
     * helper waits until the list has at least one child view.
     */
    private MessageFeedHomeScreen openFeed() {
        MessageFeedHomeScreen home = Robolectric.setupActivity(MessageFeedHomeScreen.class);
        TestSupport.waitUntil(() -> ((RecyclerView) home.findViewById(R.id.list_messages)).getChildCount() > 0);
        return home;
    }

    private static View row(Activity home, int position) {
        RecyclerView list = home.findViewById(R.id.list_messages);
        // Rows that are not bound, such as row 3 on a small list, have no view holder, so the list
        // scrolls there and waits before the holder is read.
        list.scrollToPosition(position);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String firstMessage(Activity home) {
        return text(row(home, 0), R.id.tv_feed_message);
    }

    @Test
    public void feedListsMessagesNewestFirstAndPullReloads() {
        MessageFeedHomeScreen home = openFeed();
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.list_messages)).getAdapter().getItemCount());
        View top = row(home, 0);
        assertEquals("Ravi Kumar", text(top, R.id.tv_name));
        assertEquals("Great job on the product launch, everyone!", text(top, R.id.tv_feed_message));
        assertEquals("07 May 2024, 05:40 PM", text(top, R.id.tv_date));
        assertEquals("8 Likes", text(top, R.id.tv_likes));
        assertEquals("Ann Smith", text(row(home, 3), R.id.tv_name));

        JsonObject message = new JsonObject();
        message.addProperty("messageID", "9");
        message.addProperty("eventID", "12");
        message.addProperty("departmentID", "1");
        message.addProperty("customerID", "103");
        message.addProperty("message", "Lunch is on the terrace today");
        message.addProperty("created_date", "08 May 2024, 12:00 PM");
        message.addProperty("likesCount", 1);
        // Adding straight to the server's array means only the next fetch can show it, so this
        // proves that onRefresh reloads from the server.
        server.section("messageFeed").getAsJsonArray("messages").add(message);
        home.onRefresh();
        // The new message is dated 08 May 2024, later than every seeded one, so with newest first
        // it must become row 0 once the reload lands.
        TestSupport.waitUntil(() -> "Lunch is on the terrace today".equals(firstMessage(home)));
        assertEquals("1 Like", text(row(home, 0), R.id.tv_likes));
    }

    @Test
    public void postedMessageShowsOnTop() {
        MessageFeedHomeScreen home = openFeed();
        home.findViewById(R.id.btn_write).performClick();
        // The started intent is kept because receiveResult below needs the same intent to match
        // this request to the home screen.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateMessageFeedActivity create = Robolectric.buildActivity(CreateMessageFeedActivity.class, intent).setup().get();
        assertEquals("Engage Hub", text(create.getWindow().getDecorView(), R.id.tv_message_name));
        assertEquals("200", text(create.getWindow().getDecorView(), R.id.tv_totalLength));

        ((EditText) create.findViewById(R.id.et_message)).setText("Hello team");
        assertEquals("10", text(create.getWindow().getDecorView(), R.id.tv_charLength));
        create.findViewById(R.id.submitBtn).performClick();
        // Other dialogs may be the latest one until the post is answered, so the wait requires the
        // dialog that holds the R.id.alert text view.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Your message has been posted", text(alert.getWindow().getDecorView(), R.id.alert));
        alert.findViewById(R.id.tv_ok).performClick();
        // Pressing OK must both finish the create screen and set RESULT_OK, since the home screen
        // reloads only when it receives that result.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Delivering the result reloads the feed; the posted text appears first under Ann Smith,
        // the name shown for customer 101.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        TestSupport.waitUntil(() -> "Hello team".equals(firstMessage(home)));
        assertEquals("Ann Smith", text(row(home, 0), R.id.tv_name));
    }

    @Test
    public void emptyMessageIsRefusedAndNothingIsSent() throws Exception {
        // No intent is given; the screen relies only on the prefs written in setUp.
        CreateMessageFeedActivity create = Robolectric.setupActivity(CreateMessageFeedActivity.class);
        create.findViewById(R.id.submitBtn).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals("Please write something", ((EditText) create.findViewById(R.id.et_message)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // nextMessageID still being 5 after four seeded messages shows that the refused submit
        // created nothing on the server.
        assertEquals(5, server.section("messageFeed").get("nextMessageID").getAsInt());
    }

    private Dialog openMenu(MessageFeedHomeScreen home, int position) {
        row(home, position).findViewById(R.id.menuitem).performClick();
        TestSupport.waitUntil(() -> true);
        // The row menu is a DialogFragment found by its tag; its dialog holds the delete and
        // report rows that the tests click.
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("MessageBottomSheetReportIssue")).getDialog();
    }

    @Test
    public void deleteShowsOnlyOnOwnMessageAndRemovesIt() {
        MessageFeedHomeScreen home = openFeed();
        Dialog others = openMenu(home, 0);
        // Row 0 is Ravi Kumar's message, not customer 101's, so its delete row must be hidden.
        assertEquals(View.GONE, others.findViewById(R.id.layoutdelete).getVisibility());
        others.dismiss();

        Dialog own = openMenu(home, 3);
        own.findViewById(R.id.layoutdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // ProgressDialog extends AlertDialog, so the wait excludes it to stop at the result alert
        // rather than at the spinner shown during the call.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your message has been deleted", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the delete finishes the home screen and starts a new MessageFeedHomeScreen,
        // which is how the list gets reloaded.
        TestSupport.waitUntil(home::isFinishing);
        assertEquals(MessageFeedHomeScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The new screen fetches again, so three rows with no Ann Smith confirm that the server
        // really dropped the message.
        MessageFeedHomeScreen again = openFeed();
        RecyclerView list = again.findViewById(R.id.list_messages);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(!text(row(again, i), R.id.tv_name).equals("Ann Smith"));
        }
    }

    @Test
    public void reportNeedsText() {
        MessageFeedHomeScreen home = openFeed();
        openMenu(home, 0).findViewById(R.id.layoutissue).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Submitting with an empty report box must only show a toast; the reports array staying at
        // size 0 shows nothing was sent.
        report.findViewById(R.id.submitissue).performClick();
        assertEquals("Please enter the issue", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.section("messageFeed").getAsJsonArray("reports").size());

        ((EditText) report.findViewById(R.id.reportET)).setText("Off topic");
        report.findViewById(R.id.submitissue).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Thank you, your report has been sent", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Only the text typed in the box is checked on the stored report, as the first entry of
        // the reports array.
        assertEquals("Off topic", server.section("messageFeed").getAsJsonArray("reports").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void reportAfterTheScreenIsRecreatedIsSentAndClosesTheSheet() {
        ActivityController<MessageFeedHomeScreen> controller = Robolectric.buildActivity(MessageFeedHomeScreen.class).setup();
        TestSupport.waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.list_messages)).getChildCount() > 0);
        openMenu(controller.get(), 0);
        // recreate() swaps in a new activity, so the sheet is looked up again on it and not
        // through the old instance.
        MessageFeedHomeScreen home = controller.recreate().get();
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("MessageBottomSheetReportIssue");
        sheet.getDialog().findViewById(R.id.layoutissue).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.reportET)).setText("Off topic");
        report.findViewById(R.id.submitissue).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertFalse(sheet.isAdded());
        assertEquals("Off topic", server.section("messageFeed").getAsJsonArray("reports").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void mostLikedListsMessagesByLikesOrNoRecords() {
        MessageFeedHomeScreen home = openFeed();
        home.findViewById(R.id.btn_most_liked).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        LikesViewActivity likes = Robolectric.buildActivity(LikesViewActivity.class, intent).setup().get();
        RecyclerView list = likes.findViewById(R.id.list_leader);
        // Both counts are awaited so positions 0 and 1 already have view holders when they are
        // read.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("Ravi Kumar", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        assertEquals("Ann Smith", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));

        // The event ID pref is read when the screen starts, so a second LikesViewActivity is
        // needed for event 99 to take effect.
        PrefController.savePrefs("peventID", "99", likes);
        Robolectric.setupActivity(LikesViewActivity.class);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "No Records Found".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
    }
}
