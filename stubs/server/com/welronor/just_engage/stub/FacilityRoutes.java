package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the facilities service: categories, facilities, their notes, issues and locations
 * from the data file's "facilities" section, and the issues customers report, which it stores
 * (as "pending", with the customer's text as the first message of the report's thread).
 */
class FacilityRoutes {

    static final String BASE = "/app/syfeventomate/facility/";

    static void register(StubServer server) {
        server.route(BASE + "facilityCategory.php", request -> {
            JsonArray categories = select(server, "categories", "departmentID", request.param("eventID"), null, null);
            return reply(categories, "No facilities for this department yet");
        });
        server.route(BASE + "facility.php", request -> {
            JsonArray facilities = select(server, "facilities", "eventID", request.param("eventID"), "categoryID", request.param("categoryID"));
            JsonArray notes = new JsonArray();
            for (JsonElement note : select(server, "notes", "eventID", request.param("eventID"), "categoryID", request.param("categoryID"))) {
                notes.add(note.getAsJsonObject().get("note"));
            }
            JsonObject reply = reply(facilities, "No facilities in this category yet");
            reply.addProperty("noteStatus", notes.size() > 0 ? "true" : "false");
            reply.add("notes", notes);
            return reply;
        });
        server.route(BASE + "facilityIssues.php", request -> {
            JsonArray issues = select(server, "issues", "facilityID", request.param("facilityID"), null, null);
            JsonArray locations = select(server, "locations", "facilityID", request.param("facilityID"), null, null);
            JsonObject reply = reply(issues, "No issues can be reported for this facility");
            reply.add("locations", locations);
            return reply;
        });
        server.route(BASE + "issueReported.php", request -> {
            JsonObject facilities = server.section("facilities");
            if (AccountRoutes.customer(server, request.param("customerID")) == null) {
                return status("false", "Please register before reporting an issue");
            }
            JsonArray issues = select(server, "issues", "facilityID", request.param("facilityID"), "issueID", request.param("issueID"));
            if (issues.size() == 0) {
                return status("false", "This issue can no longer be reported");
            }
            int id = facilities.get("nextReportID").getAsInt();
            facilities.addProperty("nextReportID", id + 1);
            String now = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date());
            JsonObject report = new JsonObject();
            report.addProperty("id", String.valueOf(id));
            for (String key : new String[]{"customerID", "eventID", "facilityID", "issueID", "feedbackID", "issueText",
                    "floorNo", "facilityType", "locationID", "locationName", "image"}) {
                report.addProperty(key, request.param(key));
            }
            report.addProperty("issue", issues.get(0).getAsJsonObject().get("issue").getAsString());
            report.addProperty("issueStatus", "pending");
            report.addProperty("createdDate", now);
            JsonObject message = new JsonObject();
            message.addProperty("admin", "");
            message.addProperty("me", request.param("issueText").isEmpty() ? report.get("issue").getAsString() : request.param("issueText"));
            message.addProperty("status", 1);
            message.addProperty("createdDate", now);
            JsonArray thread = new JsonArray();
            thread.add(message);
            report.add("thread", thread);
            facilities.getAsJsonArray("reports").add(report);
            return status("true", "Thank you. Your issue has been reported (number " + id + ").");
        });
        server.route(BASE + "fetchReportedIssues.php", request -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement element : select(server, "reports", "customerID", request.param("customerID"), "eventID", request.param("eventID"))) {
                mine.add(element.getAsJsonObject());
            }
            mine.sort((a, b) -> Integer.parseInt(b.get("id").getAsString()) - Integer.parseInt(a.get("id").getAsString()));
            JsonArray rows = new JsonArray();
            for (JsonObject report : mine) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "issue", "issueStatus", "locationName", "createdDate"}) {
                    row.add(key, report.get(key));
                }
                rows.add(row);
            }
            return reply(rows, "You have not reported any issue yet");
        });
        server.route(BASE + "fetchStatusByID.php", request -> {
            JsonArray reports = select(server, "reports", "id", request.param("id"), "customerID", request.param("customerID"));
            if (reports.size() == 0) {
                return status("false", "This issue was not found");
            }
            return reply(reports.get(0).getAsJsonObject().getAsJsonArray("thread"), "");
        });
    }

    /** The rows of a list in the section whose key (and second key, if given) hold the values. */
    private static JsonArray select(StubServer server, String list, String key, String value, String key2, String value2) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.section("facilities").getAsJsonArray(list)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get(key).getAsString().equals(value) && (key2 == null || row.get(key2).getAsString().equals(value2))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject reply(JsonArray rows, String noneMessage) {
        if (rows.size() == 0) {
            return status("false", noneMessage);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("reportStatus", "true");
        reply.add("resultStatus", rows);
        return reply;
    }

    private static JsonObject status(String result, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("reportStatus", result);
        reply.addProperty("resultStatus", message);
        return reply;
    }
}
