package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * Stand-in for the desk booking and work-from-home service. It keeps the floors, desks (some under
 * maintenance), bookings and work-from-home requests of the data file's "desk" section. A booking
 * is refused when it overlaps another booking of the desk or lasts more than 10 hours; a request
 * waits until an approver (another customer named in "approvers") accepts or declines it.
 * Times are stored as "yyyy-MM-dd HH:mm:ss" in the machine's time zone.
 */
class DeskRoutes {

    static final String BASE = "/app/example/myDesk/";
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // what the app sends: "dd-MM-yyyy" (or "d-M-yyyy" from its date picker) and "hh:mm AM"
    static final DateTimeFormatter SENT = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("d-M-yyyy h:mm a").toFormatter(Locale.ENGLISH);
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    // a booked slot's range: date, "at", time, AM/PM
    static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("dd-MM-yyyy 'at' hh:mm:ss a", Locale.ENGLISH);

    static void register(StubServer server) {
        server.route(BASE + "bookingDetails.php", request -> {
            JsonObject section = server.section("desk");
            String customerID = request.param("customerID");
            LocalDateTime now = LocalDateTime.now();
            int total = 0;
            int booked = 0;
            int available = 0;
            for (JsonElement element : section.getAsJsonArray("desks")) {
                JsonObject desk = element.getAsJsonObject();
                if (!request.param("floorID").isEmpty() && !request.param("floorID").equals(desk.get("floorID").getAsString())) {
                    continue;
                }
                total++;
                if (current(section, desk.get("deskID").getAsString(), now) != null) {
                    booked++;
                } else if (!desk.get("maintenance").getAsBoolean()) {
                    available++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("booked", String.valueOf(booked));
            reply.addProperty("available", String.valueOf(available));
            reply.addProperty("total", String.valueOf(total));
            JsonObject home = workingFromHome(section, customerID, now);
            reply.addProperty("message", home == null ? "Tap a free desk to book it"
                    : "You work from home until " + home.get("endDate").getAsString() + " " + home.get("endTime").getAsString()
                    + ", so no desk can be booked now");
            reply.add("floors", section.getAsJsonArray("floors"));
            JsonArray mine = new JsonArray();
            for (JsonElement element : section.getAsJsonArray("bookings")) {
                JsonObject booking = element.getAsJsonObject();
                if (booking.get("customerID").getAsString().equals(customerID) && parse(booking, "endDate").isAfter(now)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("bookingID", booking.get("bookingID").getAsString());
                    row.addProperty("deskName", deskByID(section, booking.get("deskID").getAsString()).get("deskName").getAsString());
                    row.addProperty("startDate", booking.get("startDate").getAsString());
                    row.addProperty("endDate", booking.get("endDate").getAsString());
                    mine.add(row);
                }
            }
            reply.addProperty("bookingStatus", mine.size() > 0 ? "true" : "false");
            reply.add("bookingDetails", mine);
            return reply;
        });

        server.route(BASE + "releaseDesk.php", request -> {
            JsonArray bookings = server.section("desk").getAsJsonArray("bookings");
            JsonObject reply = new JsonObject();
            for (int i = 0; i < bookings.size(); i++) {
                JsonObject booking = bookings.get(i).getAsJsonObject();
                if (booking.get("bookingID").getAsString().equals(request.param("bookingID"))
                        && booking.get("customerID").getAsString().equals(request.param("customerID"))) {
                    bookings.remove(i);
                    reply.addProperty("resposeStatus", "true");
                    reply.addProperty("resultStatus", "Your desk is released");
                    return reply;
                }
            }
            reply.addProperty("resposeStatus", "false");
            reply.addProperty("resultStatus", "This booking is not yours or is already released");
            return reply;
        });

        server.route(BASE + "floorDesks.php", request -> {
            JsonObject section = server.section("desk");
            LocalDateTime now = LocalDateTime.now();
            JsonArray desks = new JsonArray();
            for (JsonElement element : section.getAsJsonArray("desks")) {
                JsonObject desk = element.getAsJsonObject();
                if (!desk.get("floorID").getAsString().equals(request.param("floorID"))) {
                    continue;
                }
                String name = desk.get("deskName").getAsString();
                JsonObject booking = current(section, desk.get("deskID").getAsString(), now);
                JsonObject slot = new JsonObject();
                slot.addProperty("deskID", desk.get("deskID").getAsString());
                slot.addProperty("deskName", name);
                if (booking != null) {
                    slot.addProperty("bookingID", booking.get("bookingID").getAsString());
                    slot.addProperty("bookingStatus", "1");
                    slot.addProperty("dateOfBooking", parse(booking, "startDate").format(DATE));
                    slot.addProperty("startDate", parse(booking, "startDate").format(SLOT));
                    slot.addProperty("endDate", parse(booking, "endDate").format(SLOT));
                    slot.addProperty("message", "Desk " + name + " is booked");
                } else {
                    boolean maintenance = desk.get("maintenance").getAsBoolean();
                    slot.addProperty("bookingID", "");
                    slot.addProperty("bookingStatus", maintenance ? "2" : "0");
                    slot.addProperty("dateOfBooking", "");
                    slot.addProperty("startDate", "");
                    slot.addProperty("endDate", "");
                    slot.addProperty("message", maintenance ? "Desk " + name + " is under maintenance"
                            : "Desk " + name + " is free now. Book it now (please book your desk day wise)");
                }
                desks.add(slot);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("bookingAllowed", workingFromHome(section, request.param("customerID"), now) == null ? "true" : "false");
            reply.add("desks", desks);
            return reply;
        });

        server.route(BASE + "bookDesk.php", request -> {
            JsonObject section = server.section("desk");
            JsonObject desk = deskByID(section, request.param("deskID"));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", false);
            LocalDateTime start;
            LocalDateTime end;
            try {
                start = LocalDateTime.parse(request.param("startDate") + " " + request.param("startTime"), SENT);
                end = LocalDateTime.parse(request.param("endDate") + " " + request.param("endTime"), SENT);
            } catch (DateTimeParseException e) {
                reply.addProperty("message", "Please choose the dates and times again");
                return reply;
            }
            reply.addProperty("startDate", start.format(DATE));
            reply.addProperty("startTime", start.format(TIME));
            reply.addProperty("endDate", end.format(DATE));
            reply.addProperty("endTime", end.format(TIME));
            if (desk == null || AccountRoutes.customer(server, request.param("customerID")) == null) {
                reply.addProperty("message", "Unknown desk or customer");
                return reply;
            }
            String name = desk.get("deskName").getAsString();
            reply.addProperty("deskName", name);
            if (desk.get("maintenance").getAsBoolean()) {
                reply.addProperty("message", "Desk " + name + " is under maintenance");
                return reply;
            }
            if (!end.isAfter(start) || Duration.between(start, end).toMinutes() > 600) {
                reply.addProperty("message", "Desk " + name + " is not booked");
                reply.addProperty("message2", "A booking must end after it starts and last at most 10 hours");
                return reply;
            }
            for (JsonElement element : section.getAsJsonArray("bookings")) {
                JsonObject booking = element.getAsJsonObject();
                if (booking.get("deskID").getAsString().equals(desk.get("deskID").getAsString())
                        && parse(booking, "startDate").isBefore(end) && parse(booking, "endDate").isAfter(start)) {
                    reply.addProperty("message", "Desk " + name + " is already booked");
                    reply.addProperty("message2", "It is taken from " + parse(booking, "startDate").format(SLOT)
                            + " to " + parse(booking, "endDate").format(SLOT) + ". Please choose another desk or time");
                    return reply;
                }
            }
            JsonObject booking = new JsonObject();
            String id = String.valueOf(section.get("nextBookingID").getAsInt());
            section.addProperty("nextBookingID", Integer.parseInt(id) + 1);
            booking.addProperty("bookingID", id);
            booking.addProperty("deskID", desk.get("deskID").getAsString());
            booking.addProperty("customerID", request.param("customerID"));
            booking.addProperty("startDate", start.format(STORED));
            booking.addProperty("endDate", end.format(STORED));
            section.getAsJsonArray("bookings").add(booking);
            reply.addProperty("status", true);
            reply.addProperty("bookingID", id);
            reply.addProperty("message", "Desk " + name + " is booked for you");
            reply.addProperty("message2", "on " + floorName(section, desk.get("floorID").getAsString()));
            return reply;
        });

        server.route(BASE + "workFromHome.php", request -> {
            JsonObject section = server.section("desk");
            JsonObject reply = new JsonObject();
            try {
                LocalDateTime.parse(request.param("startDate") + " " + request.param("startTime"), SENT);
                LocalDateTime.parse(request.param("endDate") + " " + request.param("endTime"), SENT);
            } catch (DateTimeParseException e) {
                reply.addProperty("status", "false");
                reply.addProperty("message", "The dates of the request are not valid");
                return reply;
            }
            if (AccountRoutes.customer(server, request.param("customerID")) == null) {
                reply.addProperty("status", "false");
                reply.addProperty("message", "Unknown customer");
                return reply;
            }
            JsonObject wfh = new JsonObject();
            String id = String.valueOf(section.get("nextRequestID").getAsInt());
            section.addProperty("nextRequestID", Integer.parseInt(id) + 1);
            wfh.addProperty("requestID", id);
            for (String key : new String[]{"customerID", "startDate", "startTime", "endDate", "endTime"}) {
                wfh.addProperty(key, request.param(key));
            }
            wfh.addProperty("status", "pending");
            section.getAsJsonArray("requests").add(wfh);
            reply.addProperty("status", "true");
            reply.addProperty("message", "Your request to work from home from " + request.param("startDate") + " "
                    + request.param("startTime") + " to " + request.param("endDate") + " " + request.param("endTime")
                    + " is sent for approval");
            return reply;
        });

        server.route(BASE + "workHomeList.php", request -> {
            JsonObject section = server.section("desk");
            String customerID = request.param("customerID");
            JsonObject reply = new JsonObject();
            if (!isApprover(section, customerID)) {
                reply.addProperty("bookingStatus", "false");
                reply.addProperty("bookingDetails", "You do not approve work from home requests");
                return reply;
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : section.getAsJsonArray("requests")) {
                JsonObject wfh = element.getAsJsonObject();
                JsonObject customer = AccountRoutes.customer(server, wfh.get("customerID").getAsString());
                if (wfh.get("status").getAsString().equals("pending") && !wfh.get("customerID").getAsString().equals(customerID)
                        && customer != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("firstName", customer.get("firstName").getAsString());
                    row.addProperty("startDate", wfh.get("startDate").getAsString() + " " + wfh.get("startTime").getAsString());
                    row.addProperty("endDate", wfh.get("endDate").getAsString() + " " + wfh.get("endTime").getAsString());
                    row.addProperty("sso", customer.get("employeeID").getAsString());
                    row.addProperty("bookingID", wfh.get("requestID").getAsString());
                    rows.add(row);
                }
            }
            if (rows.size() == 0) {
                reply.addProperty("bookingStatus", "false");
                reply.addProperty("bookingDetails", "There are no pending work from home requests");
                return reply;
            }
            reply.addProperty("bookingStatus", "true");
            reply.add("bookingDetails", rows);
            return reply;
        });

        server.route(BASE + "WFHAcceptDecline.php", request -> {
            JsonObject section = server.section("desk");
            String customerID = request.param("customerID");
            JsonObject reply = new JsonObject();
            reply.addProperty("responseStatus", "false");
            String answer = request.param("response");
            if (!isApprover(section, customerID) || !(answer.equals("accept") || answer.equals("decline"))) {
                reply.addProperty("resultStatus", "You cannot answer this request");
                return reply;
            }
            for (JsonElement element : section.getAsJsonArray("requests")) {
                JsonObject wfh = element.getAsJsonObject();
                if (wfh.get("requestID").getAsString().equals(request.param("bookingID"))) {
                    if (!wfh.get("status").getAsString().equals("pending") || wfh.get("customerID").getAsString().equals(customerID)) {
                        break;
                    }
                    wfh.addProperty("status", answer.equals("accept") ? "approved" : "declined");
                    wfh.addProperty("answeredBy", customerID);
                    String name = AccountRoutes.name(AccountRoutes.customer(server, wfh.get("customerID").getAsString()));
                    reply.addProperty("responseStatus", "true");
                    reply.addProperty("resultStatus", "The work from home request of " + name + " is "
                            + wfh.get("status").getAsString());
                    return reply;
                }
            }
            reply.addProperty("resultStatus", "This request is no longer pending");
            return reply;
        });
    }

    private static LocalDateTime parse(JsonObject booking, String key) {
        return LocalDateTime.parse(booking.get(key).getAsString(), STORED);
    }

    /** The booking of this desk that holds it now, or null. */
    private static JsonObject current(JsonObject section, String deskID, LocalDateTime now) {
        for (JsonElement element : section.getAsJsonArray("bookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (booking.get("deskID").getAsString().equals(deskID) && !parse(booking, "startDate").isAfter(now) && parse(booking, "endDate").isAfter(now)) {
                return booking;
            }
        }
        return null;
    }

    /** The customer's approved work-from-home request that covers now, or null. */
    private static JsonObject workingFromHome(JsonObject section, String customerID, LocalDateTime now) {
        for (JsonElement element : section.getAsJsonArray("requests")) {
            JsonObject wfh = element.getAsJsonObject();
            if (wfh.get("customerID").getAsString().equals(customerID) && wfh.get("status").getAsString().equals("approved")
                    && !LocalDateTime.parse(wfh.get("startDate").getAsString() + " " + wfh.get("startTime").getAsString(), SENT).isAfter(now)
                    && LocalDateTime.parse(wfh.get("endDate").getAsString() + " " + wfh.get("endTime").getAsString(), SENT).isAfter(now)) {
                return wfh;
            }
        }
        return null;
    }

    private static JsonObject deskByID(JsonObject section, String deskID) {
        for (JsonElement element : section.getAsJsonArray("desks")) {
            if (element.getAsJsonObject().get("deskID").getAsString().equals(deskID)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String floorName(JsonObject section, String floorID) {
        for (JsonElement element : section.getAsJsonArray("floors")) {
            if (element.getAsJsonObject().get("floorID").getAsString().equals(floorID)) {
                return element.getAsJsonObject().get("floorName").getAsString();
            }
        }
        return "";
    }

    private static boolean isApprover(JsonObject section, String customerID) {
        for (JsonElement element : section.getAsJsonArray("approvers")) {
            if (element.getAsString().equals(customerID)) {
                return true;
            }
        }
        return false;
    }
}
