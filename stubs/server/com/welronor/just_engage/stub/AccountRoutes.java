package com.welronor.just_engage.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the sign-up and sign-in service: it accepts only the OTP named in the data file,
 * keeps the customers it registers and finds them again by mobile number. It also hands out the
 * contacts, the chapters of a country, the departments of a customer's chapter and the modules of
 * a department, each card a picture of its own colour with its name on it.
 */
class AccountRoutes {

    static final String BASE = "/app/syfeventomate/registration/";
    static final String HOME = "/app/syfeventomate/home/";
    private static final String PICTURE = ImageFeedRoutes.HOST + HOME + "picture.php?colour=";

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
        server.route(HOME + "contactUs.php", request ->
                list(server.section("accounts").getAsJsonArray("contacts"), "No contacts yet"));
        server.route(HOME + "chapters.php", request -> {
            JsonArray chapters = new JsonArray();
            for (JsonElement chapter : server.section("accounts").getAsJsonArray("chapters")) {
                if (chapter.getAsJsonObject().get("country").getAsString().equalsIgnoreCase(request.param("country"))) {
                    chapters.add(card(chapter.getAsJsonObject()));
                }
            }
            return list(chapters, "No chapters for " + request.param("country") + " yet");
        });
        server.route(HOME + "departments.php", request -> {
            if (customer(server, request.param("customerID")) == null) {
                return list(new JsonArray(), "Please register first");
            }
            JsonArray departments = new JsonArray();
            for (JsonElement element : server.section("accounts").getAsJsonArray("departments")) {
                JsonObject department = element.getAsJsonObject();
                if (!department.has("chapters") || department.getAsJsonArray("chapters").contains(new JsonPrimitive(request.param("chapter")))) {
                    departments.add(card(department));
                }
            }
            return list(departments, "No departments for " + request.param("chapter") + " yet");
        });
        server.route(HOME + "subDepartments.php", request -> {
            String departmentID = request.param("departmentID");
            JsonArray modules = server.section("accounts").getAsJsonObject("modules").getAsJsonArray(departmentID);
            JsonArray cards = new JsonArray();
            for (JsonElement module : modules == null ? new JsonArray() : modules) {
                JsonObject card = card(module.getAsJsonObject());
                card.addProperty("departmentID", departmentID);
                cards.add(card);
            }
            JsonObject reply = list(cards, "Nothing here yet");
            reply.addProperty("departmentName", departmentName(server, departmentID));
            return reply;
        });
        server.route(HOME + "picture.php", request -> cardPicture(request.param("colour"), request.param("text")));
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

    /** The rows under "resultStatus" when there are any, otherwise the message in their place. */
    private static JsonObject list(JsonArray rows, String emptyMessage) {
        JsonObject reply = new JsonObject();
        reply.addProperty("reportStatus", rows.size() > 0 ? "true" : "false");
        if (rows.size() > 0) {
            reply.add("resultStatus", rows);
        } else {
            reply.addProperty("resultStatus", emptyMessage);
        }
        return reply;
    }

    private static JsonObject card(JsonObject row) {
        JsonObject card = row.deepCopy();
        card.addProperty("image", PICTURE + row.get("colour").getAsString() + "&text="
                + URLEncoder.encode(row.get("departmentName").getAsString(), StandardCharsets.UTF_8));
        return card;
    }

    /** A card picture of one colour with its name written on it (plain, if no font can be had). */
    private static byte[] cardPicture(String colour, String text) throws IOException {
        BufferedImage image = new BufferedImage(450, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        Color background = Color.decode("#" + colour);
        graphics.setColor(background);
        graphics.fillRect(0, 0, 450, 400);
        try {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
            graphics.setFont(graphics.getFont().deriveFont(Math.min(36f, 36f * 420 / graphics.getFontMetrics().stringWidth(text))));
            boolean light = background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114 > 160_000;
            graphics.setColor(light ? Color.BLACK : Color.WHITE);
            graphics.drawString(text, (450 - graphics.getFontMetrics().stringWidth(text)) / 2, 212);
        } catch (Exception | Error e) {
            System.err.println("card picture without its name: " + e);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A home department's name, or that of the module whose event holds these sub-modules. */
    private static String departmentName(StubServer server, String departmentID) {
        JsonObject accounts = server.section("accounts");
        for (JsonElement department : accounts.getAsJsonArray("departments")) {
            if (department.getAsJsonObject().get("departmentID").getAsString().equals(departmentID)) {
                return department.getAsJsonObject().get("departmentName").getAsString();
            }
        }
        for (String key : accounts.getAsJsonObject("modules").keySet()) {
            for (JsonElement module : accounts.getAsJsonObject("modules").getAsJsonArray(key)) {
                if (module.getAsJsonObject().get("eventID").getAsString().equals(departmentID)) {
                    return module.getAsJsonObject().get("departmentName").getAsString();
                }
            }
        }
        return "";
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
