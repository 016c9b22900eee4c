package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/** One request, with its query, its form or multipart fields and its JSON body read. */
final class Request {
    final String host;
    final String method;
    final String path;
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    JsonObject json;
    /** The body as text, when it is neither a form nor multipart. */
    String text = "";
    Matcher matcher;

    private Request(String host, String method, String path) {
        this.host = host;
        this.method = method;
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "";
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
        Request r = new Request(host, exchange.getRequestMethod(), decode(path));
        exchange.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = r.header("content-type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        } else if (type.startsWith("multipart/")) {
            Multipart.parse(body, type, r.form, r.files);
        } else if (body.length > 0) {
            r.text = new String(body, StandardCharsets.UTF_8);
            try {
                JsonElement e = JsonParser.parseString(r.text);
                if (e.isJsonObject()) {
                    r.json = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: the routes that need a body say so
            }
        }
        return r;
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    /** A field from the form, else the query, else the JSON body; null when absent. */
    String param(String name) {
        if (form.containsKey(name)) {
            return form.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    String group(int i) {
        return matcher.group(i);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
