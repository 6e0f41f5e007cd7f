/*
 * Drives the leaderboard screen, whose two tabs hold an individual and a team fragment: tab setup,
 * the rows each list shows, the points-detail dialog, the alerts for no points or no event data,
 * and refresh ending both on an event without data and on a failing endpoint. rows flattens a
 * RecyclerView into one line per row of its visible TextViews, and shownAlert reads the message of
 * the latest platform AlertDialog while it is still showing; NotificationActivityTest reuses rows.
 */
package com.welronor.just_engage.activities;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.fragments.IndividualLeaderBoardFragment;
import com.welronor.just_engage.fragments.TeamLeaderBoardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        Prefs.putString("customerID", "101");
    }

    /**
     * setup() runs onCreate through onResume, but replies from the server only arrive as later
     * waitUntil calls idle the looper.
     */
    private static LeaderBoardActivity open(String eventID) {
        Intent intent = new Intent().putExtra("eventID", eventID).putExtra("departmentID", "1");
        return Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
    }

    /** Each row of the list as its texts joined by "|", once the list is filled. */
    static String rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // The wait is for at least one child, not a fixed count, so callers compare the whole
        // string to catch a missing row.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Hidden TextViews are skipped, so a field set to GONE leaves no "|" cell at all,
                // whereas an empty visible one would add "|".
                if (row.getChildAt(j) instanceof TextView && row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    rows.append(((TextView) row.getChildAt(j)).getText()).append('|');
                }
            }
            // Example: two rows of name, department and points give "Ravi K|-|60|\nAnn S|Retail
            // Banking|45|\n".
            rows.append('\n');
        }
        return rows.toString();
    }

    @Test
    public void hostShowsIndividualAndTeamTabs() {
        LeaderBoardActivity activity = open("20");
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Individual", tabs.getTabAt(0).getText());
        assertEquals("Team", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Both fragments are attached after setup, which the refresh test relies on when it takes
        // fragments 0 and 1 by index.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void individualTabRanksCustomersAndOpensMyPointsDetails() {
        LeaderBoardActivity activity = open("20");
        View root = activity.getWindow().getDecorView();
        assertEquals("Ravi K|-|60|\nAnn S|Retail Banking|45|\n", rows(root, R.id.recyclerViewIndividual));
        // nameTv and pointsTV form the summary card for the stored customer 101, here Ann with 45
        // points.
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("45", ((TextView) activity.findViewById(R.id.pointsTV)).getText().toString());

        activity.findViewById(R.id.card_view_individual).performClick();
        // The dialog fragment is added by tag through a fragment transaction, so the lookup is
        // retried until that transaction has run.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("LeaderBoardDetailsDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LeaderBoardDetailsDialogFragment");
        // The detail rows are the customer's entries, newest first; 15 + 30 adds up to the 45 on
        // the card.
        assertEquals("2024-03-06|Sales Floor|15|\n2024-03-04|Engage Hub|30|\n",
                rows(dialog.getDialog().getWindow().getDecorView(), R.id.recyclerViewDetails));
    }

    @Test
    public void teamTabRanksDepartmentsByPoints() {
        LeaderBoardActivity activity = open("20");
        assertEquals("1|Tech Hub|50|\n2|Engage Hub|40|\n3|Sales Floor|15|\n",
                rows(activity.getWindow().getDecorView(), R.id.recyclerViewTeam));
    }

    @Test
    public void noPointsShowNoRecordsAndNoEventDataShowsNoDataFound() {
        Prefs.putString("customerID", "103");
        LeaderBoardActivity activity = open("20");
        // Called only to wait for the list to load before pointsTV is read; customer 103 has no
        // points for event 20, so the card shows "0".
        rows(activity.getWindow().getDecorView(), R.id.recyclerViewIndividual);
        assertEquals("0", ((TextView) activity.findViewById(R.id.pointsTV)).getText().toString());
        activity.findViewById(R.id.card_view_individual).performClick();
        // With no points the card click shows a "No Records Found" alert instead of the details
        // dialog.
        assertEquals("No Records Found", shownAlert());

        // Event 99 has no leaderboard data, so loading it raises the "No data found" alert.
        open("99");
        TestSupport.waitUntil(() -> "No data found".equals(shownAlert()));
    }

    @Test
    public void refreshEndsWithoutARankingOrWhenTheServerFails() throws Exception {
        LeaderBoardActivity activity = open("99");
        TestSupport.waitUntil(() -> "No data found".equals(shownAlert()));
        SwipeRefreshLayout team = activity.findViewById(R.id.swipe_layoutTeam);
        // setRefreshing(true) stands for a pull before sendDataToServer is called directly; the
        // wait then checks that the team fragment turns the spinner off even with nothing to rank.
        team.setRefreshing(true);
        ((TeamLeaderBoardFragment) activity.getSupportFragmentManager().getFragments().get(1)).sendDataToServer();
        TestSupport.waitUntil(() -> !team.isRefreshing());

        // down makes this endpoint fail; the individual fragment's refresh is expected to reach
        // it, stop its spinner and show the generic error toast.
        TestSupport.server().down("/app/syfeventomate/leaderboard/teamLeaderboard.php");
        SwipeRefreshLayout individual = activity.findViewById(R.id.swipe_layoutIndividual);
        individual.setRefreshing(true);
        ((IndividualLeaderBoardFragment) activity.getSupportFragmentManager().getFragments().get(0)).sendDataToServer();
        TestSupport.waitUntil(() -> !individual.isRefreshing());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
    }

    static String shownAlert() {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // null comes back both when no dialog was ever shown and when the latest one was
        // dismissed, so a waitUntil on the message text keeps polling in either case.
        return alert == null || !alert.isShowing() ? null
                : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }
}
