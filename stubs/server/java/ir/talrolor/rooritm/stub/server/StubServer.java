// STAND-IN for the Rooritm app's server: NOT the real server. A small HTTP server on localhost that answers
// the app's Retrofit interfaces (data/remote/api) under http://localhost:<port>/api/v1/ with the app's own
// envelope {"data", "meta", "errors"} and model shapes, working on in-memory state seeded from
// stub-server-seed.json (on the classpath). Sign-in codes go to stdout ("[stub-server] code for <phone>: <code>"),
// payments never complete on their own (GET /gateway/<transaction_id> always says "not paid"; only a test's
// markPaid() does), and setMaintenance(true) or -Dstub.server.maintenance=true makes every call answer 503.
// It also serves the media of the urls it hands out, the live TV stream and the radio's audio (Media: silent
// streams) and, on <port>+1, the radio's live updates over the Pusher protocol (PusherSocket).
// Start: StubServer.start(port) in-process, or `java ... ir.talrolor.rooritm.stub.server.StubServer [port]`
// (default 8765). -Dstub.server.verbose=true logs each request.
package ir.talrolor.rooritm.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import ir.talrolor.rooritm.stub.server.Http.ApiError;
import ir.talrolor.rooritm.stub.server.Http.Reply;
import ir.talrolor.rooritm.stub.server.Http.Req;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    static final String PREFIX = "/api/v1/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static volatile boolean maintenance = Boolean.getBoolean("stub.server.maintenance");
    private static volatile StubServer current;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Radio radio;
    private final PusherSocket pusher;
    private final Api api;
    private final boolean verbose = Boolean.getBoolean("stub.server.verbose");

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://localhost:" + http.getAddress().getPort() + "/");
        radio = new Radio(store);
        pusher = new PusherSocket(radio, port == 0 ? 0 : port + 1);
        api = new Api(store, radio);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a stand-in on the port (0 = any free port) and makes it the one the static test hooks act on. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        s.pusher.start();
        current = s;
        System.out.println("[stub-server] stand-in for the app's server on " + s.baseUrl());
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        radio.stop();
        try { pusher.close(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (current == this) current = null;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The app's base URL for this stand-in: http://localhost:<port>/api/v1/ */
    public String baseUrl() { return store.base + PREFIX.substring(1); }

    public Radio radio() { return radio; }

    public static void setMaintenance(boolean on) { maintenance = on; }

    /** The last sign-in code handed out for the phone (as written to the log), or null. Tests only. */
    public static String lastCode(String phone) {
        StubServer s = running();
        synchronized (s.store) { return s.store.lastCodes.get(Store.normalizePhone(phone)); }
    }

    /** Sets the app versions GET settings' android release asks for (min_ver, max_ver), as a new release would. Tests only. */
    public static void setAndroidRelease(int minVer, int maxVer) {
        StubServer s = running();
        synchronized (s.store) {
            JsonObject android = s.store.seed.getAsJsonObject("settings").getAsJsonObject("releases").getAsJsonObject("android");
            android.addProperty("min_ver", minVer);
            android.addProperty("max_ver", maxVer);
        }
    }

    /** Marks a transaction paid, as a bank would. Only a test may call this. False if unknown or paid. */
    public static boolean markPaid(String transactionId) {
        StubServer s = running();
        synchronized (s.store) { return s.store.markPaid(transactionId); }
    }

    private static StubServer running() {
        StubServer s = current;
        if (s == null) throw new IllegalStateException("no stub server is running");
        return s;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (path.equals("/media/radio.aac") && !maintenance) {
            ex.getResponseHeaders().set("Content-Type", "audio/aac");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) { Media.radio(os); } catch (IOException hungUp) { ex.close(); }
            return;
        }
        if (path.startsWith("/media/") && !maintenance) {
            byte[] media;
            synchronized (store) { media = Media.get(store, path.substring("/media/".length())); }
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "audio/aac");
            ex.sendResponseHeaders(media == null ? 404 : 200, media == null ? -1 : media.length);
            if (media != null) try (OutputStream os = ex.getResponseBody()) { os.write(media); }
            ex.close();
            return;
        }
        int status = 200;
        String type = "application/json; charset=utf-8", out;
        try {
            if (maintenance) throw new ApiError(503, "The service is under maintenance. Please try again later.");
            if (path.startsWith("/gateway/")) {
                type = "text/html; charset=utf-8";
                out = gatewayPage(path.substring("/gateway/".length()));
            } else if (!path.startsWith(PREFIX)) {
                throw new ApiError(404, "Not found: " + path);
            } else {
                Req r = new Req(ex.getRequestMethod(), path.substring(PREFIX.length()), ex.getRequestURI().getRawQuery(),
                        body(ex), ex.getRequestHeaders().getFirst("Authorization"));
                Reply reply;
                synchronized (store) { reply = api.handle(r); }
                out = GSON.toJson(Store.obj("data", reply.data, "meta", reply.meta, "errors", new JsonArray()));
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error("Server error: " + e);
        }
        if (verbose) System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String text = in.hasNext() ? in.next().trim() : "";
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new ApiError(400, "The request body must be a JSON object.");
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiError(400, "The request body is not valid JSON.");
        }
    }

    /** The app's error body: {"data":null,"meta":null,"errors":[{"messages":[{"message":...}]}]}. */
    static String error(String message) {
        JsonArray messages = new JsonArray(), errors = new JsonArray();
        messages.add(Store.obj("message", message));
        errors.add(Store.obj("messages", messages));
        return GSON.toJson(Store.obj("data", JsonNull.INSTANCE, "meta", JsonNull.INSTANCE, "errors", errors));
    }

    /** The bank page of payments/pay: the stand-in's billing never completes a payment by itself. */
    private String gatewayPage(String transactionId) {
        String safe = transactionId.replaceAll("[^A-Za-z0-9-]", "");
        synchronized (store) {
            if (!store.byTransaction.containsKey(safe)) throw new ApiError(404, "Unknown transaction " + safe);
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body><h1>Payment "
                    + safe + "</h1><p id=\"status\">not paid</p><p>Gateway of the Rooritm server stand-in: "
                    + "payments are not completed here.</p></body></html>";
        }
    }
}
