package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The steps of the ride that the driver is on: at the customer, started, arrived, and the
 * disengage that gives the ride up. Each step moves the driver's ride from the status that it
 * expects to the next one; the driver must be near the step's place unless the app waives the
 * check (avoidDistanceControl "true").
 */
final class RideStepsApi {
    /** How far from the step's place (metres) the driver may be. */
    static final double MAX_DISTANCE = 300;

    /** Statuses from which a driver may still give the ride up. */
    static final String[] DISENGAGEABLE = {"driver_found", "started_reserved", "driver_accepted", "awaiting_customer"};

    private RideStepsApi() {
    }

    static void register(Router r) {
        r.on("POST", "reservation/api/customer/awaiting", (req, s) -> step(req, s, "driver_accepted", "awaiting_customer", "depart"));
        r.on("POST", "reservation/api/start", (req, s) -> step(req, s, "awaiting_customer", "started", "depart"));
        r.on("POST", "reservation/api/arrived", (req, s) -> step(req, s, "started", "arrived", "arrivee"));
        r.on("POST", "reservation/api/disengage", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String id = req.param("id");
            JsonObject ride = id == null || !id.matches("\\d+") ? null : s.ride(Long.parseLong(id));
            if (ride == null || !ownedBy(ride, driver)
                    || !List.of(DISENGAGEABLE).contains(ride.get("status").getAsString())) {
                return Response.fail(404, "Aucune réservation à désengager");
            }
            // The ride goes back to the drivers' search, without this driver.
            ride.add("_driver", JsonNull.INSTANCE);
            ride.addProperty("status", "looking_for_driver");
            return Response.ok(null);
        });
    }

    /**
     * Moves the driver's ride in status from to status to, when the position sent (latitude,
     * longitude) is near the ride's place (departure "depart" or arrival "arrivee"). The price
     * that the driver typed, if any, is kept with the ride.
     */
    private static Response step(Request req, Store s, String from, String to, String place) {
        JsonObject driver = s.driver(req);
        if (driver == null) {
            return Response.sessionGone();
        }
        List<JsonObject> rides = s.rides(driver, from);
        if (rides.isEmpty()) {
            return Response.fail(404, "Il n'y a pas de réservation à cette étape");
        }
        JsonObject ride = rides.get(0);
        if (!"true".equals(req.param("avoidDistanceControl"))) {
            Double latitude = number(req.param("latitude"));
            Double longitude = number(req.param("longitude"));
            if (latitude == null || longitude == null) {
                return Response.fail(400, "Position manquante");
            }
            double distance = DirectionsApi.distance(latitude, longitude,
                    ride.get("latitude_" + place).getAsDouble(), ride.get("longitude_" + place).getAsDouble());
            if (distance > MAX_DISTANCE) {
                return Response.fail(1234, "Vous êtes à " + Math.round(distance) + " m du lieu");
            }
        }
        String price = req.param("price");
        if (price != null && !price.isEmpty()) {
            ride.addProperty("_price", price);
        }
        ride.addProperty("status", to);
        return Response.ok(Store.publicRide(ride));
    }

    private static boolean ownedBy(JsonObject ride, JsonObject driver) {
        return ride.has("_driver") && !ride.get("_driver").isJsonNull()
                && ride.get("_driver").getAsInt() == driver.get("id").getAsInt();
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
