package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stub's state: one JSON value per seed name (stubs/server/seed/NAME.json is data.get(NAME),
 * and NAME-PART.json adds to it),
 * the sessions opened by logging in, and the log of the requests received.
 */
final class Store {
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)([mhd])(?:@(\\d{2}):(\\d{2}))?");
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
            Arrays.sort(files);
            for (File f : files) {
                // NAME-PART.json adds its entries to NAME (an array's elements, an object's keys)
                String name = f.getName().substring(0, f.getName().length() - 5).split("-")[0];
                JsonElement v = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8));
                JsonElement into = d.get(name);
                if (into != null && into.isJsonArray() && v.isJsonArray()) {
                    into.getAsJsonArray().addAll(v.getAsJsonArray());
                } else if (into != null && into.isJsonObject() && v.isJsonObject()) {
                    v.getAsJsonObject().entrySet().forEach(e -> into.getAsJsonObject().add(e.getKey(), e.getValue()));
                } else {
                    d.add(name, v);
                }
            }
        }
        data = d;
        if (d.has("rides")) {
            for (JsonElement e : d.getAsJsonArray("rides")) {
                resolveDates(e.getAsJsonObject());
            }
        }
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

    /**
     * Seed dates may be relative to now ("+1h", "-2d", "+30m"), a day's offset with a time of day
     * ("-1d@09:15"): they become "dd/MM/yyyy HH:mm", the format the app reads.
     */
    private static void resolveDates(JsonObject ride) {
        for (String key : new String[] {"date_depart", "date_arrivee", "date_prise_en_charge", "accept_limit"}) {
            JsonElement v = ride.get(key);
            if (v == null || !v.isJsonPrimitive()) {
                continue;
            }
            Matcher m = RELATIVE.matcher(v.getAsString());
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                int amount = Integer.parseInt(m.group(1));
                c.add("m".equals(m.group(2)) ? Calendar.MINUTE : "h".equals(m.group(2)) ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH, amount);
                if (m.group(3) != null) {
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
                    c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
                }
                ride.addProperty(key, format(c.getTime()));
            }
        }
    }

    static String format(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(date);
    }

    static Date parse(String date) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date " + date, e);
        }
    }

    /** The ride with this id, or null. */
    JsonObject ride(long id) {
        for (JsonElement e : array("rides")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The driver's rides whose status is one of these. */
    List<JsonObject> rides(JsonObject driver, String... statuses) {
        List<String> wanted = Arrays.asList(statuses);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array("rides")) {
            JsonObject r = e.getAsJsonObject();
            JsonElement owner = r.get("_driver");
            if (owner != null && !owner.isJsonNull() && owner.getAsInt() == driver.get("id").getAsInt()
                    && wanted.contains(r.get("status").getAsString())) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparing(r -> parse(r.get("date_depart").getAsString())));
        return out;
    }

    /** A ride as the app receives it: without the stub's own fields (those starting with _). */
    static JsonObject publicRide(JsonObject ride) {
        JsonObject o = new JsonObject();
        ride.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static JsonArray publicRides(List<JsonObject> rides) {
        JsonArray a = new JsonArray();
        rides.forEach(r -> a.add(publicRide(r)));
        return a;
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
