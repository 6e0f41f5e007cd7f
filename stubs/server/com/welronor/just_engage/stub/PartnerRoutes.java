package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the room-partner service (data file section "partners"). Each event has a team size
 * and its participants; a participant sends partner requests to others, and the receiver accepts or
 * declines them. An accepted request puts both in one room (joining a room already started, up to
 * the team size); once a room is full, the open requests of its members for that event are closed.
 * The review answers carry the keys and string-typed counts the app parses.
 */
class PartnerRoutes {

    static final String BASE = "/app/syfeventomate/roomPartner/";

    static void register(StubServer server) {
        server.route(BASE + "reviewInvitation.php", request -> review(server, request.param("eventID"), request.param("customerID"), false));
        server.route(BASE + "reviewInvitationT3.php", request -> review(server, request.param("eventID"), request.param("customerID"), true));
        server.route(BASE + "acceptDeclineRequest.php", request -> decide(server, request));
        server.route(BASE + "acceptDeclineRequestT3.php", request -> decide(server, request));
        server.route(BASE + "participants.php", request -> participants(server, request.param("eventID"), request.param("customerID")));
        server.route(BASE + "sendRequest.php", request -> send(server, request.param("eventID"), request.param("customerID"), request.param("requesteeID")));
    }

    private static JsonObject review(StubServer server, String eventID, String customerID, boolean teamOfThree) {
        List<JsonObject> incoming = requests(server, eventID, "to", customerID);
        List<JsonObject> sent = requests(server, eventID, "from", customerID);
        JsonArray room = room(server, eventID, customerID);
        JsonObject reply = new JsonObject();
        reply.addProperty("requestsCount", String.valueOf(incoming.size()));
        reply.addProperty("requesterCount", String.valueOf(sent.size()));
        JsonArray requesteeData = new JsonArray();
        for (JsonObject request : incoming) {
            JsonObject row = new JsonObject();
            String[] name = person(server, request.get("from").getAsString());
            row.addProperty("requesterID", request.get("from").getAsString());
            row.addProperty("firstName", name[0]);
            row.addProperty("lastName", name[1]);
            requesteeData.add(row);
        }
        reply.add("requesteeData", requesteeData);
        if (teamOfThree) {
            JsonArray requesterData = new JsonArray();
            for (JsonObject request : sent) {
                requesterData.add(message("Request sent to " + fullName(server, request.get("to").getAsString())));
            }
            reply.add("requesterData", requesterData);
            reply.addProperty("confirmed_status", String.valueOf(room == null ? 0 : room.size() - 1));
            if (room != null) {
                JsonArray roomDetails = new JsonArray();
                for (JsonElement member : room) {
                    if (!member.getAsString().equals(customerID)) {
                        roomDetails.add(message(fullName(server, member.getAsString())));
                    }
                }
                reply.add("roomDetails", roomDetails);
            }
            return reply;
        }
        // "0": no room yet, "1": a room held for the customer alone, "2": a room with a partner.
        reply.addProperty("status", String.valueOf(room == null ? 0 : room.size()));
        if (room != null && room.size() == teamSize(server, eventID)) {
            reply.addProperty("message", "Your room partner: " + others(server, room, customerID));
        } else if (!sent.isEmpty()) {
            reply.addProperty("message", "Your request to " + fullName(server, sent.get(0).get("to").getAsString()) + " is waiting for an answer");
        } else if (!incoming.isEmpty()) {
            reply.addProperty("message", "You have " + incoming.size() + " partner request(s)");
        } else {
            reply.addProperty("message", "No requests found. Choose a partner and send a request.");
        }
        return reply;
    }

    private static JsonObject decide(StubServer server, StubServer.Request params) {
        String eventID = params.param("eventID");
        String customerID = params.param("customerID");
        String requesterID = params.param("requestID");
        JsonObject request = null;
        for (JsonObject open : requests(server, eventID, "to", customerID)) {
            if (open.get("from").getAsString().equals(requesterID)) {
                request = open;
            }
        }
        if (request == null) {
            return AccountRoutes.status("false", "This request is no longer open");
        }
        String requesterName = fullName(server, requesterID);
        if (!params.param("decision").equals("1")) {
            request.addProperty("status", "declined");
            return AccountRoutes.status("true", "You declined the request from " + requesterName);
        }
        JsonArray mine = room(server, eventID, customerID);
        JsonArray theirs = room(server, eventID, requesterID);
        int size = (mine == null ? 1 : mine.size()) + (theirs == null ? 1 : theirs.size());
        if (size > teamSize(server, eventID)) {
            request.addProperty("status", "closed");
            return AccountRoutes.status("false", "The room would hold more than " + teamSize(server, eventID) + " people");
        }
        request.addProperty("status", "accepted");
        for (JsonObject reverse : requests(server, eventID, "from", customerID)) {
            if (reverse.get("to").getAsString().equals(requesterID)) {
                reverse.addProperty("status", "closed");
            }
        }
        JsonArray rooms = server.section("partners").getAsJsonArray("rooms");
        JsonArray room = mine != null ? mine : theirs;
        if (room == null) {
            JsonObject newRoom = new JsonObject();
            newRoom.addProperty("eventID", eventID);
            room = new JsonArray();
            newRoom.add("members", room);
            rooms.add(newRoom);
        } else if (mine != null && theirs != null) {
            room.addAll(theirs);
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getAsJsonObject().get("members") == theirs) {
                    rooms.remove(i);
                }
            }
        }
        for (String member : new String[]{customerID, requesterID}) {
            if (!room.contains(new JsonPrimitive(member))) {
                room.add(member);
            }
        }
        if (room.size() == teamSize(server, eventID)) {
            for (JsonElement member : room) {
                for (String side : new String[]{"from", "to"}) {
                    for (JsonObject open : requests(server, eventID, side, member.getAsString())) {
                        open.addProperty("status", "closed");
                    }
                }
            }
        }
        return AccountRoutes.status("true", "You accepted the request from " + requesterName + ". Your room: " + others(server, room, customerID));
    }

    private static JsonObject participants(StubServer server, String eventID, String customerID) {
        JsonArray list = new JsonArray();
        JsonArray mine = room(server, eventID, customerID);
        for (JsonElement id : event(server, eventID).getAsJsonArray("participants")) {
            JsonArray theirs = room(server, eventID, id.getAsString());
            boolean full = theirs != null && theirs.size() >= teamSize(server, eventID);
            if (!id.getAsString().equals(customerID) && !full && (mine == null || !mine.contains(id))) {
                String[] name = person(server, id.getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("customerID", id.getAsString());
                row.addProperty("firstName", name[0]);
                row.addProperty("lastName", name[1]);
                list.add(row);
            }
        }
        JsonObject reply = AccountRoutes.status("true", list.size() + " participants");
        reply.add("participants", list);
        return reply;
    }

    private static JsonObject send(StubServer server, String eventID, String customerID, String requesteeID) {
        JsonObject event = event(server, eventID);
        if (event == null || customerID.equals(requesteeID)
                || !event.getAsJsonArray("participants").contains(new JsonPrimitive(requesteeID))) {
            return AccountRoutes.status("false", "This person does not take part in the event");
        }
        for (JsonObject open : requests(server, eventID, "from", customerID)) {
            if (open.get("to").getAsString().equals(requesteeID)) {
                return AccountRoutes.status("false", "You have already sent a request to " + fullName(server, requesteeID));
            }
        }
        if (requests(server, eventID, "from", customerID).size() >= teamSize(server, eventID) - 1) {
            return AccountRoutes.status("false", "Your requests are waiting for an answer");
        }
        JsonArray mine = room(server, eventID, customerID);
        JsonArray theirs = room(server, eventID, requesteeID);
        if (mine != null && mine == theirs) {
            return AccountRoutes.status("false", fullName(server, requesteeID) + " is already in your room");
        }
        if ((mine != null && mine.size() >= teamSize(server, eventID)) || (theirs != null && theirs.size() >= teamSize(server, eventID))) {
            return AccountRoutes.status("false", "That room is already full");
        }
        JsonObject request = new JsonObject();
        request.addProperty("eventID", eventID);
        request.addProperty("from", customerID);
        request.addProperty("to", requesteeID);
        request.addProperty("status", "pending");
        server.section("partners").getAsJsonArray("requests").add(request);
        return AccountRoutes.status("true", "Your request was sent to " + fullName(server, requesteeID));
    }

    /** The open requests of the event whose side ("from" or "to") is the customer. */
    private static List<JsonObject> requests(StubServer server, String eventID, String side, String customerID) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.section("partners").getAsJsonArray("requests")) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("eventID").getAsString().equals(eventID) && request.get(side).getAsString().equals(customerID)
                    && request.get("status").getAsString().equals("pending")) {
                found.add(request);
            }
        }
        return found;
    }

    /** The members of the customer's room for the event, or null. */
    private static JsonArray room(StubServer server, String eventID, String customerID) {
        for (JsonElement element : server.section("partners").getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            if (room.get("eventID").getAsString().equals(eventID)
                    && room.getAsJsonArray("members").contains(new JsonPrimitive(customerID))) {
                return room.getAsJsonArray("members");
            }
        }
        return null;
    }

    private static JsonObject event(StubServer server, String eventID) {
        return server.section("partners").getAsJsonObject("events").getAsJsonObject(eventID);
    }

    private static int teamSize(StubServer server, String eventID) {
        return event(server, eventID).get("teamSize").getAsInt();
    }

    /** First and last name of a customer (AccountRoutes) or of another participant of the data file. */
    private static String[] person(StubServer server, String customerID) {
        JsonObject customer = AccountRoutes.customer(server, customerID);
        if (customer == null) {
            for (JsonElement element : server.section("partners").getAsJsonArray("people")) {
                if (element.getAsJsonObject().get("customerID").getAsString().equals(customerID)) {
                    customer = element.getAsJsonObject();
                }
            }
        }
        if (customer == null) {
            return new String[]{"Participant", customerID};
        }
        return new String[]{customer.get("firstName").getAsString(), customer.get("lastName").getAsString()};
    }

    private static String fullName(StubServer server, String customerID) {
        String[] name = person(server, customerID);
        return name[0] + " " + name[1];
    }

    private static String others(StubServer server, JsonArray room, String customerID) {
        StringBuilder names = new StringBuilder();
        for (JsonElement member : room) {
            if (!member.getAsString().equals(customerID)) {
                names.append(names.length() > 0 ? ", " : "").append(fullName(server, member.getAsString()));
            }
        }
        return names.toString();
    }

    private static JsonObject message(String text) {
        JsonObject row = new JsonObject();
        row.addProperty("message", text);
        return row;
    }
}
