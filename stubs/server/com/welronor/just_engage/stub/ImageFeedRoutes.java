package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the image feed service: it keeps the photos of each event (seeded ones drawn as
 * solid pictures, uploaded ones as the bytes sent), counts one like per customer and photo, lists
 * the likers, records reports, deletes a customer's own photo and ranks photos by likes. It also
 * serves the photos and profile pictures themselves.
 */
class ImageFeedRoutes {

    static final String EVENTS = "/app/events/imageFeeds/";
    static final String BASE = "/app/syfeventomate/imageFeeds/";
    static final String HOST = "https://203.0.113.10";
    static final int PAGE_SIZE = 20;

    static void register(StubServer server) {
        server.route(EVENTS + "imageFeedsPNNew.php", request -> {
            String customerID = request.param("customerID");
            List<JsonObject> photos = photos(server, request.param("eventID"), request.param("departmentID"));
            JsonObject event = server.section("imageFeed").getAsJsonObject("events").getAsJsonObject(request.param("eventID"));
            int own = 0;
            for (JsonObject photo : photos) {
                if (photo.get("customerID").getAsString().equals(customerID)) {
                    own++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("alertMessage", event == null ? "" : event.get("alertMessage").getAsString());
            reply.addProperty("uploadCount", event == null ? "0" : event.get("uploadCount").getAsString());
            reply.addProperty("totalCount", String.valueOf(own));
            int page = Integer.parseInt(request.param("page"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, photos.size()); i++) {
                JsonObject photo = photos.get(i);
                JsonObject row = row(server, photo);
                row.addProperty("imageID", photo.get("imageID").getAsString());
                row.addProperty("customerID", photo.get("customerID").getAsString());
                row.addProperty("created_date", photo.get("created_date").getAsString());
                row.addProperty("liked", likers(server, photo).contains(customerID) ? 1 : 0);
                rows.add(row);
            }
            if (rows.size() == 0) {
                reply.addProperty("reportStatus", "false");
                reply.addProperty("resultStatus", "No photos yet. Be the first to share one!");
            } else {
                reply.addProperty("reportStatus", "true");
                reply.add("resultStatus", rows);
            }
            return reply;
        });
        server.route(EVENTS + "like.php", request -> {
            JsonObject photo = photo(server, request.param("imageID"));
            JsonObject reply = new JsonObject();
            reply.addProperty("response", String.valueOf(photo != null));
            if (photo == null) {
                return reply;
            }
            JsonArray likes = server.section("imageFeed").getAsJsonArray("likes");
            removeLike(likes, request.param("imageID"), request.param("customerID"));
            if (request.param("likeValue").equals("1")) {
                JsonObject like = new JsonObject();
                like.addProperty("imageID", request.param("imageID"));
                like.addProperty("customerID", request.param("customerID"));
                likes.add(like);
            }
            reply.addProperty("likesCount", String.valueOf(likers(server, photo).size()));
            return reply;
        });
        server.route(EVENTS + "likedBy.php", request -> {
            JsonArray reply = new JsonArray();
            JsonObject photo = photo(server, request.param("imageID"));
            if (photo != null) {
                for (String likerID : likers(server, photo)) {
                    JsonObject liker = new JsonObject();
                    JsonObject customer = AccountRoutes.customer(server, likerID);
                    liker.addProperty("fullName", customer == null ? "" : AccountRoutes.name(customer));
                    liker.addProperty("profilePic", HOST + BASE + "profilePic.php?customerID=" + likerID);
                    reply.add(liker);
                }
            }
            return reply;
        });
        server.route(BASE + "reportPostIssue.php", request -> {
            JsonObject section = server.section("imageFeed");
            JsonObject photo = photo(server, request.param("imageID"));
            if (photo == null) {
                return answer("false", "This photo is no longer available");
            }
            if (request.param("issue").equals("delete")) {
                if (!photo.get("customerID").getAsString().equals(request.param("customerID"))) {
                    return answer("false", "You can delete only your own photos");
                }
                section.getAsJsonArray("photos").remove(photo);
                for (String likerID : likers(server, photo)) {
                    removeLike(section.getAsJsonArray("likes"), photo.get("imageID").getAsString(), likerID);
                }
                return answer("true", "Your photo has been deleted");
            }
            JsonObject report = new JsonObject();
            for (String key : new String[]{"imageID", "customerID", "message"}) {
                report.addProperty(key, request.param(key));
            }
            section.getAsJsonArray("reports").add(report);
            return answer("true", "Thank you, your report has been sent");
        });
        server.route(BASE + "imageUpload.php", request -> {
            JsonObject section = server.section("imageFeed");
            byte[] picture = Base64.getMimeDecoder().decode(request.param("image"));
            if (picture.length == 0) {
                return answer("false", "Please choose a photo");
            }
            int id = section.get("nextImageID").getAsInt();
            section.addProperty("nextImageID", id + 1);
            JsonObject photo = new JsonObject();
            photo.addProperty("imageID", String.valueOf(id));
            for (String key : new String[]{"eventID", "departmentID", "customerID"}) {
                photo.addProperty(key, request.param(key));
            }
            photo.addProperty("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            photo.addProperty("data", Base64.getEncoder().encodeToString(picture));
            section.getAsJsonArray("photos").add(photo);
            return answer("true", "Your photo has been uploaded");
        });
        server.route(BASE + "leaderboard.php", request -> {
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject photo : photos(server, request.param("eventID"), request.param("departmentID"))) {
                if (likers(server, photo).size() > 0) {
                    ranked.add(photo);
                }
            }
            // Most likes first; equal counts keep the newest first, as photos() gives them.
            ranked.sort((a, b) -> likers(server, b).size() - likers(server, a).size());
            JsonArray reply = new JsonArray();
            for (int i = 0; i < Math.min(10, ranked.size()); i++) {
                reply.add(row(server, ranked.get(i)));
            }
            return reply;
        });
        server.route(BASE + "photo.php", request -> {
            JsonObject photo = photo(server, request.param("imageID"));
            if (photo == null) {
                return null;
            }
            if (photo.has("data")) {
                return Base64.getDecoder().decode(photo.get("data").getAsString());
            }
            return StubServer.png(photo.get("colour").getAsString(), 480, 320);
        });
        server.route(BASE + "profilePic.php", request -> {
            JsonElement colour = server.section("imageFeed").getAsJsonObject("profileColours").get(request.param("customerID"));
            return StubServer.png(colour == null ? "#90A4AE" : colour.getAsString(), 96, 96);
        });
    }

    /** The event's photos in the department, newest first. */
    private static List<JsonObject> photos(StubServer server, String eventID, String departmentID) {
        List<JsonObject> photos = new ArrayList<>();
        for (JsonElement element : server.section("imageFeed").getAsJsonArray("photos")) {
            JsonObject photo = element.getAsJsonObject();
            if (photo.get("eventID").getAsString().equals(eventID) && photo.get("departmentID").getAsString().equals(departmentID)) {
                photos.add(photo);
            }
        }
        photos.sort((a, b) -> b.get("imageID").getAsInt() - a.get("imageID").getAsInt());
        return photos;
    }

    private static JsonObject photo(StubServer server, String imageID) {
        for (JsonElement element : server.section("imageFeed").getAsJsonArray("photos")) {
            if (element.getAsJsonObject().get("imageID").getAsString().equals(imageID)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The photo's URL, its uploader's name and picture, and its like count. */
    private static JsonObject row(StubServer server, JsonObject photo) {
        String uploaderID = photo.get("customerID").getAsString();
        JsonObject uploader = AccountRoutes.customer(server, uploaderID);
        JsonObject row = new JsonObject();
        row.addProperty("imageURL", HOST + BASE + "photo.php?imageID=" + photo.get("imageID").getAsString());
        row.addProperty("profilePic", HOST + BASE + "profilePic.php?customerID=" + uploaderID);
        row.addProperty("fullName", uploader == null ? "" : AccountRoutes.name(uploader));
        row.addProperty("likesCount", String.valueOf(likers(server, photo).size()));
        return row;
    }

    /** The IDs of the customers who like the photo, in the order they liked it. */
    private static List<String> likers(StubServer server, JsonObject photo) {
        List<String> likers = new ArrayList<>();
        for (JsonElement element : server.section("imageFeed").getAsJsonArray("likes")) {
            JsonObject like = element.getAsJsonObject();
            if (like.get("imageID").getAsString().equals(photo.get("imageID").getAsString())) {
                likers.add(like.get("customerID").getAsString());
            }
        }
        return likers;
    }

    private static void removeLike(JsonArray likes, String imageID, String customerID) {
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject like = likes.get(i).getAsJsonObject();
            if (like.get("imageID").getAsString().equals(imageID) && like.get("customerID").getAsString().equals(customerID)) {
                likes.remove(i);
            }
        }
    }

    private static JsonObject answer(String response, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", response);
        reply.addProperty("message", message);
        return reply;
    }
}
