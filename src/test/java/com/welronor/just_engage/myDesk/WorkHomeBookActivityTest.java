/*
 * Robolectric tests of the work-from-home approval screen, run against the stub server's data.
 * approvals() appends pending requests to the "desk" requests array it is handed, signs in
 * customer 102 and launches WorkHomeBookActivity, so the server must exist first and the array
 * must come from it. The tests then read row views, rebind a holder by hand, and drive the confirm
 * and result dialogs through message().
 */
package com.welronor.just_engage.myDesk;

import static com.welronor.just_engage.myDesk.SelectFloorActivityTest.row;
import static com.welronor.just_engage.myDesk.SelectFloorActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.myDesk.adapters.WorkHomeAdapter;
import com.welronor.just_engage.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkHomeBookActivityTest {

    /**
     * Text of the most recent alert dialog; when waitUntil polls it, each new dialog replaces the
     * previous one.
     */
    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Each customer asks to work from home on the same day; customer 102 opens the approvals. */
    static RecyclerView approvals(JsonArray requests, int rows, String... customers) {
        // Each requestID equals its customer ID, so a row's request follows from the arguments;
        // all cover the same day.
        for (String customer : customers) {
            JsonObject r = new JsonObject();
            r.addProperty("requestID", customer);
            r.addProperty("customerID", customer);
            r.addProperty("startDate", "15-01-2030");
            r.addProperty("startTime", "09:00 AM");
            r.addProperty("endDate", "15-01-2030");
            r.addProperty("endTime", "05:00 PM");
            r.addProperty("status", "pending");
            requests.add(r);
        }
        Prefs.putString("customerID", "102");
        Intent intent = new Intent().putExtra("eventID", "15").putExtra("departmentID", "1");
        WorkHomeBookActivity activity = Robolectric.buildActivity(WorkHomeBookActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rc_view);
        // The rows argument must equal what the list will hold, because the wait ends only when
        // the adapter reports exactly that many items.
        TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    @Test
    public void aReusedRowShowsNoEmployeeIdForARequestWithoutOne() throws Exception {
        StubServer server = TestSupport.server();
        // Empties the employee ID of the third stored customer; the desk stub copies employeeID
        // into each row's "sso" field.
        server.section("accounts").getAsJsonArray("customers").get(2).getAsJsonObject().addProperty("employeeID", "");
        RecyclerView rv = approvals(server.section("desk").getAsJsonArray("requests"), 2, "101", "103");
        WorkHomeAdapter.Myholder first = (WorkHomeAdapter.Myholder) rv.getChildViewHolder(row(rv, 0));
        assertEquals("( E101 )", text(first.itemView, R.id.empId));
        ((WorkHomeAdapter) rv.getAdapter()).onBindViewHolder(first, 1);
        // Rebinding the same holder to position 1 imitates RecyclerView reusing a row; the empty
        // empId shows that the old "( E101 )" is overwritten, not kept, when the second request
        // has no ID.
        assertEquals("John", text(first.itemView, R.id.name));
        assertEquals("", text(first.itemView, R.id.empId));
    }

    @Test
    public void approverAcceptsAnotherCustomersRequest() throws Exception {
        JsonArray requests = TestSupport.server().section("desk").getAsJsonArray("requests");
        // The stub never lists the asking customer's own requests, so 102's request is dropped and
        // only 101's row appears.
        RecyclerView rv = approvals(requests, 1, "101", "102");
        assertEquals("Ann", text(row(rv, 0), R.id.name));
        assertEquals("( E101 )", text(row(rv, 0), R.id.empId));

        row(rv, 0).findViewById(R.id.accept).performClick();
        assertEquals("Are you sure want to approve the request", message());
        // In this dialog the negative button is the one that confirms; the result dialog names the
        // requester.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> message().equals("The work from home request of Ann Smith is approved"));
        assertEquals("approved", requests.get(0).getAsJsonObject().get("status").getAsString());

        // After the result dialog's positive button, the test expects the list to be fetched
        // again: 102's request is excluded and 101's is no longer pending, so the stub sends its
        // empty message and the adapter ends with no items.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> message().equals("There are no pending work from home requests"));
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
