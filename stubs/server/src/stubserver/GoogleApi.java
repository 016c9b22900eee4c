package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Google's web APIs on maps.googleapis.com that the planning filters and the address picker call:
 * places autocomplete, place details, geocoding and reverse geocoding. They answer from the places
 * of the seed (stubs/server/seed/places.json, each in the shape of a Google geocoding result), in
 * Google's JSON shapes.
 */
final class GoogleApi {
    static final String HOST = "maps.googleapis.com";
    /** Reverse geocoding finds the places within this distance of the point, nearest first. */
    private static final double REVERSE_RADIUS_M = 50_000;
    private static final int MAX_RESULTS = 5;

    private GoogleApi() {
    }

    static void register(Router r) {
        r.on(HOST, "GET", "maps/api/place/autocomplete/json", (req, s) -> {
            JsonObject denied = denied(req, "predictions");
            if (denied != null) {
                return Response.json(200, denied);
            }
            String input = req.param("input");
            if (input == null || input.isEmpty()) {
                return Response.json(200, status("INVALID_REQUEST", "predictions"));
            }
            List<JsonObject> found = matching(s, input, req.param("components"));
            // types=(cities) keeps the localities only
            if ("(cities)".equals(req.param("types"))) {
                // Only "(cities)" is handled. Any other types value, such as address or
                // establishment, filters nothing here, while Google restricts the predictions to
                // that type.
                found.removeIf(p -> !hasType(p, "locality"));
            }
            // location and radius bias the results: the nearest come first
            double[] at = latLng(req.param("location"));
            // The radius parameter is never read, and the location only orders the results. Google
            // also weighs the radius and, with strictbounds, drops places outside it.
            if (at != null) {
                found.sort(Comparator.comparingDouble(p -> distance(at, p)));
            }
            JsonArray predictions = new JsonArray();
            for (JsonObject p : found.subList(0, Math.min(MAX_RESULTS, found.size()))) {
                predictions.add(prediction(p));
            }
            JsonObject o = status(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions");
            o.add("predictions", predictions);
            return Response.json(200, o);
        });
        r.on(HOST, "GET", "maps/api/place/details/json", (req, s) -> {
            JsonObject denied = denied(req, null);
            if (denied != null) {
                return Response.json(200, denied);
            }
            // The fields parameter is not read, so the whole seeded place comes back; Google
            // returns only the fields asked for.
            String id = req.param("placeid") != null ? req.param("placeid") : req.param("place_id");
            if (id == null || id.isEmpty()) {
                return Response.json(200, status("INVALID_REQUEST", null));
            }
            for (JsonElement e : s.array("places")) {
                if (id.equals(e.getAsJsonObject().get("place_id").getAsString())) {
                    JsonObject o = status("OK", null);
                    o.add("result", e.getAsJsonObject().deepCopy());
                    return Response.json(200, o);
                }
            }
            return Response.json(200, status("NOT_FOUND", null));
        });
        r.on(HOST, "GET", "maps/api/geocode/json", (req, s) -> {
            JsonObject denied = denied(req, "results");
            if (denied != null) {
                return Response.json(200, denied);
            }
            List<JsonObject> found;
            double[] at = latLng(req.param("latlng"));
            if (at != null) {
                // reverse geocoding: the places around the point, nearest first
                found = new ArrayList<>();
                for (JsonElement e : s.array("places")) {
                    if (distance(at, e.getAsJsonObject()) <= REVERSE_RADIUS_M) {
                        found.add(e.getAsJsonObject());
                    }
                }
                found.sort(Comparator.comparingDouble(p -> distance(at, p)));
            } else if (req.param("address") != null && !req.param("address").isEmpty()) {
                found = matching(s, req.param("address"), req.param("components"));
            } else {
                return Response.json(200, status("INVALID_REQUEST", "results"));
            }
            JsonArray results = new JsonArray();
            for (JsonObject p : found.subList(0, Math.min(MAX_RESULTS, found.size()))) {
                JsonObject result = p.deepCopy();
                result.remove("name");
                results.add(result);
            }
            JsonObject o = status(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results");
            o.add("results", results);
            return Response.json(200, o);
        });
    }

    /** REQUEST_DENIED when the request carries no API key; null when it does. */
    private static JsonObject denied(Request req, String listName) {
        String key = req.param("key");
        if (key != null && !key.isEmpty()) {
            return null;
        }
        JsonObject o = status("REQUEST_DENIED", listName);
        o.addProperty("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
        return o;
    }

    private static JsonObject status(String status, String listName) {
        JsonObject o = new JsonObject();
        if (listName != null) {
            o.add(listName, new JsonArray());
        }
        o.addProperty("status", status);
        return o;
    }

    /**
     * The places whose name and address hold every word of the text (case and accents aside), in
     * the country that components=country:XX names, if any.
     */
    private static List<JsonObject> matching(Store s, String text, String components) {
        String country = null;
        if (components != null) {
            // Only the country filter of components is applied. The route, locality, postal_code
            // and administrative_area filters, which Google honours, are ignored here.
            for (String c : components.split("\\|")) {
                if (c.startsWith("country:")) {
                    country = c.substring("country:".length());
                }
            }
        }
        String[] words = fold(text).split("[^\\p{Alnum}]+");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("places")) {
            JsonObject p = e.getAsJsonObject();
            if (country != null && !country.equalsIgnoreCase(component(p, "country"))) {
                continue;
            }
            String haystack = fold(p.get("name").getAsString() + " " + p.get("formatted_address").getAsString());
            boolean all = true;
            for (String w : words) {
                if (!w.isEmpty() && !haystack.contains(w)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                out.add(p);
            }
        }
        return out;
    }

    /** An autocomplete prediction of a place. */
    private static JsonObject prediction(JsonObject p) {
        // The prediction has no matched_substrings or terms, which Google's predictions carry.
        String name = p.get("name").getAsString();
        String address = p.get("formatted_address").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("description", address);
        o.addProperty("place_id", p.get("place_id").getAsString());
        o.addProperty("reference", p.get("place_id").getAsString());
        JsonObject formatting = new JsonObject();
        formatting.addProperty("main_text", name);
        String secondary = address.startsWith(name + ", ") ? address.substring(name.length() + 2) : address;
        formatting.addProperty("secondary_text", secondary);
        o.add("structured_formatting", formatting);
        o.add("types", p.get("types").deepCopy());
        return o;
    }

    /** The short name of the place's component of this type, or null. */
    private static String component(JsonObject p, String type) {
        for (JsonElement e : p.getAsJsonArray("address_components")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement t : c.getAsJsonArray("types")) {
                if (type.equals(t.getAsString())) {
                    return c.get("short_name").getAsString();
                }
            }
        }
        return null;
    }

    private static boolean hasType(JsonObject p, String type) {
        for (JsonElement t : p.getAsJsonArray("types")) {
            if (type.equals(t.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** "lat,lng" as two numbers, or null. */
    static double[] latLng(String s) {
        if (s == null) {
            return null;
        }
        String[] parts = s.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres from the point to the place, on the sphere. */
    private static double distance(double[] at, JsonObject p) {
        JsonObject l = p.getAsJsonObject("geometry").getAsJsonObject("location");
        return DirectionsApi.distance(at[0], at[1], l.get("lat").getAsDouble(), l.get("lng").getAsDouble());
    }
}
