package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google's Directions API (maps.googleapis.com/maps/api/directions/json): routes between the
 * request's origin and destination ("lat,lng"), each with its encoded overview polyline, bounds,
 * distance and duration. Streets here run along meridians and parallels: a route goes first along
 * one, then the other; with alternatives=true the other order is offered too.
 */
final class DirectionsApi {
    static final String HOST = "maps.googleapis.com";
    /** Average speed in town, metres per second (30 km/h). */
    static final double SPEED = 30 / 3.6;
    /** Points per leg of a route. */
    static final int STEPS = 8;

    private DirectionsApi() {
    }

    static void register(Router r) {
        r.on(HOST, "GET", "maps/api/directions/json", (req, s) -> {
            JsonObject o = new JsonObject();
            String key = req.param("key");
            if (key == null || key.isEmpty()) {
                o.addProperty("status", "REQUEST_DENIED");
                o.addProperty("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
                o.add("routes", new JsonArray());
                return Response.json(200, o);
            }
            // Origin and destination are read only as "lat,lng" here. Google also accepts an
            // address or a place_id and geocodes it, but this stub answers INVALID_REQUEST for
            // anything else.
            double[] origin = point(req.param("origin"));
            double[] destination = point(req.param("destination"));
            if (origin == null || destination == null) {
                o.addProperty("status", "INVALID_REQUEST");
                o.add("routes", new JsonArray());
                return Response.json(200, o);
            }
            // Parameters such as mode, waypoints and avoid are never read, so the routes stay the
            // same where Google would change them.
            JsonArray routes = new JsonArray();
            routes.add(route(origin, destination, true));
            if ("true".equals(req.param("alternatives")) && origin[0] != destination[0] && origin[1] != destination[1]) {
                routes.add(route(origin, destination, false));
            }
            o.addProperty("status", "OK");
            // Google lists one geocoded waypoint for the origin, the destination and each
            // waypoint; this stub always sends an empty list.
            o.add("geocoded_waypoints", new JsonArray());
            o.add("routes", routes);
            return Response.json(200, o);
        });
    }

    /** A route from a to b, along the parallel first when latitudeLast, else along the meridian. */
    private static JsonObject route(double[] a, double[] b, boolean latitudeLast) {
        double[] corner = latitudeLast ? new double[] {a[0], b[1]} : new double[] {b[0], a[1]};
        List<double[]> points = new ArrayList<>();
        points.add(a);
        for (double[][] leg : new double[][][] {{a, corner}, {corner, b}}) {
            for (int i = 1; i <= STEPS; i++) {
                double t = (double) i / STEPS;
                points.add(new double[] {leg[0][0] + (leg[1][0] - leg[0][0]) * t, leg[0][1] + (leg[1][1] - leg[0][1]) * t});
            }
        }
        double metres = distance(a[0], a[1], corner[0], corner[1]) + distance(corner[0], corner[1], b[0], b[1]);
        long seconds = Math.round(metres / SPEED);

        JsonObject leg = new JsonObject();
        leg.add("distance", value(Math.round(metres), metres < 1000 ? Math.round(metres) + " m" : String.format(java.util.Locale.ROOT, "%.1f km", metres / 1000)));
        leg.add("duration", value(seconds, Math.max(1, Math.round(seconds / 60.0)) + " min"));
        leg.add("start_location", latLng(a));
        leg.add("end_location", latLng(b));
        // Steps stay empty, unlike Google, which lists each turn of the leg with its own distance,
        // duration and polyline.
        leg.add("steps", new JsonArray());

        JsonObject bounds = new JsonObject();
        bounds.add("northeast", latLng(new double[] {Math.max(a[0], b[0]), Math.max(a[1], b[1])}));
        bounds.add("southwest", latLng(new double[] {Math.min(a[0], b[0]), Math.min(a[1], b[1])}));

        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(points));

        JsonObject route = new JsonObject();
        route.addProperty("summary", latitudeLast ? "est-ouest puis nord-sud" : "nord-sud puis est-ouest");
        route.add("bounds", bounds);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        route.add("warnings", new JsonArray());
        route.add("waypoint_order", new JsonArray());
        return route;
    }

    /** Google's encoded polyline algorithm format: deltas of 1e-5 degrees, 5 bits a character. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] point(String s) {
        double[] p = GoogleApi.latLng(s);
        return p != null && Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180 ? p : null;
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject value(long value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }
}
