/*
 * Loads the notification list for customer 101 and event 23 and compares its rows, flattened by
 * LeaderBoardActivityTest.rows, against the expected order and dates.
 */
package com.welronor.just_engage.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        Prefs.putString("customerID", "101");
    }

    @Test
    public void customersNotificationsShowEachDayOnce() {
        Intent intent = new Intent().putExtra("eventID", "23").putExtra("departmentID", "1");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // A date appears only on the first notification of each day: the second 2024-03-08 entry
        // has only its message, so its date view is not a visible TextView and rows leaves no cell
        // for it.
        assertEquals("2024-03-09|Awards start at 10:00 AM in the main hall|\n"
                        + "2024-03-08|You earned 30 points in Engage Hub|\n"
                        + "Lunch is served on the ground floor|\n"
                        + "2024-03-07|The agenda for the engagement days is out|\n",
                LeaderBoardActivityTest.rows(activity.getWindow().getDecorView(), R.id.rv_list));
    }
}
