package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the leaderboard service: from the points each customer earned in each department
 * of an event (data file section "leaderboard"), it ranks the customers and the departments by
 * their totals and lists where the requesting customer's points came from.
 */
class LeaderboardRoutes {

    static void register(StubServer server) {
        server.route("/app/syfeventomate/leaderboard/teamLeaderboard.php", request -> {
            JsonObject section = server.section("leaderboard");
            JsonObject departments = section.getAsJsonObject("departments");
            String eventID = request.param("eventID");
            String customerID = request.param("customerID");

            Map<String, Integer> byCustomer = new LinkedHashMap<>();
            Map<String, Integer> byDepartment = new LinkedHashMap<>();
            JsonArray activities = new JsonArray();
            int myPoints = 0;
            for (JsonElement element : section.getAsJsonArray("points")) {
                JsonObject entry = element.getAsJsonObject();
                if (!entry.get("eventID").getAsString().equals(eventID)) {
                    continue;
                }
                int points = entry.get("points").getAsInt();
                String customer = entry.get("customerID").getAsString();
                String department = entry.get("departmentID").getAsString();
                byCustomer.merge(customer, points, Integer::sum);
                byDepartment.merge(department, points, Integer::sum);
                if (customer.equals(customerID)) {
                    myPoints += points;
                    JsonObject activity = new JsonObject();
                    activity.addProperty("createdDate", entry.get("createdDate").getAsString());
                    activity.addProperty("departmentName", departments.get(department).getAsString());
                    activity.addProperty("points", String.valueOf(points));
                    activities.add(activity);
                }
            }
            if (byCustomer.isEmpty()) {
                return AccountRoutes.status("false", "No points for this event yet");
            }

            JsonArray leaderboard = new JsonArray();
            for (String customerKey : ranked(byCustomer)) {
                JsonObject customer = AccountRoutes.customer(server, customerKey);
                if (customer == null) {
                    continue;
                }
                JsonElement portfolio = section.getAsJsonObject("portfolios").get(customer.get("portfolioID").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("firstName", customer.get("firstName").getAsString());
                row.addProperty("lastName", customer.get("lastName").getAsString());
                row.addProperty("totalPoints", String.valueOf(byCustomer.get(customerKey)));
                row.addProperty("portfolioName", portfolio == null ? "" : portfolio.getAsString());
                leaderboard.add(row);
            }

            JsonArray portfolioData = new JsonArray();
            for (String department : ranked(byDepartment)) {
                JsonObject row = new JsonObject();
                row.addProperty("departmentName", departments.get(department).getAsString());
                row.addProperty("totalPoints", String.valueOf(byDepartment.get(department)));
                portfolioData.add(row);
            }

            JsonObject reply = AccountRoutes.status("true", "Leaderboard");
            reply.add("leaderboard", leaderboard);
            JsonObject me = AccountRoutes.customer(server, customerID);
            if (me != null) {
                JsonObject mydata = new JsonObject();
                mydata.addProperty("firstName", me.get("firstName").getAsString());
                mydata.addProperty("points", String.valueOf(myPoints));
                reply.add("mydata", mydata);
            }
            reply.add("activities", activities);
            reply.add("portfolioData", portfolioData);
            return reply;
        });
    }

    /** The keys, highest total first. */
    private static List<String> ranked(Map<String, Integer> totals) {
        List<String> keys = new ArrayList<>(totals.keySet());
        keys.sort((a, b) -> totals.get(b) - totals.get(a));
        return keys;
    }
}
