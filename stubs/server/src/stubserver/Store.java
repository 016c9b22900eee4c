package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stub's state: one JSON value per seed file (stubs/server/seed/NAME.json is data.get(NAME)),
 * the sessions opened by logging in, and the log of the requests received.
 */
final class Store {
    private final File seedDir;
    JsonObject data;
    final Map<String, String> sessions = new HashMap<>();
    final JsonArray requests = new JsonArray();

    Store(String seedDir) throws IOException {
        this.seedDir = new File(seedDir);
        reset();
    }

    synchronized void reset() throws IOException {
        JsonObject d = new JsonObject();
        File[] files = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                String name = f.getName().substring(0, f.getName().length() - 5);
                d.add(name, JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)));
            }
        }
        data = d;
        sessions.clear();
        while (requests.size() > 0) {
            requests.remove(0);
        }
    }

    synchronized void log(Request r, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("host", r.host);
        o.addProperty("method", r.method);
        o.addProperty("path", r.path);
        o.addProperty("status", status);
        o.addProperty("authorization", r.header("authorization"));
        JsonObject params = new JsonObject();
        r.query.forEach(params::addProperty);
        r.form.forEach(params::addProperty);
        r.files.forEach((k, v) -> params.addProperty(k, "<file " + v.length + " bytes>"));
        if (r.json != null) {
            r.json.entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        }
        o.add("params", params);
        requests.add(o);
    }

    JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    /** Opens a session for the driver with this e-mail and returns its token. */
    String openSession(String email) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        return token;
    }

    /** The driver whose session token the request carries (Authorization, as the app sends it). */
    JsonObject driver(Request r) {
        String email = sessions.get(r.header("authorization"));
        if (email == null) {
            return null;
        }
        for (JsonElement e : array("drivers")) {
            if (email.equals(e.getAsJsonObject().get("email").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
