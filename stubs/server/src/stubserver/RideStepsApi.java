package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The steps of the ride that the driver is on: at the customer, started, arrived (the disengage is
 * ReservationsApi's). Each step moves the driver's ride from the status that it expects to the
 * next one; the driver must be near the step's place unless the app waives the check
 * (avoidDistanceControl "true").
 */
final class RideStepsApi {
    /** How far from the step's place (metres) the driver may be. */
    static final double MAX_DISTANCE = 300;

    private RideStepsApi() {
    }

    static void register(Router r) {
        r.on("POST", "reservation/api/customer/awaiting", (req, s) -> step(req, s, "driver_accepted", "awaiting_customer", "depart"));
        r.on("POST", "reservation/api/start", (req, s) -> step(req, s, "awaiting_customer", "started", "depart"));
        r.on("POST", "reservation/api/arrived", (req, s) -> step(req, s, "started", "arrived", "arrivee"));
    }

    /**
     * Moves the driver's ride in status from to status to, when the position sent (latitude,
     * longitude) is near the ride's place (departure "depart" or arrival "arrivee"). The price
     * that the driver typed, if any, is kept with the ride; a ride paid in the car that arrives
     * waits for its payment.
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
        JsonObject payment = ride.has("payment") && ride.get("payment").isJsonObject() ? ride.getAsJsonObject("payment") : null;
        if ("arrived".equals(to) && payment != null && payment.has("mode") && payment.get("mode").getAsInt() == 0) {
            // paid in the car: the payment waits for the driver's word (MainPageApi's payincar/waiting)
            ride.addProperty("_payincar", "waiting");
        }
        return Response.ok(Store.publicRide(ride));
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
