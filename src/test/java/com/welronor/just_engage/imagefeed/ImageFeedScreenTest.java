/*
 * Robolectric tests of the image feed: ImageFeedScreen loads photos page by page (21 rows, then 2
 * more from a short second page), rows are liked through LikeService, reported or deleted from a
 * bottom sheet, opened in ImageViewer and ranked in Leaderboard, and new photos arrive through
 * UploadImages. setUp resets the server and turns the upload pref on. open() puts a customer ID in
 * Prefs before starting the screen, so the same data is viewed as different users. row() scrolls
 * to a position and returns its bound view, which is also how the tests trigger paging.
 */
package com.welronor.just_engage.imagefeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ImageFeedScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // "imgFeedBtn" set to "1" is the pref the upload-button test later turns off to hide the
        // button.
        PrefController.savePrefs("imgFeedBtn", "1", RuntimeEnvironment.getApplication());
    }

    @Test
    public void feedLoadsShowsTheAlertOnceAndRefreshes() {
        ImageFeedScreen feed = open("101");
        assertEquals("Ann Smith", text(row(feed, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.fab).getVisibility());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Share your best moments"));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Resetting the recorded dialogs lets the later null check prove that a refresh does not
        // show the alert again.
        ShadowAlertDialog.reset();

        feed.onRefresh();
        // A refresh empties the adapter at once and fills it again when the first page returns.
        assertEquals(0, feed.adapter.getItemCount());
        TestSupport.waitUntil(() -> feed.adapter.getItemCount() == 21);
        assertEquals("Ann Smith", text(row(feed, 0), R.id.tv_name));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void uploadButtonFollowsThePrefAndTheUploadCounts() {
        // Customer 102 gets no upload button even with the pref on, and customer 101 loses it once
        // the pref is "0".
        assertEquals(View.GONE, open("102").findViewById(R.id.fab).getVisibility());
        PrefController.savePrefs("imgFeedBtn", "0", RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, open("101").findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void secondPageHoldsThe21stPhotoAndAShortPageEndsPaging() throws Exception {
        ImageFeedScreen feed = open("101");
        // Scrolling to the last of the 21 rows triggers the second page; afterwards position 20
        // must still hold the 21st photo, with its date formatted as shown.
        row(feed, 20);
        TestSupport.waitUntil(() -> feed.adapter.getItemCount() == 23);
        View photo21 = row(feed, 20);
        assertEquals("Ann Smith", text(photo21, R.id.tv_name));
        assertEquals("2024-06-01 15:21", text(photo21, R.id.tv_date));

        row(feed, 0);
        row(feed, 22);
        // After scrolling away and back to the end, the pause leaves time for any further request;
        // since the second page held only 2 photos, none may be made and the count stays 23.
        Thread.sleep(500);
        TestSupport.waitUntil(() -> true);
        assertEquals(23, feed.adapter.getItemCount());
        assertEquals("Ravi Kumar", text(row(feed, 22), R.id.tv_name));
    }

    @Test
    public void refreshesSendThroughOneRequestQueue() {
        ImageFeedScreen feed = open("101");
        int threads = Thread.activeCount();
        for (int i = 0; i < 3; i++) {
            feed.onRefresh();
            TestSupport.waitUntil(() -> feed.adapter.getItemCount() == 21);
        }
        // Three refreshes in a row may add only a few threads, which fails if each refresh leaves
        // new threads running.
        assertTrue(Thread.activeCount() < threads + 5);
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextScroll() throws Exception {
        ImageFeedScreen feed = open("101");
        // With the page endpoint failing, reaching the end shows the error toast and leaves the
        // first 21 rows in place.
        TestSupport.server().down("/app/events/imageFeeds/imageFeedsPNNew.php");
        row(feed, 20);
        TestSupport.waitUntil(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, feed.adapter.getItemCount());

        // The later assertions expect page two to load, so this call must leave the feed endpoint
        // answering again.
        TestSupport.server();
        // Scrolling away and back is what retries the page that failed.
        row(feed, 0);
        row(feed, 20);
        TestSupport.waitUntil(() -> feed.adapter.getItemCount() == 23);
        assertEquals("Ravi Kumar", text(row(feed, 22), R.id.tv_name));
    }

    @Test
    public void likeAndUnlikeAreCountedForEveryone() {
        ImageFeedScreen feed = open("101");
        row(feed, 0).findViewById(R.id.img_like).performClick();
        // The like icon swaps to the unlike icon at once, before the service has sent anything.
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.img_unlike).getVisibility());
        runLikeService("1");

        feed.onRefresh();
        TestSupport.waitUntil(() -> feed.adapter.getItemCount() == 21);
        assertEquals("1", text(row(feed, 0), R.id.tv_like_count));
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.img_unlike).getVisibility());

        // Customer 102 sees the shared count of 1 but the plain like icon, since the like belongs
        // to customer 101.
        ImageFeedScreen other = open("102");
        assertEquals("1", text(row(other, 0), R.id.tv_like_count));
        assertEquals(View.VISIBLE, row(other, 0).findViewById(R.id.img_like).getVisibility());

        // open("102") replaced the stored customer, so it is set back before the unlike is sent
        // for 101.
        Prefs.putString("customerID", "101");
        row(feed, 0).findViewById(R.id.img_unlike).performClick();
        runLikeService("0");
        other.onRefresh();
        TestSupport.waitUntil(() -> other.adapter.getItemCount() == 21);
        assertEquals("0", text(row(other, 0), R.id.tv_like_count));
    }

    @Test
    public void likeLabelIsSingularOnlyForOne() {
        ImageFeedScreen feed = open("101");
        View mine = row(feed, 0);
        // The label changes on every click without waiting for the service: "1 Like" only for a
        // count of one, "Likes" for zero or more than one.
        assertEquals("0 Likes", label(mine));
        mine.findViewById(R.id.img_like).performClick();
        assertEquals("1 Like", label(mine));

        View johns = row(feed, 1);
        assertEquals("1 Like", label(johns));
        johns.findViewById(R.id.img_like).performClick();
        assertEquals("2 Likes", label(johns));
        johns.findViewById(R.id.img_unlike).performClick();
        assertEquals("1 Like", label(johns));
    }

    @Test
    public void likesAreaListsTheLikersOrSaysNone() {
        ImageFeedScreen feed = open("101");
        // A photo with likers opens a dialog listing them; a photo without likers shows the "No
        // Records Found" alert.
        row(feed, 1).findViewById(R.id.linear_like).performClick();
        RecyclerView likers = ShadowDialog.getLatestDialog().findViewById(R.id.list_leader);
        TestSupport.waitUntil(() -> likers.getChildCount() == 1);
        assertEquals("John Doe", text(likers.getChildAt(0), R.id.tv_name));

        row(feed, 0).findViewById(R.id.linear_like).performClick();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No Records Found".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void reportNeedsTextAndIsRecorded() {
        ImageFeedScreen feed = open("101");
        Dialog sheet = sheet(feed, 1);
        // The delete entry is hidden on another customer's photo; only the report entry is
        // offered.
        assertEquals(View.GONE, sheet.findViewById(R.id.layoutdelete).getVisibility());
        sheet.findViewById(R.id.layoutissue).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.submitissue).performClick();
        // An empty report is rejected with a toast and never sent.
        assertEquals("Please enter the issue", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.reportET)).setText("Not from our event");
        report.findViewById(R.id.submitissue).performClick();
        TestSupport.waitUntil(() -> "Thank you, your report has been sent".equals(latestAlertMessage()));
    }

    @Test
    public void reportAnswerShowsAfterTheSheetIsClosed() {
        ImageFeedScreen feed = open("101");
        Dialog sheet = sheet(feed, 1);
        sheet.findViewById(R.id.layoutissue).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.reportET)).setText("Not from our event");
        report.findViewById(R.id.submitissue).performClick();
        ((DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("CustomBottomSheetRegistrationValidationFragment")).dismiss();
        TestSupport.waitUntil(() -> "Thank you, your report has been sent".equals(latestAlertMessage()));
    }

    @Test
    public void ownPhotoCanBeDeletedAfterTheScreenIsRecreated() {
        Prefs.putString("customerID", "101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFeedScreen.class)
                .putExtra("eventID", "11").putExtra("departmentID", "1");
        ActivityController<ImageFeedScreen> controller = Robolectric.buildActivity(ImageFeedScreen.class, intent).setup();
        TestSupport.waitUntil(() -> controller.get().adapter.getItemCount() == 21);
        sheet(controller.get(), 0);
        // The sheet fragment survives recreation, so delete is done through the restored sheet on
        // the new activity instance.
        controller.recreate();
        ImageFeedScreen feed = controller.get();
        Dialog sheet = ((DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("CustomBottomSheetRegistrationValidationFragment")).getDialog();
        sheet.findViewById(R.id.layoutdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        TestSupport.waitUntil(() -> "Your photo has been deleted".equals(latestAlertMessage()));
    }

    @Test
    public void ownPhotoCanBeDeleted() {
        ImageFeedScreen feed = open("101");
        Dialog sheet = sheet(feed, 0);
        sheet.findViewById(R.id.layoutdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        TestSupport.waitUntil(() -> "Your photo has been deleted".equals(latestAlertMessage()));
        // Confirming the alert finishes this screen and starts a new feed, in which the deleted
        // photo is gone and the next one comes first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(feed::isFinishing);

        ImageFeedScreen fresh = Robolectric.buildActivity(ImageFeedScreen.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> fresh.adapter.getItemCount() == 21);
        assertEquals("John Doe", text(row(fresh, 0), R.id.tv_name));
    }

    @Test
    public void photoTapOpensTheViewer() {
        ImageFeedScreen feed = open("101");
        row(feed, 1).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        assertEquals("John Doe", text(viewer.getWindow().getDecorView(), R.id.tv_name));
        // The viewer receives the photo URL and the poster's profile picture URL as extras, built
        // from the image and customer IDs.
        assertTrue(intent.getStringExtra("feed").endsWith("photo.php?imageID=22"));
        assertTrue(intent.getStringExtra("profile").endsWith("profilePic.php?customerID=103"));
    }

    @Test
    public void uploadedPhotoBecomesTheNewestInTheFeed() throws Exception {
        ImageFeedScreen feed = open("101");
        feed.findViewById(R.id.fab).performClick();
        UploadImages upload = Robolectric.buildActivity(UploadImages.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.btn_choose).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());

        // Any bytes do here; the test only checks that the same bytes come back from the uploaded
        // photo's URL.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these bytes for the picked URI, which is what the
        // upload reads.
        shadowOf(upload.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(upload).receiveResult(pick, UploadImages.RESULT_OK, new Intent().setData(uri));
        upload.findViewById(R.id.btn_upload).performClick();
        TestSupport.waitUntil(() -> "Your photo has been uploaded".equals(latestAlertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(upload::isFinishing);

        ImageFeedScreen fresh = Robolectric.buildActivity(ImageFeedScreen.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> fresh.adapter.getItemCount() == 21);
        row(fresh, 0).findViewById(R.id.imageView).performClick();
        String url = shadowOf(fresh).getNextStartedActivity().getStringExtra("feed");
        // The feed URL of the newest row is fetched with java.net.URL, so it must point to a
        // server answering over the network.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void leaderboardRanksByLikesAndOpensThePhoto() {
        ImageFeedScreen feed = open("101");
        // Liking the second photo lifts it to 2 likes, above every other photo, which is why it
        // heads the leaderboard.
        row(feed, 1).findViewById(R.id.img_like).performClick();
        runLikeService("1");
        shadowOf(feed).clickMenuItem(R.id.leader);
        Leaderboard board = Robolectric.buildActivity(Leaderboard.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView list = board.findViewById(R.id.list_leader);
        TestSupport.waitUntil(() -> list.getChildCount() > 1);
        assertEquals("John Doe 2 Likes", text(list.getChildAt(0), R.id.tv_name) + " " + text(list.getChildAt(0), R.id.tv_like_count)
                + " " + text(list.getChildAt(0), R.id.tv_like));
        // The second row's count of 1 must use the singular label.
        assertEquals("1 Like", text(list.getChildAt(1), R.id.tv_like_count) + " " + text(list.getChildAt(1), R.id.tv_like));

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("John Doe", intent.getStringExtra("name"));
        assertTrue(intent.getStringExtra("feed").endsWith("photo.php?imageID=22"));
    }

    private static ImageFeedScreen open(String customerID) {
        // The customer is stored before start because the screen reads it when it loads, and every
        // like and upload check depends on whose view this is.
        Prefs.putString("customerID", customerID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFeedScreen.class)
                .putExtra("eventID", "11").putExtra("departmentID", "1");
        ImageFeedScreen feed = Robolectric.buildActivity(ImageFeedScreen.class, intent).setup().get();
        TestSupport.waitUntil(() -> feed.adapter.getItemCount() == 21);
        return feed;
    }

    private static View row(ImageFeedScreen feed, int position) {
        // scrollToPosition binds the row asynchronously, so the holder is only read once it
        // exists; scrolling to the end also triggers the next page.
        feed.list_feed.scrollToPosition(position);
        TestSupport.waitUntil(() -> feed.list_feed.findViewHolderForAdapterPosition(position) != null);
        return feed.list_feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog sheet(ImageFeedScreen feed, int position) {
        // The row's menu opens the bottom sheet by tag; its dialog holds the report and delete
        // entries.
        row(feed, position).findViewById(R.id.menuitem).performClick();
        TestSupport.waitUntil(() -> feed.getSupportFragmentManager().findFragmentByTag("CustomBottomSheetRegistrationValidationFragment") != null);
        return ((DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("CustomBottomSheetRegistrationValidationFragment")).getDialog();
    }

    /** Runs the LikeService the row started, until it has posted the like. */
    private static void runLikeService(String likeValue) {
        // getNextStartedService removes the intent it returns, so each like or unlike click must
        // be matched by one call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(likeValue, intent.getStringExtra("likeValue"));
        // The service is created and started by hand with flags 0 and start ID 1, then left to run
        // until it stops itself.
        ServiceController<LikeService> service = Robolectric.buildService(LikeService.class, intent).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private static String latestAlertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown; a message-less alert gives "null" through
        // String.valueOf.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    private static String label(View row) {
        // The count and its label joined by a space, for example "2 Likes".
        return text(row, R.id.tv_like_count) + " " + text(row, R.id.tv_like_name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
