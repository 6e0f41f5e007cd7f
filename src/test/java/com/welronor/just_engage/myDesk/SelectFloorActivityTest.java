/*
 * Robolectric tests cover SelectFloorActivity, the first screen of the desk module: its total,
 * booked and available counts, the floor sheet, the user's own bookings with a countdown, release
 * and work-from-home requests. The static server and the book, open, text, row and pickFloor
 * helpers are shared with BookDeskActivityTest. book() places bookings relative to the current
 * time, so "active now" or "later" states hold whenever the tests run. Floors are picked by
 * clicking a row in the LocationDialogFragment sheet, and counts are awaited because each pick
 * reloads from the server.
 */
package com.welronor.just_engage.myDesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SelectFloorActivityTest {

    /**
     * The field is static so the static book() can reach it and BookDeskActivityTest can set it in
     * its own setUp.
     */
    static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        Prefs.putString("customerID", "101");
    }

    /** Stores a booking in the stand-in, from and to minutes away from now. */
    static void book(String deskID, String customerID, int fromMinutes, int toMinutes) throws Exception {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        JsonObject b = new JsonObject();
        // The ID is "9" followed by the desk ID, so two bookings on the same desk in one test
        // would share an ID.
        b.addProperty("bookingID", "9" + deskID);
        b.addProperty("deskID", deskID);
        b.addProperty("customerID", customerID);
        // Negative minutes give a start in the past; for example -60 and 120 make a booking that
        // began an hour ago and ends two hours from now.
        b.addProperty("startDate", LocalDateTime.now().plusMinutes(fromMinutes).format(f));
        b.addProperty("endDate", LocalDateTime.now().plusMinutes(toMinutes).format(f));
        server.section("desk").getAsJsonArray("bookings").add(b);
    }

    /** The module as SubDepartmentActivity opens it. */
    static ActivityController<SelectFloorActivity> open() {
        // These are the extras the screen reads; "name" is the title and eventID 14 selects the
        // desk data.
        Intent intent = new Intent().putExtra("eventID", "14").putExtra("departmentID", "1").putExtra("name", "My desk");
        return Robolectric.buildActivity(SelectFloorActivity.class, intent).setup();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static View row(RecyclerView rv, int position) {
        // Measuring and laying out with fixed bounds makes the RecyclerView create its view
        // holders, which findViewHolderForAdapterPosition needs under Robolectric.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a floor in the floor sheet. */
    static void pickFloor(SelectFloorActivity activity, int position) {
        activity.findViewById(R.id.cv_drop).performClick();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("LocationDialogFragment") != null);
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LocationDialogFragment")).getDialog();
        row(sheet.findViewById(R.id.rv_activity), position).performClick();
    }

    @Test
    public void showsCountsFloorsAndMyBookingWithTimeLeft() throws Exception {
        // Customer 101 holds desk 2 (G-02) with two hours left, and customer 102 holds desk 5;
        // with both active the totals read 7 booked 2 available 3.
        book("2", "101", -60, 120);
        book("5", "102", -10, 30);
        SelectFloorActivity activity = open().get();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.rv_booked).getVisibility() == View.VISIBLE);
        assertEquals("7", text(activity, R.id.tv_total));
        assertEquals("2", text(activity, R.id.tv_booked));
        assertEquals("3", text(activity, R.id.tv_available));

        View row = row(activity.findViewById(R.id.rv_booked), 0);
        assertEquals("G-02", text(row, R.id.tv_desk_name));
        // One simulated second lets the countdown tick, so the time left is just under two hours,
        // or still 2:00:00 if the tick has not changed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(row, R.id.tv_time_left), text(row, R.id.tv_time_left).matches("1:59:[0-5][0-9]|2:00:00"));

        pickFloor(activity, 1);
        // First Floor has 3 desks, one of them booked and one available, so both counts are
        // awaited before the title is checked.
        TestSupport.waitUntil(() -> "1".equals(text(activity, R.id.tv_booked)) && "3".equals(text(activity, R.id.tv_total)));
        assertEquals("First Floor", text(activity, R.id.tv_drop));
        assertEquals("1", text(activity, R.id.tv_available));
    }

    @Test
    public void floorSheetStillPicksAfterTheScreenIsRecreated() {
        ActivityController<SelectFloorActivity> controller = open();
        TestSupport.waitUntil(() -> "7".equals(text(controller.get(), R.id.tv_total)));
        controller.get().findViewById(R.id.cv_drop).performClick();
        TestSupport.waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("LocationDialogFragment") != null);
        // Recreating with the sheet open restores it from the fragment manager, and picking in the
        // restored sheet must still change the floor.
        controller.recreate();
        SelectFloorActivity activity = controller.get();
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LocationDialogFragment")).getDialog();
        row(sheet.findViewById(R.id.rv_activity), 1).performClick();
        TestSupport.waitUntil(() -> "3".equals(text(activity, R.id.tv_total)));
        assertEquals("First Floor", text(activity, R.id.tv_drop));
    }

    @Test
    public void releaseGivesTheDeskBack() throws Exception {
        book("2", "101", -60, 120);
        SelectFloorActivity activity = open().get();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.rv_booked).getVisibility() == View.VISIBLE);
        row(activity.findViewById(R.id.rv_booked), 0).findViewById(R.id.btn_release).performClick();
        // Releasing G-02 hides the booked list and returns the desk, so booked drops to 0 and
        // available rises to 5.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.rv_booked).getVisibility() == View.GONE);
        assertEquals("0", text(activity, R.id.tv_booked));
        assertEquals("5", text(activity, R.id.tv_available));
    }

    @Test
    public void workFromHomeAsksForTodayAndEightHours() throws Exception {
        SelectFloorActivity activity = open().get();
        activity.findViewById(R.id.workfromhome).performClick();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String today = f.format(new Date());
        assertEquals(today, text(sheet.getWindow().getDecorView(), R.id.tv_start_date));
        // 8 * 3600_000 is 28,800,000 ms, which fits in an int; near midnight this end date is
        // tomorrow while the start stays today.
        assertEquals(f.format(new Date(System.currentTimeMillis() + 8 * 3600_000)), text(sheet.getWindow().getDecorView(), R.id.tv_end_date));

        sheet.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Your request to work from home from " + today));
        // The request is stored with status "pending", and the toast names today as its start.
        assertEquals("pending", server.section("desk").getAsJsonArray("requests").get(0).getAsJsonObject().get("status").getAsString());
    }
}
