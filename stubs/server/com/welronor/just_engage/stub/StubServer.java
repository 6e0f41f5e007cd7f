package com.welronor.just_engage.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server, which cannot be had here. It answers the app's endpoints from a
 * state it keeps while it runs, seeded from the plain data file stubs/server/data.json (or the file
 * named by the system property stub.data). The app reaches it through the JVM proxy settings: its
 * HTTPS requests ask a small tunnel (https.proxyHost/https.proxyPort) to CONNECT, and the tunnel
 * hands them to an HTTPS server whose certificate, made with the JDK's keytool at start, names the
 * app's hosts and is the JVM's trust store. Every request is routed by its path, whatever host the
 * URL names. Each feature's endpoints live in a *Routes class.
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

    /** The hosts the app's URLs name; the stand-in's certificate is made out to them. */
    private static final String HOSTS = "ip:203.0.113.10,ip:203.0.113.47,dns:www.eventapp.example,"
            + "dns:www.app-server.example,dns:quiz.example";
    private static final String KEYSTORE_PASSWORD = "stand-in";

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final Path keystore;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> down = new HashSet<>();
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
        keystore = Paths.get(System.getProperty("stub.keystore", "target/stub-server.p12"));
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        tunnel = new ServerSocket(0, 50, https.getAddress().getAddress());
        Thread accepter = new Thread(this::acceptTunnels, "stub-tunnel");
        accepter.setDaemon(true);
        accepter.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Server stand-in listening on 127.0.0.1:" + server.port()
                + ", HTTPS tunnel on 127.0.0.1:" + server.tunnel.getLocalPort()
                + ", certificate in " + server.keystore);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's proxy settings at this server and makes it trust the server's certificate. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keystore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * A self-signed certificate for the app's hosts, made with keytool unless the keystore file is
     * there already, so that every stand-in started in this JVM has the certificate it trusts.
     */
    private SSLContext sslContext() throws IOException {
        try {
            if (!Files.exists(keystore)) {
                Files.createDirectories(keystore.toAbsolutePath().getParent());
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=Server stand-in", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                        "-keystore", keystore.toString(), "-storepass", KEYSTORE_PASSWORD)
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make the stand-in's certificate");
                }
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) {
                store.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT with "established" and then passes the bytes on to the HTTPS server. */
    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> connect(client), "stub-tunnel-connection").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (Socket app = client; Socket server = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
            InputStream fromClient = app.getInputStream();
            int ends = 0;
            while (ends < 4) {
                int b = fromClient.read();
                if (b < 0) {
                    return;
                }
                ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> pipe(server, app), "stub-tunnel-back");
            back.start();
            pipe(app, server);
            back.join();
        } catch (IOException | InterruptedException ignored) {
            // The app closed the connection.
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // Either side closed the connection.
        }
    }

    /** Forgets everything stored since the start and reads the data file again. */
    public synchronized void reset() throws IOException {
        down.clear();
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

    /** Until the next reset the path answers 503, as it would while the server is down. */
    public synchronized void down(String path) {
        down.add(path);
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
            boolean isDown = isDown(path);
            Object answer = route == null || isDown ? null : answer(route, new Request(params));
            if (isDown) {
                status = 503;
                reply = "{\"error\":\"the server is down\"}".getBytes(StandardCharsets.UTF_8);
            } else if (answer == null) {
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

    private synchronized boolean isDown(String path) {
        return down.contains(path);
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
