/*
 * Stand-in for the app's backend (a game's server that commands the machines): it can't be had here, so this
 * plain server answers the app's API on 127.0.0.1 from an in-memory state seeded from seed.json. Each request is
 * POST <path> with the Gson JSON of HttpParam and the common headers; each answer is the HttpResult envelope.
 */
package wawaji.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One API path: returns the envelope's data, or throws a Reply for an error answer. */
    public interface Endpoint {
        Object answer(Call call);
    }

    /** The common parameters the app's HttpHelper sends as headers and signs. */
    private static final String[] COMMON = {"apiversion", "appversion", "channel", "devid", "devname", "devsystem",
            "devtime", "language", "lat", "lng", "nettype", "platform", "reqid", "token"};

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer shared;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    public final Store store;
    /** The game socket rooms (machines, PK halls) on further local ports. */
    public final GameSocket socket;
    /** The same API over TLS, when a run asks for it (HomeEndpoints: the update check's fixed https host). */
    public HttpServer tls;
    final GameEndpoints game;
    /** The PK contests' state (sign-ups, matches, results). */
    public final PkEndpoints pk;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        socket = new GameSocket(store);
        new AccountEndpoints(this);
        http.createContext("/page/", new WebEndpoints(this));
        new PayEndpoints(this);
        new RecordEndpoints(this);
        new ProfileEndpoints(this);
        game = new GameEndpoints(this);
        pk = new PkEndpoints(this);
        new HomeEndpoints(this);
        new PrizeEndpoints(this);
        http.createContext("/", this::handle);
        http.createContext("/image/", this::image);
        http.createContext("/cos/", this::cos);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        log("API on " + url());
    }

    /** The server of this JVM, started on the first call (port: system property wawaji.server.port, else any). */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer(Integer.getInteger("wawaji.server.port", 0));
        }
        return shared;
    }

    public String url() {
        return store.host;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** What another path answers to this call: for paths that answer the same data. */
    public Object answer(String path, Call call) {
        return endpoints.get(path).answer(call);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        int status = 200;
        Endpoint endpoint = endpoints.get(path);
        try {
            if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
                status = 404;
                throw new Reply(404, "unknown path: " + exchange.getRequestMethod() + " /" + path);
            }
            if (!signOf(exchange, body).equalsIgnoreCase(String.valueOf(exchange.getRequestHeaders().getFirst("sign")))) {
                throw new Reply(-1, "签名错误");
            }
            JsonElement params = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body);
            String token = exchange.getRequestHeaders().getFirst("token");
            Call call = new Call(this, params.getAsJsonObject(), token);
            synchronized (store) {
                User caller = store.byToken.get(token);
                JsonObject before = caller == null ? null : state(caller);
                answer.add("data", GSON.toJsonTree(endpoint.answer(call)));
                if (caller != null) {
                    answer.add("event", event(before, state(caller)));
                }
            }
            answer.addProperty("errcode", 0);
            answer.addProperty("errmsg", "");
            answer.addProperty("token", call.answerToken);
        } catch (Reply reply) {
            answer.addProperty("errcode", reply.code);
            answer.addProperty("errmsg", reply.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("errcode", -1);
            answer.addProperty("errmsg", "参数错误: " + e);
        }
        log("POST /" + path + " " + body + " -> " + answer.get("errcode") + " " + answer.get("errmsg"));
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** What the envelope's event (HttpEvent) compares of the caller: the coins and the stat block's counts. */
    private JsonObject state(User caller) {
        JsonObject state = new JsonObject();
        state.addProperty("coins", caller.coins);
        state.add("stat", ProfileEndpoints.counts(store, caller, new JsonObject()));
        return state;
    }

    /** accountChange 1 where the call changed the caller's coins, statChange 1 where it changed the stat counts. */
    private static JsonObject event(JsonObject before, JsonObject after) {
        JsonObject event = new JsonObject();
        event.addProperty("accountChange", before.get("coins").equals(after.get("coins")) ? 0 : 1);
        event.addProperty("statChange", before.get("stat").equals(after.get("stat")) ? 0 : 1);
        return event;
    }

    /** GET /cos/<key>: a file uploaded through the COS stand-in, from its folder (wawaji.cos.dir, same default). */
    private void cos(HttpExchange exchange) throws IOException {
        Path file = Paths.get(System.getProperty("wawaji.cos.dir", new File(System.getProperty("java.io.tmpdir"), "cos")
                .getPath()), exchange.getRequestURI().getPath().substring("/cos/".length()));
        boolean found = "GET".equals(exchange.getRequestMethod()) && Files.isRegularFile(file);
        byte[] out = found ? Files.readAllBytes(file) : new byte[0];
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (found ? 200 : 404));
        exchange.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET /image/<rrggbb>.png: a plain placeholder picture of one colour (share cards, invite posters). */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (name.matches("[0-9a-fA-F]{6}\\.png")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, Integer.parseInt(name.substring(0, 6), 16));
            }
            javax.imageio.ImageIO.write(image, "png", png);
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(png.size() > 0 ? 200 : 404, png.size() > 0 ? png.size() : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(png.toByteArray());
        }
    }

    /** The app's sign: md5 of the sorted common headers as a query string, the request key and the body. */
    private static String signOf(HttpExchange exchange, String body) {
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : COMMON) {
            String value = exchange.getRequestHeaders().getFirst(name);
            params.put(name, value == null ? "" : value);
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(query + System.getProperty("wawaji.appRequestKey", "") + body);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server alone: port from the first argument, else wawaji.server.port, else 8080. */
    public static void main(String[] args) throws Exception {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("wawaji.server.port", 8080));
        Thread.currentThread().join();
    }
}
