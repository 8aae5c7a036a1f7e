/*
 * Stand-in for the app's own backend (feeds, likes, search, topics, magic and text-picture
 * templates, coin tasks, scratch cards, profile, posts, uploads, event reports, ad configs).
 * A JDK HTTP server on 127.0.0.1 that keeps its data in memory, loaded from seed.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every answer is a JSON object {ret, code, msg, message, data} (the app's fetchers read one or
 * another of these four names); ret and code are 0 and msg and message "success" on success.
 * A refused request answers HTTP 200 with a non-zero ret/code and the reason in msg/message.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    interface Route {
        JsonObject handle(Req req) throws ApiError;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(int port, String seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(seed);
        FeedApi.register(this);
        CoinApi.register(this);
        AdApi.register(this);
        UserApi.register(this);
        MessageApi.register(this);
        ConfigApi.register(this);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        String path = System.getProperty("stub.seed");
        String seed;
        if (path != null && !path.isEmpty()) {
            seed = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
                if (in == null) {
                    throw new IOException("stubserver/seed.json is not on the class path");
                }
                seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        StubServer server = new StubServer(port, seed);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Event reports received so far (app analytics posts and ad show/click pings), oldest first. */
    public List<JsonObject> events() {
        synchronized (store) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject e : store.events) {
                copy.add(e.deepCopy());
            }
            return copy;
        }
    }

    /** The remote settings it answers (the seed's app_config), live: a change shows in the next answer. */
    public JsonObject settings() {
        return store.seed.getAsJsonObject("app_config");
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            String path = req.path;
            if (path.startsWith("/media/")) {
                UserApi.media(store, req, ex);
                return;
            }
            if (path.startsWith(WebApi.PREFIX)) {
                WebApi.page(this, req, ex);
                return;
            }
            if (path.startsWith("/upload/") && "GET".equals(req.method)) {
                byte[] data;
                synchronized (store) {
                    data = store.uploads.get(path.substring("/upload/".length()));
                }
                sendBytes(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            Route route = routes.get(path);
            if (route == null && path.startsWith("/upload/")) {
                route = r -> UserApi.upload(store, r);
            }
            if (route == null && path.startsWith(CoinApi.TASK_PREFIX)) {
                route = r -> CoinApi.task(store, r);
            }
            if (route == null) {
                sendJson(ex, 404, error(404, "no such path: " + path, null));
                return;
            }
            JsonObject answer;
            try {
                synchronized (store) {
                    answer = route.handle(req);
                }
            } catch (ApiError e) {
                answer = error(e.ret, e.getMessage(), e.data);
            }
            sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    /** The success envelope; callers may add more top-level fields. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    static JsonObject error(int ret, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("code", ret);
        o.addProperty("msg", message);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        String text = GSON.toJson(body).replace("{base}", baseUrl);
        sendBytes(ex, status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void sendBytes(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A refused request: answered with HTTP 200 and this ret/code and message. */
    static final class ApiError extends Exception {
        final int ret;
        final JsonElement data;

        ApiError(int ret, String message) {
            this(ret, message, null);
        }

        ApiError(int ret, String message, JsonElement data) {
            super(message);
            this.ret = ret;
            this.data = data;
        }
    }

    /** java -cp <classes> stubserver.StubServer (port from -Dstub.port, default 18080). */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("stub.port", DEFAULT_PORT);
        StubServer server = start(port);
        System.out.println("stub server listening on " + server.baseUrl());
    }
}
