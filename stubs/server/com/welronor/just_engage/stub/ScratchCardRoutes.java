package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the scratch card service. A department's event holds a series of cards (data file
 * section "scratchCards.series", each card a win or a loss); each customer is dealt the next card of
 * the series once and gets that same card again later. A scanned QR code (param qrCode) gets the card
 * the data file names for that code, or a refusal when the code is unknown for the event. The two
 * pictures of a card (the prize and its coating) are solid placeholders drawn here.
 */
class ScratchCardRoutes {

    static final String BASE = "/app/syfeventomate/scratchCards/";
    static final String PICTURE_URL = ImageFeedRoutes.HOST + BASE + "cardPicture.php?colour=";

    static void register(StubServer server) {
        server.route(BASE + "scratchCard.php", request -> {
            JsonObject section = server.section("scratchCards");
            String departmentID = request.param("departmentID");
            String eventID = request.param("eventID");
            if (request.params.containsKey("qrCode")) {
                JsonElement code = section.getAsJsonObject("qrCodes").get(request.param("qrCode"));
                if (code == null || !belongsTo(code.getAsJsonObject(), departmentID, eventID)) {
                    return AccountRoutes.status("false", "This QR code is not valid for this event");
                }
                return card(code.getAsJsonObject(), code.getAsJsonObject());
            }
            for (JsonElement element : section.getAsJsonArray("series")) {
                JsonObject series = element.getAsJsonObject();
                if (belongsTo(series, departmentID, eventID)) {
                    return card(series, deal(series, request.param("customerID")));
                }
            }
            return AccountRoutes.status("false", "There is no scratch card for this event");
        });
        server.route(BASE + "cardPicture.php", request -> StubServer.png("#" + request.param("colour"), 300, 300));
    }

    private static boolean belongsTo(JsonObject item, String departmentID, String eventID) {
        return item.get("departmentID").getAsString().equals(departmentID)
                && item.get("eventID").getAsString().equals(eventID);
    }

    /** The customer's card of the series: the one dealt before, or else the next one in turn. */
    private static JsonObject deal(JsonObject series, String customerID) {
        JsonObject dealt = series.getAsJsonObject("dealt");
        JsonArray cards = series.getAsJsonArray("cards");
        if (!dealt.has(customerID)) {
            dealt.addProperty(customerID, dealt.size() % cards.size());
        }
        return cards.get(dealt.get(customerID).getAsInt()).getAsJsonObject();
    }

    private static JsonObject card(JsonObject series, JsonObject card) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result_status", card.get("result_status").getAsString());
        reply.addProperty("cardSeries", series.get("cardSeries").getAsString());
        reply.addProperty("instructions", series.get("instructions").getAsString());
        JsonObject pictures = new JsonObject();
        pictures.addProperty("imageURL", PICTURE_URL + card.get("prize").getAsString().substring(1));
        pictures.addProperty("scratchCard", PICTURE_URL + series.get("coating").getAsString().substring(1));
        JsonArray result = new JsonArray();
        result.add(pictures);
        reply.add("result", result);
        return reply;
    }
}
