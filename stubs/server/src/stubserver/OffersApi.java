package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

/**
 * A ride offered to the driver (status driver_found) accepted or refused, a reserved ride
 * (started_reserved) confirmed or refused, a ride read again after a push, and the push token
 * that the app hands on.
 */
final class OffersApi {
    private OffersApi() {
    }

    static void register(Router r) {
        // The offer: the driver's ride in driver_found, while its accept limit has not passed.
        r.on("POST", "reservation/api/accept", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = offer(s, driver);
            if (ride == null) {
                return Response.fail(404, "Cette course n'est plus disponible");
            }
            if (req.param("latitude") == null || req.param("longitude") == null) {
                return Response.fail(500, "Missing parameters");
            }
            ride.addProperty("status", "driver_accepted");
            ride.addProperty("_accepted_at", req.param("latitude") + "," + req.param("longitude"));
            return Response.ok(Store.publicRide(ride));
        });
        // A refused offer goes back to the search for a driver, without this one.
        r.on("POST", "reservation/api/refuse", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = offer(s, driver);
            if (ride == null) {
                return Response.fail(404, "Cette course n'est plus disponible");
            }
            ride.addProperty("status", "looking_for_driver");
            ride.add("_driver", JsonNull.INSTANCE);
            ride.add("_refused_by", driver.get("id"));
            return Response.ok(null);
        });
        // One of the driver's rides, as it is now (the refresh that a push message triggers).
        r.on("GET", "api/reservation/recap", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String id = req.param("id_reservation");
            JsonObject ride = id == null || !id.matches("\\d+") ? null : s.ride(Long.parseLong(id));
            if (ride == null || !owns(driver, ride)) {
                return Response.fail(404, "Course introuvable");
            }
            return Response.ok(Store.publicRide(ride));
        });
        // The push token (Firebase) that messages for this driver go to.
        r.on("POST", "api/driver/update/mobileId", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String token = req.param("mobile_id");
            if (token == null || token.isEmpty()) {
                return Response.fail(500, "Missing parameters");
            }
            driver.addProperty("_mobile_id", token);
            return Response.ok(null);
        });
    }

    /** The driver's ride in driver_found whose accept limit (if any) has not passed, or null. */
    static JsonObject offer(Store s, JsonObject driver) {
        List<JsonObject> found = s.rides(driver, "driver_found");
        if (found.isEmpty()) {
            return null;
        }
        JsonObject ride = found.get(0);
        JsonElement limit = ride.get("accept_limit");
        if (limit != null && limit.isJsonPrimitive() && Store.parse(limit.getAsString()).before(new Date())) {
            return null;
        }
        return ride;
    }

    static boolean owns(JsonObject driver, JsonObject ride) {
        JsonElement owner = ride.get("_driver");
        return owner != null && !owner.isJsonNull() && owner.getAsInt() == driver.get("id").getAsInt();
    }
}
