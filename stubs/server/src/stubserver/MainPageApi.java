package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * What the main page asks on each resume and from its views: vehicles, the ride waiting for the
 * driver's confirmation (answered through ReservationsApi's confirm and disengage), the ride paid
 * in the car waiting for its payment, the driver's status, easy-drive, the driver's picture.
 */
final class MainPageApi {
    /** Rides assigned to the driver that have not begun, which the server may ask them to confirm. */
    static final String[] CONFIRMABLE = {"to_be_started", "started_reserved"};

    private MainPageApi() {
    }

    static void register(Router r) {
        // The upcoming rides that the server asks the driver to confirm (stub field _awaiting_confirmation).
        r.on("GET", "api/reservations/waiting-confirmation", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            List<JsonObject> rides = s.rides(driver, CONFIRMABLE);
            rides.removeIf(ride -> !flag(ride, "_awaiting_confirmation"));
            return Response.ok(Store.publicRides(rides));
        });
        // Arrived rides paid in the car (payment mode 0) whose payment the driver has not yet
        // confirmed (stub field _payincar "waiting"), with the amount to take.
        r.on("GET", "reservation/api/payincar/waiting", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonArray waiting = new JsonArray();
            for (JsonObject ride : s.rides(driver, "arrived")) {
                JsonObject payment = ride.has("payment") ? ride.getAsJsonObject("payment") : new JsonObject();
                if ("waiting".equals(string(ride, "_payincar")) && payment.has("mode") && payment.get("mode").getAsInt() == 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("reservation_id", ride.get("id").getAsLong());
                    o.addProperty("message", "Encaissez auprès du client la somme de " + string(payment, "paid_amount") + " €");
                    waiting.add(o);
                }
            }
            return Response.ok(waiting);
        });
        r.on("GET", "api/vehicule", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject o = new JsonObject();
            JsonArray vehicles = new JsonArray();
            for (JsonElement e : s.array("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("_driver").getAsInt() == driver.get("id").getAsInt()) {
                    vehicles.add(Store.publicRide(v));
                    if (flag(v, "_active")) {
                        o.addProperty("active", v.get("id").getAsLong());
                    }
                }
            }
            o.add("vehicules", vehicles);
            return Response.ok(o);
        });
        r.on("POST", "api/availability/switch", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String status = req.param("status");
            if (!"FREE".equals(status) && !"BUSY".equals(status)) {
                return Response.fail(400, "Statut inconnu");
            }
            driver.addProperty("status", status);
            return Response.ok(null);
        });
        // Switching easy-drive to the state it already has on the server fails: the app's view of
        // it is stale.
        r.on("POST", "api/easy_drive/(on|off)", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            boolean on = "on".equals(req.group(1));
            if (flag(driver, "easy_drive") == on) {
                return Response.fail(409, on ? "Easy drive déjà activé" : "Easy drive déjà désactivé");
            }
            driver.addProperty("easy_drive", on);
            return Response.ok(null);
        });
        // A driver's picture, at the path that the driver's "image" names.
        r.on("GET", "uploads/drivers/.+", (req, s) -> {
            for (JsonElement e : s.array("drivers")) {
                if (req.path.equals(string(e.getAsJsonObject(), "image"))) {
                    return Response.bytes("image/png", picture(e.getAsJsonObject().get("id").getAsInt()));
                }
            }
            return Response.status(404, Response.message(404, "no picture " + req.path));
        });
    }

    private static boolean flag(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A 64x64 PNG in a colour of the driver's own. */
    private static byte[] picture(int driverId) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x3050A0 + driverId * 0x0A1000;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
