package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/** The driver's rides. */
final class RidesApi {
    /** Statuses of the ride that the driver is on or about to take (api/reservation/current). */
    static final String[] CURRENT = {"driver_found", "started_reserved", "driver_accepted", "awaiting_customer", "started"};

    private RidesApi() {
    }

    static void register(Router r) {
        r.on("GET", "api/reservation/current", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            List<JsonObject> current = s.rides(driver, CURRENT);
            return Response.ok(current.isEmpty() ? new JsonObject() : Store.publicRide(current.get(0)));
        });
    }
}
