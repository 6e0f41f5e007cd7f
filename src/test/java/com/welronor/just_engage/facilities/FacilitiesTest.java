/*
 * Robolectric tests drive the facilities screens against the server from TestSupport. The category
 * list opens a facility list or the user's own issues, a facility opens its sub-issue screen, and
 * there an issue is rated, described, photographed, given a location and submitted; the tests then
 * read the JSON the server recorded. Helpers start activities from key/value string extras, wait
 * until a RecyclerView has laid out an exact number of rows, expand an issue group and fire
 * pull-to-refresh. The last two tests build RecyclerAdapter and SubIssueViewHolder directly to
 * check submit validation and which rating buttons show.
 */
package com.welronor.just_engage.facilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.facilities.adapters.RecyclerAdapter;
import com.welronor.just_engage.facilities.models.FeedbackModel;
import com.welronor.just_engage.facilities.models.IssueOptions;
import com.welronor.just_engage.facilities.models.Issues;
import com.welronor.just_engage.facilities.models.SubmitModel;
import com.welronor.just_engage.facilities.viewHolders.SubIssueViewHolder;
import com.welronor.just_engage.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacilitiesTest {

    /**
     * Handle on the server's JSON sections, so a test can read what a screen sent or change what
     * the next load returns.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test takes the handle again, so edits to the sections made by one test are not
        // assumed to carry into the next.
        server = TestSupport.server();
        // The customer ID every screen reads from Prefs; the submitted report is expected to carry
        // "101" as its first value.
        Prefs.putString("customerID", "101");
    }

    @Test
    public void categoriesOpenTheirFacilitiesAndMyIssues() {
        FacilityCategoryScreen screen = start(FacilityCategoryScreen.class, "eventID", "13", "departmentID", "1", "departmentName", "Facilities");
        // The category data holds three entries; rows() returns only when all three are bound and
        // laid out, so getChildAt(0) is safe.
        RecyclerView rows = rows(screen, R.id.rv_facilites, 3);
        assertEquals("Cafeteria", text(rows.getChildAt(0), R.id.tv_facility_name));
        // tap() also advances the main looper by 600 ms, so a start posted with a delay after the
        // click has happened before the intent is read.
        tap(rows.getChildAt(0));
        // getNextStartedActivity removes the intent it returns, so the later call reads only the
        // one started by the my-issues link.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FacilityHomeScreen.class.getName(), next.getComponent().getClassName());
        // The category ID comes from the tapped row, while the event ID is passed on unchanged
        // from this screen's own extras.
        assertEquals("1", next.getStringExtra("categoryID"));
        assertEquals("13", next.getStringExtra("eventID"));

        screen.findViewById(R.id.tv_my_issues).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportedIssuesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("eventID"));
    }

    @Test
    public void facilitiesShowTheNotesAndOpenTheirIssues() {
        FacilityHomeScreen screen = start(FacilityHomeScreen.class, "categoryID", "1", "eventID", "13", "departmentName", "Cafeteria");
        RecyclerView rows = rows(screen, R.id.rv_facilites, 2);
        // The notes are added as plain TextViews to this layout, one per note, so its child count
        // equals the number of notes in the data.
        LinearLayout notes = screen.findViewById(R.id.notelayout);
        assertEquals(2, notes.getChildCount());
        assertEquals("Lunch is served from 12:00 to 15:00.", ((TextView) notes.getChildAt(0)).getText().toString());
        assertEquals("Food counter", text(rows.getChildAt(0), R.id.tv_facility_name));
        tap(rows.getChildAt(0));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FacilitySubIssuesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("facilityID"));
        assertEquals("Food counter", next.getStringExtra("departmentName"));
    }

    @Test
    public void reportingAnIssueSendsRatingTextPhotoAndLocation() {
        FacilitySubIssuesActivity screen = issues("1");
        RecyclerView rows = rows(screen, R.id.rv_issues, 2);
        assertEquals("Food quality", text(rows.getChildAt(0), R.id.tv_group_name));
        // Expanding group 0 puts its first sub-issue at adapter position 1, the view holder whose
        // controls are used below.
        SubIssueViewHolder child = expand(rows, 0);
        // This button maps to feedback ID 1, which is why "1" appears as the feedbackID in the
        // recorded report.
        child.radio_better.performClick();
        child.et_issue_desc.setText("The rice was cold");
        // Checking the photo box is what makes the report's facilityType "image"; the validation
        // test, which leaves it unchecked, gets "text".
        child.cb_photo.performClick();

        child.tv_guidelines.performClick();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(guide).getMessage().toString().startsWith("Take the photo close enough"));
        guide.dismiss();

        // The permission is granted before the tap so that tapping the image launches the camera
        // intent for a result instead of a permission request.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        child.image_issue.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40x30 bitmap is returned under the "data" extra, where ACTION_IMAGE_CAPTURE puts its
        // thumbnail; the report later has to carry a non-empty encoded image.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        screen.findViewById(R.id.cv_location).performClick();
        // The location picker is a bottom sheet fragment added by tag, and the wait covers its
        // being added after the click.
        TestSupport.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("LocationDialogFragment") != null);
        BottomSheetFacilityActivity sheet = (BottomSheetFacilityActivity) screen.getSupportFragmentManager().findFragmentByTag("LocationDialogFragment");
        RecyclerView locations = rows(sheet.getDialog().findViewById(R.id.rv_activity), 2);
        // Picking the second of the two locations gives locationID 2 and the name shown in tv_drop
        // and sent with the report.
        locations.getChildAt(1).performClick();
        assertEquals("Block B, first floor", ((TextView) screen.findViewById(R.id.tv_drop)).getText().toString());

        child.btn_issue_submit.performClick();
        answered("Thank you. Your issue has been reported");
        JsonArray reports = server.section("facilities").getAsJsonArray("reports");
        // The newest report is the last element of the array, so earlier reports in the data do
        // not affect this check.
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        // Fields are joined with single spaces in the listed order, e.g. customer 101, issue 1,
        // feedback 1, then the text, type, location and status "pending".
        assertEquals("101 1 1 The rice was cold image 2 Block B, first floor pending", values(report,
                "customerID", "issueID", "feedbackID", "issueText", "facilityType", "locationID", "locationName", "issueStatus"));
        assertTrue(report.get("image").getAsString().length() > 0);
    }

    /**
     * Recreating the activity while the sheet is open checks that the restored fragment delivers
     * its pick to the new activity and not to the destroyed one.
     */
    @Test
    public void locationSheetStillPicksAfterTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacilitySubIssuesActivity.class).putExtra("facilityID", "1")
                .putExtra("eventID", "13").putExtra("categoryID", "1").putExtra("departmentName", "Food counter");
        ActivityController<FacilitySubIssuesActivity> controller = Robolectric.buildActivity(FacilitySubIssuesActivity.class, intent).setup();
        rows(controller.get(), R.id.rv_issues, 2);
        controller.get().findViewById(R.id.cv_location).performClick();
        TestSupport.waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("LocationDialogFragment") != null);
        // recreate() destroys the old instance, so every later lookup goes through the new
        // activity returned here.
        FacilitySubIssuesActivity screen = controller.recreate().get();
        BottomSheetFacilityActivity sheet = (BottomSheetFacilityActivity) screen.getSupportFragmentManager().findFragmentByTag("LocationDialogFragment");
        rows(sheet.getDialog().findViewById(R.id.rv_activity), 2).getChildAt(1).performClick();
        assertEquals("Block B, first floor", ((TextView) screen.findViewById(R.id.tv_drop)).getText().toString());
    }

    @Test
    public void myIssuesListNewestFirstAndOpenTheirThread() {
        // Facility 2 has a single issue group; submitting it adds a third report, which the list
        // is then expected to show first.
        FacilitySubIssuesActivity issueScreen = issues("2");
        SubIssueViewHolder child = expand(rows(issueScreen, R.id.rv_issues, 1), 0);
        child.radio_good.performClick();
        child.btn_issue_submit.performClick();
        answered("Thank you");

        ReportedIssuesActivity screen = start(ReportedIssuesActivity.class, "eventID", "13");
        // Two reports come from the data plus the one just submitted, giving three rows with the
        // new "pending" one on top.
        RecyclerView rows = rows(screen, R.id.rv_reported, 3);
        assertEquals("Tables and chairs", text(rows.getChildAt(0), R.id.tv_issue_name));
        assertEquals("pending", text(rows.getChildAt(0), R.id.tv_status));
        assertEquals("Lights", text(rows.getChildAt(1), R.id.tv_issue_name));

        // The last dialog is captured before the tap so the wait can tell a newly opened dialog
        // from the earlier "Thank you" one.
        AlertDialog reported = ShadowAlertDialog.getLatestAlertDialog();
        tap(rows.getChildAt(2));
        // ProgressDialog is a subclass of AlertDialog, so the loading dialog shown while the
        // thread is fetched would otherwise end the wait too early.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != reported
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog thread = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Status: resolved", shadowOf(thread).getTitle().toString());
        // The thread dialog's custom view is itself the RecyclerView, one row per message, with
        // the user's message first and the admin's reply second.
        RecyclerView messages = rows((RecyclerView) shadowOf(thread).getView(), 2);
        // Each message row holds both a user layout and an admin layout, and exactly one of them
        // is made visible according to who wrote it.
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(R.id.rl_me).getVisibility());
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.rl_admin).getVisibility());
        assertEquals("The tap near the door keeps running", text(messages.getChildAt(0), R.id.tv_me));
        assertEquals(View.VISIBLE, messages.getChildAt(1).findViewById(R.id.rl_admin).getVisibility());
        assertEquals("The plumber has fixed the tap. Thank you for telling us.", text(messages.getChildAt(1), R.id.tv_admin));
    }

    @Test
    public void pullToRefreshReloadsTheListsAndNoNetworkShowsTheScreensMessage() throws Exception {
        FacilityCategoryScreen categories = start(FacilityCategoryScreen.class, "eventID", "13", "departmentID", "1", "departmentName", "Facilities");
        rows(categories, R.id.rv_facilites, 3);
        JsonArray all = server.section("facilities").getAsJsonArray("categories");
        // Appending a copy of the first category makes the server return four entries, so the
        // refreshed list must grow from three to four.
        all.add(all.get(0).getAsJsonObject().deepCopy());
        refresh(categories);
        rows(categories, R.id.rv_facilites, 4);

        ReportedIssuesActivity mine = start(ReportedIssuesActivity.class, "eventID", "13");
        rows(mine, R.id.rv_reported, 2);
        // Removing the first of the two reports should shrink the refreshed list to one row.
        server.section("facilities").getAsJsonArray("reports").remove(0);
        refresh(mine);
        rows(mine, R.id.rv_reported, 1);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each screen started afterwards is expected to skip loading and
        // show the no-connection text in tv_nodata.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity[] screens = {
                start(FacilityCategoryScreen.class, "eventID", "13", "departmentID", "1", "departmentName", "Facilities"),
                issues("1"),
                start(ReportedIssuesActivity.class, "eventID", "13")};
        for (Activity screen : screens) {
            assertEquals("Please check your internet connection", ((TextView) screen.findViewById(R.id.tv_nodata)).getText().toString());
        }
    }

    @Test
    public void submitChecksRatingDescriptionAndFloorBeforeSending() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IssueOptions option = new IssueOptions("Floor number", "Add a photo", "1", "2", "1", "0", feedback("1", "3"), "Cleanliness");
        Issues group = new Issues("Cleanliness", null, null, Collections.singletonList(option));
        List<SubmitModel> sent = new ArrayList<>();
        // The adapter takes three callbacks; only the submit one records anything, collecting each
        // SubmitModel in the sent list so the test can see whether submit reached it.
        RecyclerAdapter adapter = new RecyclerAdapter(activity, Collections.singletonList(group), (view, id) -> { }, sent::add, () -> { });
        SubIssueViewHolder holder = adapter.onCreateChildViewHolder(new FrameLayout(activity), 0);
        // Binds the single child of the group as flat position 1 (group at 0, child index 0), the
        // same binding the screen performs.
        adapter.onBindChildViewHolder(holder, 1, group, 0);

        // Checks run in a fixed order, rating, then description, then floor number, and each
        // failing check stops the submit before anything is sent.
        holder.btn_issue_submit.performClick();
        assertEquals("Please select any one option", ShadowToast.getTextOfLatestToast());
        holder.radio_better.performClick();
        holder.btn_issue_submit.performClick();
        assertEquals("Please write something here", holder.et_issue_desc.getError().toString());
        holder.et_issue_desc.setText("Sticky floor");
        holder.btn_issue_submit.performClick();
        assertEquals("Field can not be empty", holder.et_floor_no.getError().toString());
        assertTrue(sent.isEmpty());

        holder.et_floor_no.setText("3");
        holder.btn_issue_submit.performClick();
        // The first sent model carries feedback ID 1 from the "better" button, the typed text,
        // floor "3" and type "text" because no photo was chosen.
        assertEquals("1 Sticky floor 3 text", sent.get(0).getFeedbackID() + " " + sent.get(0).getIssueText() + " "
                + sent.get(0).getFloorNo() + " " + sent.get(0).getFacilityType());
        // Rebinding after a successful submit must reset the row: an empty description and floor,
        // and the checkbox block hidden, so the expected string is "|" followed by View.GONE.
        adapter.onBindChildViewHolder(holder, 1, group, 0);
        assertEquals("|" + View.GONE, holder.et_issue_desc.getText() + "|" + holder.et_floor_no.getText()
                + holder.itemView.findViewById(R.id.ll_checkboxes).getVisibility());
    }

    @Test
    public void feedbackChoicesShowOnlyTheGivenOptions() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubIssueViewHolder holder = new SubIssueViewHolder(LayoutInflater.from(activity).inflate(R.layout.child_view_holder, null));
        // Each digit is the visibility of better, good and excellent in that order; only the IDs
        // passed in may be visible, and the order they are passed in does not matter.
        assertEquals("010", shown(holder, "2"));
        assertEquals("It was good", holder.radio_good.getText().toString());
        assertEquals("101", shown(holder, "3", "1"));
        assertEquals("110", shown(holder, "1", "2"));
        assertEquals("111", shown(holder, "1", "2", "3"));
    }

    /**
     * Binds a fresh option carrying the given feedback IDs and encodes the three rating buttons as
     * a string of "1" for visible and "0" otherwise.
     */
    private static String shown(SubIssueViewHolder holder, String... ids) {
        holder.onBind(new IssueOptions("Floor", "Photo", "1", "1", "0", "0", feedback(ids), "Issue"), null);
        String shown = "";
        for (View radio : new View[]{holder.radio_better, holder.radio_good, holder.radio_excellent}) {
            shown += radio.getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    /**
     * Builds feedback models whose name is looked up by ID, so IDs must be "0" to "3"; anything
     * else fails in parseInt or the array index.
     */
    private static List<FeedbackModel> feedback(String... ids) {
        // The position of each name in this array is its feedback ID; position 0 is never asked
        // for by the tests.
        String[] names = {"", "Could do better", "It was good", "Excellent"};
        List<FeedbackModel> list = new ArrayList<>();
        for (String id : ids) {
            FeedbackModel model = new FeedbackModel();
            model.setFeedbackID(id);
            model.setFeedbackName(names[Integer.parseInt(id)]);
            list.add(model);
        }
        return list;
    }

    /**
     * Opens the sub-issue screen for one facility under event 13 and category 1, the setup every
     * issue test shares.
     */
    private FacilitySubIssuesActivity issues(String facilityID) {
        return start(FacilitySubIssuesActivity.class, "facilityID", facilityID, "eventID", "13", "categoryID", "1", "departmentName", "Food counter");
    }

    /**
     * Extras are alternating keys and values, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key; setup() takes the activity through create,
     * start and resume.
     */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView rows(Activity screen, int id, int count) {
        return rows((RecyclerView) screen.findViewById(id), count);
    }

    private static RecyclerView rows(RecyclerView list, int count) {
        // Waits for three things: the adapter to be set, its count to reach the target, and that
        // many rows to be laid out, so getChildAt works for every index below count.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static SubIssueViewHolder expand(RecyclerView rows, int group) {
        // The child row is expected to appear directly below the clicked group, at adapter
        // position group + 1.
        rows.getChildAt(group).performClick();
        TestSupport.waitUntil(() -> rows.findViewHolderForAdapterPosition(group + 1) instanceof SubIssueViewHolder);
        return (SubIssueViewHolder) rows.findViewHolderForAdapterPosition(group + 1);
    }

    private static void answered(String message) {
        // The message is read through String.valueOf, so a dialog without a message gives "null"
        // and keeps the wait going.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(message));
    }

    private static void tap(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void refresh(Activity screen) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field; reading it by reflection and
        // calling onRefresh runs the screen's refresh without simulating a swipe, and throws
        // NoSuchFieldException if the field is not there.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_layout))).onRefresh();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String values(JsonObject object, String... keys) {
        String joined = "";
        for (String key : keys) {
            // Values are joined by single spaces with none leading; a missing key makes get return
            // null and getAsString then throws.
            joined += (joined.isEmpty() ? "" : " ") + object.get(key).getAsString();
        }
        return joined;
    }
}
