package stubserver;

import com.google.gson.JsonObject;

/**
 * The driver's position, sent by the location tracking (TrackerService) on each fix. The last one
 * is kept in the driver's "_position", where the waiting zones (ZonesApi) read it.
 */
final class PositionApi {
    static final String HOST = "driver.backend.example";

    private PositionApi() {
    }

    static void register(Router r) {
        r.on(HOST, "POST", "api/position/update", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String latitude = req.param("latitude");
            String longitude = req.param("longitude");
            if (latitude == null || longitude == null) {
                return Response.fail(500, "Missing parameters");
            }
            JsonObject position = new JsonObject();
            position.addProperty("latitude", Double.parseDouble(latitude));
            position.addProperty("longitude", Double.parseDouble(longitude));
            // the bearing, when the fix has one
            String orientation = req.param("orientation");
            if (orientation != null) {
                position.addProperty("orientation", Double.parseDouble(orientation));
            }
            driver.add("_position", position);
            return Response.ok(null);
        });
    }
}
