package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the sign-up and sign-in service: it accepts only the OTP named in the data file,
 * keeps the customers it registers and finds them again by mobile number.
 */
class AccountRoutes {

    static final String BASE = "/app/syfeventomate/registration/";

    static void register(StubServer server) {
        server.route(BASE + "otpVerification.php", request -> {
            JsonObject accounts = server.section("accounts");
            if (!request.param("generatedOTP").equals(accounts.get("otp").getAsString())) {
                return status("false", "Invalid OTP");
            }
            if (byMobile(server, request.param("mobileNumber")) != null) {
                return status("false", "This mobile number is already registered");
            }
            JsonObject customer = new JsonObject();
            int id = accounts.get("nextCustomerID").getAsInt();
            accounts.addProperty("nextCustomerID", id + 1);
            customer.addProperty("customerID", String.valueOf(id));
            for (String key : new String[]{"firstName", "lastName", "mobileNumber", "portfolioID", "employeeID", "country"}) {
                customer.addProperty(key, request.param(key));
            }
            accounts.getAsJsonArray("customers").add(customer);
            return signedIn(customer, "Registration successful");
        });
        server.route(BASE + "otpVerificationLogin.php", request -> {
            if (!request.param("generatedOTP").equals(server.section("accounts").get("otp").getAsString())) {
                return status("false", "Invalid OTP");
            }
            JsonObject customer = byMobile(server, request.param("mobileNumber"));
            if (customer == null) {
                return status("false", "This mobile number is not registered");
            }
            return signedIn(customer, "Welcome back " + name(customer));
        });
    }

    static JsonObject status(String result, String report) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result_status", result);
        reply.addProperty("report_status", report);
        return reply;
    }

    private static JsonObject signedIn(JsonObject customer, String report) {
        JsonObject reply = status("true", report);
        reply.addProperty("customerID", customer.get("customerID").getAsString());
        reply.addProperty("name", name(customer));
        return reply;
    }

    static JsonObject byMobile(StubServer server, String mobileNumber) {
        return find(server, "mobileNumber", mobileNumber);
    }

    /** The customer with this ID, or null. */
    static JsonObject customer(StubServer server, String customerID) {
        return find(server, "customerID", customerID);
    }

    static String name(JsonObject customer) {
        return (customer.get("firstName").getAsString() + " " + customer.get("lastName").getAsString()).trim();
    }

    private static JsonObject find(StubServer server, String key, String value) {
        JsonArray customers = server.section("accounts").getAsJsonArray("customers");
        for (JsonElement element : customers) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get(key).getAsString().equals(value)) {
                return customer;
            }
        }
        return null;
    }
}
