/*
 * Part of the stand-in backend (see StubServer): one HTTP request with its parameters, read from
 * the query string, a JSON body or a form body, in that order.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final byte[] body;
    final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<>();
    private JsonObject json;

    Req(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                json = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                json = null;
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty() && !params.containsKey(key)) {
                params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The JSON body, or null when the body is not a JSON object. */
    JsonObject json() {
        return json;
    }

    /** The query and form parameters as one JSON object. */
    JsonObject paramsJson() {
        JsonObject o = new JsonObject();
        params.forEach(o::addProperty);
        return o;
    }

    String param(String name) {
        String v = params.get(name);
        if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return v;
    }

    String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    long longParam(String name, long def) throws StubServer.ApiError {
        String v = param(name);
        if (v == null || v.isEmpty() || "null".equals(v)) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, "bad number for " + name + ": " + v);
        }
    }

    int intParam(String name, int def) throws StubServer.ApiError {
        return (int) longParam(name, def);
    }

    /** The caller's token: query/body "token", else the "token" or "access_token" header. */
    String token() {
        String t = param("token");
        if (t == null || t.isEmpty()) {
            t = exchange.getRequestHeaders().getFirst("token");
        }
        if (t == null || t.isEmpty()) {
            t = exchange.getRequestHeaders().getFirst("access_token");
        }
        return t == null || t.isEmpty() ? null : t;
    }
}
