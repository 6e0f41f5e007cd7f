package com.welronor.just_engage.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which cannot be had here. It answers the app's endpoints from a
 * state it keeps while it runs, seeded from the plain data file stubs/server/data.json (or the file
 * named by the system property stub.data). The app reaches it through the JVM proxy setting
 * (http.proxyHost/http.proxyPort), so every request carries the app's own absolute URL and is
 * routed by its path, whatever host the URL names. Each feature's endpoints live in a *Routes class.
 */
public class StubServer {

    /** One request: its form (or query) parameters. */
    public static class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** Answers a request: a JsonElement or String is sent as JSON, a byte[] as a PNG picture. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private JsonObject data;

    public StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        AccountRoutes.register(this);
        FacilityRoutes.register(this);
        ImageFeedRoutes.register(this);
        MessageFeedRoutes.register(this);
        DeskRoutes.register(this);
        ScratchCardRoutes.register(this);
        PartnerRoutes.register(this);
        LeaderboardRoutes.register(this);
        FeedbackRoutes.register(this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Server stand-in listening on 127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy setting at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Forgets everything stored since the start and reads the data file again. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The state of one feature, as seeded from the data file's section of that name. */
    public synchronized JsonObject section(String name) {
        return data.getAsJsonObject(name);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A solid picture of one colour, for the photos and cards the server hands out. */
    public static byte[] png(String hexColour, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(hexColour).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        int status = 200;
        byte[] reply;
        String replyType = "application/json; charset=utf-8";
        try {
            Object answer = route == null ? null : answer(route, new Request(params));
            if (answer == null) {
                status = 404;
                reply = ("{\"error\":\"no such endpoint: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                reply = (byte[]) answer;
                replyType = "image/png";
            } else {
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", replyType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized Object answer(Route route, Request request) throws Exception {
        Object answer = route.answer(request);
        return answer instanceof JsonElement ? answer.toString() : answer;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }
}
