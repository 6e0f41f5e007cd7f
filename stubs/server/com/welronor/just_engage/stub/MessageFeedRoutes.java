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
 * Stand-in for the message feed service: it keeps each department's messages (seeded from the
 * data file's "messageFeed" section), lists them newest first, stores new ones, deletes a writer's
 * own message, files reports, ranks the liked messages by their likes and hands out a plain
 * profile picture per customer.
 */
class MessageFeedRoutes {

    static final String BASE = "/app/syfeventomate/messageFeeds/";
    static final String PROFILE_URL = ImageFeedRoutes.HOST + BASE + "profilePic.php?customerID=";
    private static final String[] COLOURS = {"#1565C0", "#43A047", "#E64A19", "#8E24AA", "#00897B"};

    static void register(StubServer server) {
        server.route(BASE + "messageFeedsPN.php", request -> {
            List<JsonObject> messages = messages(server, request);
            messages.sort((a, b) -> Integer.compare(id(b), id(a)));
            JsonArray rows = new JsonArray();
            for (JsonObject message : messages) {
                JsonObject row = row(server, message);
                row.addProperty("messageID", message.get("messageID").getAsString());
                row.addProperty("customerID", message.get("customerID").getAsString());
                row.addProperty("created_date", message.get("created_date").getAsString());
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("reportStatus", rows.size() > 0 ? "true" : "false");
            if (rows.size() > 0) {
                reply.add("resultStatus", rows);
            } else {
                reply.addProperty("resultStatus", "No messages yet. Be the first to write one!");
            }
            return reply;
        });
        server.route(BASE + "messageUpload.php", request -> {
            JsonObject reply = new JsonObject();
            String text = request.param("message").trim();
            if (AccountRoutes.customer(server, request.param("customerID")) == null) {
                reply.addProperty("response", "Please sign in to post a message");
            } else if (text.isEmpty()) {
                reply.addProperty("response", "Please write something");
            } else {
                JsonObject feed = server.section("messageFeed");
                int id = feed.get("nextMessageID").getAsInt();
                feed.addProperty("nextMessageID", id + 1);
                JsonObject message = new JsonObject();
                message.addProperty("messageID", String.valueOf(id));
                for (String key : new String[]{"eventID", "departmentID", "customerID"}) {
                    message.addProperty(key, request.param(key));
                }
                message.addProperty("message", text);
                message.addProperty("created_date", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date()));
                message.addProperty("likesCount", 0);
                feed.getAsJsonArray("messages").add(message);
                reply.addProperty("response", "Your message has been posted");
            }
            return reply;
        });
        server.route(BASE + "reportPostIssue.php", request -> {
            JsonObject feed = server.section("messageFeed");
            JsonObject message = null;
            for (JsonElement element : feed.getAsJsonArray("messages")) {
                if (element.getAsJsonObject().get("messageID").getAsString().equals(request.param("messageID"))) {
                    message = element.getAsJsonObject();
                }
            }
            if (message == null) {
                return status("false", "This message no longer exists");
            }
            if (request.param("issue").equals("delete")) {
                if (!message.get("customerID").getAsString().equals(request.param("customerID"))) {
                    return status("false", "You can delete only your own messages");
                }
                feed.getAsJsonArray("messages").remove(message);
                return status("true", "Your message has been deleted");
            }
            if (request.param("issue").equals("report")) {
                if (request.param("message").trim().isEmpty()) {
                    return status("false", "Please enter the issue");
                }
                JsonObject report = new JsonObject();
                for (String key : new String[]{"messageID", "customerID", "message"}) {
                    report.addProperty(key, request.param(key));
                }
                feed.getAsJsonArray("reports").add(report);
                return status("true", "Thank you, your report has been sent");
            }
            return status("false", "Unknown request");
        });
        server.route(BASE + "leaderboard.php", request -> {
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject message : messages(server, request)) {
                if (message.get("likesCount").getAsInt() > 0) {
                    liked.add(message);
                }
            }
            liked.sort((a, b) -> Integer.compare(b.get("likesCount").getAsInt(), a.get("likesCount").getAsInt()));
            JsonArray rows = new JsonArray();
            for (JsonObject message : liked) {
                rows.add(row(server, message));
            }
            return rows;
        });
        server.route(BASE + "profilePic.php", request ->
                StubServer.png(COLOURS[Math.abs(request.param("customerID").hashCode()) % COLOURS.length], 96, 96));
    }

    /** The messages of the event and department the request names. */
    private static List<JsonObject> messages(StubServer server, StubServer.Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.section("messageFeed").getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("eventID").getAsString().equals(request.param("eventID"))
                    && message.get("departmentID").getAsString().equals(request.param("departmentID"))) {
                found.add(message);
            }
        }
        return found;
    }

    private static int id(JsonObject message) {
        return Integer.parseInt(message.get("messageID").getAsString());
    }

    /** The message with its writer's name and picture and its likes. */
    private static JsonObject row(StubServer server, JsonObject message) {
        String customerID = message.get("customerID").getAsString();
        JsonObject customer = AccountRoutes.customer(server, customerID);
        JsonObject row = new JsonObject();
        row.addProperty("message", message.get("message").getAsString());
        row.addProperty("likesCount", message.get("likesCount").getAsInt());
        row.addProperty("profilePic", PROFILE_URL + customerID);
        row.addProperty("fullName", customer == null ? "" : AccountRoutes.name(customer));
        return row;
    }

    private static JsonObject status(String response, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", response);
        reply.addProperty("message", message);
        return reply;
    }
}
