package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback service (data file section "feedback"): the questionnaires of an event
 * (general, or one agenda session's), the answers it stores, the event's agenda and the
 * notifications sent to a customer (or to everyone).
 */
class FeedbackRoutes {

    static final String BASE = "/app/syfeventomate/feedback/";

    static void register(StubServer server) {
        server.route(BASE + "feedbackQuestions.php", request -> {
            JsonArray questions = questions(server, request.param("eventID"), request.param("agendaID"));
            if (questions.size() == 0) {
                return AccountRoutes.status("false", "No questions for this event");
            }
            JsonObject reply = AccountRoutes.status("true", "Questions");
            reply.add("questions", questions);
            return reply;
        });
        server.route(BASE + "submitFeedbackMCQ.php", request -> {
            JsonArray questions = questions(server, request.param("eventID"), request.param("agendaID"));
            List<String> questionIDs = new ArrayList<>();
            for (JsonElement question : questions) {
                questionIDs.add(question.getAsJsonObject().get("questionID").getAsString());
            }
            JsonArray answers = JsonParser.parseString(request.param("answers")).getAsJsonArray();
            if (answers.size() == 0) {
                return AccountRoutes.status("false", "Please answer at least one question");
            }
            for (JsonElement answer : answers) {
                if (!questionIDs.contains(answer.getAsJsonObject().get("questionID").getAsString())) {
                    return AccountRoutes.status("false", "These questions are not part of this feedback");
                }
            }
            JsonArray stored = server.section("feedback").getAsJsonArray("answers");
            for (JsonElement element : answers) {
                JsonObject answer = element.getAsJsonObject();
                // A customer's new answer to a question replaces the earlier one.
                for (int i = stored.size() - 1; i >= 0; i--) {
                    JsonObject old = stored.get(i).getAsJsonObject();
                    if (old.get("customerID").getAsString().equals(request.param("customerID"))
                            && old.get("questionID").equals(answer.get("questionID"))) {
                        stored.remove(i);
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("customerID", request.param("customerID"));
                row.addProperty("questionID", answer.get("questionID").getAsString());
                row.addProperty("answer", answer.get("answer").getAsString());
                stored.add(row);
            }
            return AccountRoutes.status("true", "Thank you for your feedback");
        });
        server.route(BASE + "agenda.php", request -> {
            JsonArray agenda = new JsonArray();
            for (JsonElement session : server.section("feedback").getAsJsonArray("agenda")) {
                if (session.getAsJsonObject().get("eventID").getAsString().equals(request.param("eventID"))) {
                    agenda.add(session);
                }
            }
            if (agenda.size() == 0) {
                return AccountRoutes.status("false", "No sessions for this event");
            }
            JsonObject reply = AccountRoutes.status("true", "Agenda");
            reply.add("agenda", agenda);
            return reply;
        });
        server.route(BASE + "notifications.php", request -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement element : server.section("feedback").getAsJsonArray("notifications")) {
                String to = element.getAsJsonObject().get("customerID").getAsString();
                if (to.isEmpty() || to.equals(request.param("customerID"))) {
                    mine.add(element.getAsJsonObject());
                }
            }
            if (mine.isEmpty()) {
                return AccountRoutes.status("false", "No notifications yet");
            }
            // Newest day first; one day's notifications stay together.
            mine.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
            JsonArray notifications = new JsonArray();
            for (JsonObject notification : mine) {
                JsonObject row = new JsonObject();
                row.add("time", notification.get("time"));
                row.add("message", notification.get("message"));
                notifications.add(row);
            }
            JsonObject reply = AccountRoutes.status("true", "Notifications");
            reply.add("notifications", notifications);
            return reply;
        });
    }

    /** The questions of the event's general questionnaire (no agendaID) or of one session. */
    private static JsonArray questions(StubServer server, String eventID, String agendaID) {
        JsonArray questions = new JsonArray();
        for (JsonElement element : server.section("feedback").getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (question.get("eventID").getAsString().equals(eventID)
                    && question.get("agendaID").getAsString().equals(agendaID)) {
                questions.add(question);
            }
        }
        return questions;
    }
}
