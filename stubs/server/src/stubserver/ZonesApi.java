package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Waiting zones (seed zones: a centre and a radius in metres). A driver is in the zone that holds
 * their last position (stub field _position, which PositionApi keeps); the drivers waiting
 * there are the other FREE drivers whose last position is in it.
 */
final class ZonesApi {
    private ZonesApi() {
    }

    static void register(Router r) {
        // The driver's zone ({"id", "name"}), no datas when the driver is in none.
        r.on("GET", "awaiting/api/current/zone", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject zone = zoneOf(s, driver);
            if (zone == null) {
                return Response.ok(null);
            }
            JsonObject o = new JsonObject();
            o.add("id", zone.get("id"));
            o.add("name", zone.get("name"));
            return Response.ok(o);
        });
        // How many drivers wait before this one in its zone.
        r.on("GET", "awaiting/api/count/awaiting", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject zone = zoneOf(s, driver);
            if (zone == null) {
                return Response.fail(404, "Hors zone d'attente");
            }
            int count = 0;
            for (JsonElement e : s.array("drivers")) {
                JsonObject other = e.getAsJsonObject();
                if (other != driver && "FREE".equals(other.get("status").getAsString()) && zoneOf(s, other) == zone) {
                    count++;
                }
            }
            return Response.ok(new JsonPrimitive(count));
        });
    }

    /** The zone holding the driver's last position, or null. */
    static JsonObject zoneOf(Store s, JsonObject driver) {
        JsonElement p = driver.get("_position");
        if (p == null || !p.isJsonObject() || s.array("zones") == null) {
            return null;
        }
        double lat = p.getAsJsonObject().get("latitude").getAsDouble();
        double lng = p.getAsJsonObject().get("longitude").getAsDouble();
        for (JsonElement e : s.array("zones")) {
            JsonObject zone = e.getAsJsonObject();
            if (DirectionsApi.distance(lat, lng, zone.get("latitude").getAsDouble(), zone.get("longitude").getAsDouble())
                    <= zone.get("radius").getAsDouble()) {
                return zone;
            }
        }
        return null;
    }
}
