/*
 * Robolectric tests for desk booking follow the path from the floor screen into BookDeskActivity:
 * tapping a desk opens the SlotDialogFragment sheet, and Book Now opens a BookNowDialog with the
 * server's answer. The server and the book, row and text helpers are shared with
 * SelectFloorActivityTest through static imports and fields. So setUp must assign
 * SelectFloorActivityTest.server before any booking is seeded. The tests cover a successful
 * booking, an overlap refusal, an answer that survives recreation, date checks in the sheet, the
 * ten-hour limit under two locales, and single selection of desks.
 */
package com.welronor.just_engage.myDesk;

import static com.welronor.just_engage.myDesk.SelectFloorActivityTest.book;
import static com.welronor.just_engage.myDesk.SelectFloorActivityTest.row;
import static com.welronor.just_engage.myDesk.SelectFloorActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.myDesk.fragmentDialogs.BottomSheetSlotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BookDeskActivityTest {

    @Before
    public void setUp() throws Exception {
        // book() writes through SelectFloorActivityTest.server, so without this assignment
        // bookings would land in another test's server.
        SelectFloorActivityTest.server = TestSupport.server();
        Prefs.putString("customerID", "101");
    }

    static BookDeskActivity openDesks(Intent intent) {
        // The ground floor lists four desks, so the wait for four adapter items means the slots
        // have loaded.
        BookDeskActivity desk = Robolectric.buildActivity(BookDeskActivity.class, intent).setup().get();
        RecyclerView rv = desk.findViewById(R.id.rv_slots);
        TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        return desk;
    }

    static BookDeskActivity openGroundFloor() {
        return openDesks(new Intent().putExtra("name", "Ground Floor").putExtra("floorID", "1"));
    }

    /** Taps the desk at this position and returns its sheet. */
    static Dialog tapDesk(BookDeskActivity desk, int position) {
        row(desk.findViewById(R.id.rv_slots), position).performClick();
        // The desk sheet is a support DialogFragment, while the booking answer below lives in the
        // platform fragment manager, so each lookup must use the matching manager.
        TestSupport.waitUntil(() -> desk.getSupportFragmentManager().findFragmentByTag("SlotDialogFragment") != null);
        return ((DialogFragment) desk.getSupportFragmentManager().findFragmentByTag("SlotDialogFragment")).getDialog();
    }

    /** Book Now, then the booking dialog's view once the server answered. */
    static View bookNow(BookDeskActivity desk, Dialog sheet) {
        sheet.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> desk.getFragmentManager().findFragmentByTag("BookNowDialog") != null);
        return desk.getFragmentManager().findFragmentByTag("BookNowDialog").getView();
    }

    static String alertMessage() {
        // The text is read from android.R.id.message, the message view of a standard AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void booksAFreeDeskOfTheChosenFloor() {
        ActivityController<SelectFloorActivity> controller = SelectFloorActivityTest.open();
        SelectFloorActivity floors = controller.get();
        floors.findViewById(R.id.fab).performClick();
        // Pressing the fab before a floor is chosen only shows this alert; no desk screen is
        // started.
        assertEquals("Please select floor", alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Before a floor is picked the total counts every desk, 7, and picking floor 0 narrows it
        // to 4.
        TestSupport.waitUntil(() -> "7".equals(text(floors, R.id.tv_total)));
        SelectFloorActivityTest.pickFloor(floors, 0);
        TestSupport.waitUntil(() -> "4".equals(text(floors, R.id.tv_total)));
        // Tapping the vacant card starts BookDeskActivity with the picked floor's extras, which
        // the next line takes as its intent.
        floors.findViewById(R.id.cv_vacant).performClick();

        BookDeskActivity desk = openDesks(shadowOf(floors).getNextStartedActivity());
        View answer = bookNow(desk, tapDesk(desk, 0));
        assertEquals("Desk G-01 is booked for you", text(answer, R.id.tv_success_message));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.ll_booked).getVisibility());
        answer.findViewById(R.id.btn_ok).performClick();
        // Advancing the main looper by 600 ms lets delayed work posted by OK run before checking
        // that the desk screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(desk.isFinishing());

        // Pausing and resuming the floor screen makes it fetch bookings again, which is when the
        // new G-01 booking appears in rv_booked.
        controller.pause().resume();
        TestSupport.waitUntil(() -> floors.findViewById(R.id.rv_booked).getVisibility() == View.VISIBLE);
        assertEquals("G-01", text(row(floors.findViewById(R.id.rv_booked), 0), R.id.tv_desk_name));
        assertEquals("1", text(floors, R.id.tv_booked));
    }

    @Test
    public void overlappingBookingIsRefused() throws Exception {
        // Customer 102 holds desk 1 (G-01) from one to two hours ahead; the asserts show that a
        // booking from the sheet's default times on that desk is refused as overlapping.
        book("1", "102", 60, 120);
        BookDeskActivity desk = openGroundFloor();
        View answer = bookNow(desk, tapDesk(desk, 0));
        assertEquals("Desk G-01 is already booked", text(answer, R.id.tv_success_message));
        assertTrue(text(answer, R.id.tv_message_2).startsWith("It is taken from "));
        assertEquals(View.GONE, answer.findViewById(R.id.ll_booked).getVisibility());
        answer.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(desk.isFinishing());
        // The refusal leaves the server with just the seeded booking, and the desk screen stays
        // open.
        assertEquals(1, SelectFloorActivityTest.server.section("desk").getAsJsonArray("bookings").size());
    }

    @Test
    public void bookingAnswerStaysAfterTheScreenIsRecreated() throws Exception {
        book("1", "102", 60, 120);
        ActivityController<BookDeskActivity> controller = Robolectric.buildActivity(BookDeskActivity.class,
                new Intent().putExtra("name", "Ground Floor").putExtra("floorID", "1")).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv_slots);
        TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        bookNow(controller.get(), tapDesk(controller.get(), 0));
        // The answer dialog is restored with the activity, and its text stays the same without a
        // second request.
        controller.recreate();
        View answer = controller.get().getFragmentManager().findFragmentByTag("BookNowDialog").getView();
        assertEquals("Desk G-01 is already booked", text(answer, R.id.tv_success_message));
    }

    @Test
    public void bookedDeskOffersLaterAndTheSheetRefusesMissingOrLongTimes() throws Exception {
        // Desk 2, at position 1, is taken by another customer from an hour ago to an hour ahead,
        // so its sheet shows the booked block and the end time in tv_to_date.
        book("2", "102", -60, 60);
        BookDeskActivity desk = openGroundFloor();
        Dialog sheet = tapDesk(desk, 1);
        View v = sheet.getWindow().getDecorView();
        String to = text(v, R.id.tv_to_date);
        assertTrue(to, to.matches("\\d\\d-\\d\\d-\\d{4} at \\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_booked).getVisibility());

        v.findViewById(R.id.tv_book_future).performClick();
        // The day part of "dd-MM-yyyy at hh:mm:ss AM" is the first space-separated token, and Book
        // Future prefills the start date with it.
        String day = to.split(" ")[0];
        assertEquals(day, text(v, R.id.tv_pic_start_date));
        assertEquals("End Date", text(v, R.id.tv_pic_end_date));
        v.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please select end date", ShadowToast.getTextOfLatestToast());

        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        ((TextView) v.findViewById(R.id.tv_pic_end_date)).setText(LocalDate.parse(day, f).plusDays(1).format(f));
        ((TextView) v.findViewById(R.id.tv_pic_end_time)).setText(text(v, R.id.tv_pic_start_time));
        v.findViewById(R.id.btn_ok).performClick();
        assertEquals("Booking should not be more than 10 hours", alertMessage());
        shadowOf(Looper.getMainLooper()).idle();
        // No BookNowDialog means nothing was requested, which the unchanged bookings count
        // confirms.
        assertNull(desk.getFragmentManager().findFragmentByTag("BookNowDialog"));
        assertEquals(1, SelectFloorActivityTest.server.section("desk").getAsJsonArray("bookings").size());
    }

    @Test
    public void tenHoursIsTheLongestBooking() {
        BookDeskActivity desk = openGroundFloor();
        Dialog sheet = tapDesk(desk, 0);
        BottomSheetSlotActivity slot = (BottomSheetSlotActivity) desk.getSupportFragmentManager().findFragmentByTag("SlotDialogFragment");
        // compareTwoDates returns the gap in minutes: 09:00 to 19:00 is 600, and one extra minute
        // gives 601.
        assertEquals(600, slot.compareTwoDates("15-01-2030 09:00:00", "15-01-2030 19:00:00"));
        assertEquals(601, slot.compareTwoDates("15-01-2030 09:00:00", "15-01-2030 19:01:00"));

        // Exactly 600 minutes passes, 601 fails, and an end before the start fails.
        String[][] cases = {{"15-01-2030", "09:00 AM", "15-01-2030", "07:00 PM", "true"},
                {"15-01-2030", "09:00 AM", "15-01-2030", "07:01 PM", "false"},
                {"15-01-2030", "07:00 PM", "15-01-2030", "09:00 AM", "false"}};
        int[] ids = {R.id.tv_pic_start_date, R.id.tv_pic_start_time, R.id.tv_pic_end_date, R.id.tv_pic_end_time};
        Locale locale = Locale.getDefault();
        // The times carry English AM/PM text, so the checks rerun under the Korean default locale,
        // whose AM/PM markers differ, to show that checkDates parses the same either way.
        for (Locale shown : new Locale[]{Locale.US, Locale.KOREA}) {
            Locale.setDefault(shown);
            try {
                for (String[] c : cases) {
                    for (int i = 0; i < 4; i++) {
                        ((TextView) sheet.findViewById(ids[i])).setText(c[i]);
                    }
                    assertEquals(shown + " " + String.join(" ", c), Boolean.parseBoolean(c[4]), slot.checkDates());
                }
            } finally {
                // The default locale is restored even when an assertion fails, so later tests are
                // not run in Korean.
                Locale.setDefault(locale);
            }
        }
    }

    @Test
    public void onlyOneFreeDeskIsPickedAtATime() {
        BookDeskActivity desk = openGroundFloor();
        RecyclerView rv = desk.findViewById(R.id.rv_slots);
        tapDesk(desk, 0);
        // Picking desk 3 after desk 0 must turn desk 0 back to color3 while desk 3 takes color5.
        row(rv, 3).performClick();
        assertEquals(desk.getColor(R.color.color3), ((CardView) row(rv, 0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(desk.getColor(R.color.color5), ((CardView) row(rv, 3)).getCardBackgroundColor().getDefaultColor());
    }
}
