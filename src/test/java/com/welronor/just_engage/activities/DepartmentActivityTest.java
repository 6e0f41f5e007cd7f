/*
 * Covers the path from the launcher through the chapter choice, the department list and the module
 * grid, checking at each tap which activity is started, with which extras, and what ends up in
 * Prefs. The tap helper waits for the adapter to reach an expected count, scrolls the target into
 * view so its holder exists, clicks it and then lets half a second of looper time pass before
 * reading the next started intent. Each test writes the customer, country and chapter prefs it
 * needs before building its first screen.
 */
package com.welronor.just_engage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.facilities.FacilityCategoryScreen;
import com.welronor.just_engage.feedback.FeedbackActivity;
import com.welronor.just_engage.imagefeed.ImageFeedScreen;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.messageFeed.MessageFeedHomeScreen;
import com.welronor.just_engage.myDesk.SelectFloorActivity;
import com.welronor.just_engage.myDesk.WorkHomeBookActivity;
import com.welronor.just_engage.qrscratchcard.QRCodeScratchCardReader;
import com.welronor.just_engage.scratchcard.ScratchCardActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DepartmentActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // With "registered" true, RegistrationActivity is expected to forward at once, to the
        // chapter list or to the departments, instead of showing its form.
        Prefs.putBoolean("registered", true);
        // Android creates the providers of the manifest when the app starts; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Taps the card at this position of the screen's list, once it shows n cards. */
    private Intent tap(Activity activity, int n, int position) {
        RecyclerView list = activity.findViewById(R.id.rc_view);
        // The adapter's item count is checked rather than the child count, so the wait covers the
        // whole list even when only some rows are laid out.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // scrollToPosition only requests a layout; findViewHolderForAdapterPosition stays null
        // until that layout pass runs on the looper, hence the second wait.
        list.scrollToPosition(position);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // idleFor moves the paused clock on by 500 ms so that a start the click posts or delays
        // has run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chosenChapterIsStoredAndTheLauncherThenSkipsTheList() {
        Prefs.putString("customerID", "103");
        Prefs.putString("countryName", "USA");
        Activity launcher = Robolectric.setupActivity(RegistrationActivity.class);
        // Customer 103 in USA with no chapter chosen yet: the launcher opens SelectChapter.
        assertEquals(SelectChapter.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        Activity chapters = Robolectric.setupActivity(SelectChapter.class);
        // Tapping position 1 of the two chapters is expected to store "Chicago" and set
        // "chapterselected" before DepartmentActivity opens.
        Intent next = tap(chapters, 2, 1);
        assertEquals(DepartmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Chicago", Prefs.getString("chapter", ""));
        assertTrue(Prefs.getBoolean("chapterselected", false));

        // A second launch after the choice goes straight to DepartmentActivity, skipping
        // SelectChapter.
        launcher = Robolectric.setupActivity(RegistrationActivity.class);
        assertEquals(DepartmentActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensADepartmentAndEachModuleItsScreen() {
        Prefs.putString("customerID", "101");
        Prefs.putString("chapter", "India");
        // Position 0 of the two departments shown for customer 101 in India carries departmentID
        // "1" into SubDepartmentActivity.
        Intent department = tap(Robolectric.setupActivity(DepartmentActivity.class), 2, 0);
        assertEquals(SubDepartmentActivity.class.getName(), department.getComponent().getClassName());
        assertEquals("1", department.getStringExtra("departmentID"));

        Activity modules = Robolectric.buildActivity(SubDepartmentActivity.class, department).setup().get();
        // The thirteen module screens in grid order; positions 7 and 8 both open
        // ReviewInvitationActivity, and position i is expected to carry eventID 11 + i, e.g.
        // position 2 gives "13".
        Class<?>[] screens = {ImageFeedScreen.class, MessageFeedHomeScreen.class, FacilityCategoryScreen.class,
                SelectFloorActivity.class, WorkHomeBookActivity.class, ScratchCardActivityMain.class,
                QRCodeScratchCardReader.class, ReviewInvitationActivity.class, ReviewInvitationActivity.class,
                LeaderBoardActivity.class, FeedbackActivity.class, AgendaActivity.class, NotificationActivity.class};
        Intent[] opened = new Intent[screens.length];
        // Every tap goes to the same module screen, so the expected count passed to tap stays
        // screens.length throughout.
        for (int i = 0; i < screens.length; i++) {
            opened[i] = tap(modules, screens.length, i);
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
            assertEquals(String.valueOf(11 + i), opened[i].getStringExtra("eventID"));
            assertEquals("1", opened[i].getStringExtra("departmentID"));
            // After the first review card SteamSize is "2"; the second review card at position 8
            // overwrites it with "3", which is what remains after the loop.
            if (i == 7) {
                assertEquals("2", Prefs.getString("SteamSize", ""));
            }
        }
        assertEquals("3", Prefs.getString("SteamSize", ""));
        // These keys are left by the taps; peventID "12" matches the eventID of position 1, so no
        // later tap overwrote it.
        assertEquals("1", PrefController.loadPreferences("imgFeedBtn", "", modules));
        assertEquals("12", PrefController.loadPreferences("peventID", "", modules));
        assertEquals("1", PrefController.loadPreferences("pdepartmentID", "", modules));
        // charLenth is stored as an int, so it is read with an int default for the types to match.
        assertEquals(200, PrefController.loadPreferences("charLenth", 0, modules));
        assertEquals("Facilities", opened[2].getStringExtra("departmentName"));
        assertEquals("My desk", opened[3].getStringExtra("name"));
        // The scratch card screen receives the customer ID from Prefs; the QR reader at position 6
        // gets its own "stuff" and "eventId" extras, where "17" equals that card's eventID of 11 +
        // 6.
        assertEquals("101", opened[5].getStringExtra("customerID"));
        assertEquals("1", opened[6].getStringExtra("stuff"));
        assertEquals("17", opened[6].getStringExtra("eventId"));
    }
}
