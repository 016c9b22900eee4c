package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The driver's rides seen from the rides screens: the upcoming and done lists, the assignable
 * rides (the driver's own and the partner's), taking a ride, confirming it, dispatching a partner
 * ride to one of the partner's drivers, disengaging, moving the departure and asking for help.
 * Each ride keeps its state: "_driver" (who has it), "_assign" (the lists it is offered in:
 * "driver" for every driver, "partner" for the drivers of the partner "_partner").
 */
final class ReservationsApi {
    /** A driver's rides that are to come (not started, not done). */
    static final String[] UPCOMING = {"driver_found", "to_be_started", "started_reserved", "driver_accepted", "awaiting_customer"};
    static final String[] DONE = {"arrived", "canceled", "paiement_received"};

    private ReservationsApi() {
    }

    static void register(Router r) {
        // A customer's photo, as a ride names it.
        r.on("GET", "(uploads/customers/.+)", (req, s) -> {
            for (JsonElement e : s.array("rides")) {
                JsonElement customer = e.getAsJsonObject().get("customer");
                JsonElement photo = customer != null && customer.isJsonObject() ? customer.getAsJsonObject().get("photo") : null;
                if (photo != null && !photo.isJsonNull() && photo.getAsString().equals(req.group(1))) {
                    return Response.bytes("image/png", picture(req.group(1)));
                }
            }
            return Response.status(404, Response.message(404, "no such picture"));
        });
        r.on("GET", "api/reservations/upcoming", (req, s) -> {
            JsonObject driver = s.driver(req);
            return driver == null ? Response.sessionGone() : Response.ok(Store.publicRides(s.rides(driver, UPCOMING)));
        });
        r.on("GET", "api/reservations/done", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            List<JsonObject> done = s.rides(driver, DONE);
            Collections.reverse(done); // the latest first
            return Response.ok(Store.publicRides(done));
        });
        // Rides offered to every driver, and those offered to the drivers of the driver's partner.
        r.on("driver.app.example", "GET", "api/reservations/assignable", (req, s) -> assignable(req, s, "driver"));
        r.on("partner.app.example", "GET", "api/reservations/assignable", (req, s) -> assignable(req, s, "partner"));
        r.on("POST", "reservation/api/assign", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = ride(s, req.param("reservation_id"));
            if (ride == null) {
                return Response.fail(404, "Réservation introuvable");
            }
            if (!offeredTo(ride, driver)) {
                return Response.fail(403, "Réservation déjà attribuée");
            }
            ride.addProperty("_driver", driver.get("id").getAsInt());
            ride.addProperty("status", "to_be_started");
            return Response.ok(null);
        });
        r.on("POST", "reservation/api/confirm", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = ride(s, req.param("id"));
            if (ride == null || !ownedBy(ride, driver)) {
                return Response.fail(404, "Réservation introuvable");
            }
            // a ride that the server asked the driver to confirm (MainPageApi) is asked no more
            ride.remove("_awaiting_confirmation");
            if ("true".equals(req.param("confirm"))) {
                ride.addProperty("status", "driver_accepted");
            } else {
                release(ride);
                ride.addProperty("_cancellation_reason", req.param("cancellation_reason"));
            }
            return Response.ok(null);
        });
        r.on("partner.drivers.example", "GET", "api/dispatch-driver", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = ride(s, req.param("reservationId"));
            if (ride == null || !offeredTo(ride, driver) || !has(ride, "_assign", "partner")) {
                return Response.fail(404, "Réservation introuvable");
            }
            int to = Integer.parseInt(req.param("driverId"));
            if (to == 0) {
                // to every driver of the partner
                ride.remove("driver");
                ride.addProperty("manual_dispatch", false);
                return Response.ok(null);
            }
            JsonObject chosen = partnerDriver(s, driver, to);
            if (chosen == null || !has(ride, "compatible_drivers_id", to)) {
                return Response.fail(403, "Chauffeur non compatible");
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", to);
            d.addProperty("name", chosen.get("first_name").getAsString() + " " + chosen.get("last_name").getAsString());
            d.addProperty("photo", "");
            d.addProperty("notation", "");
            ride.add("driver", d);
            return Response.ok(null);
        });
        r.on("POST", "reservation/api/disengage", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = ride(s, req.param("id"));
            if (ride == null || !ownedBy(ride, driver)) {
                return Response.fail(404, "Réservation introuvable");
            }
            release(ride);
            return Response.ok(null);
        });
        r.on("POST", "reservation/api/modify/departure", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = ride(s, req.param("reservation_id"));
            // this screen shows "datas" of a failure
            if (ride == null || !ownedBy(ride, driver)) {
                return failWithDatas(404, "Réservation introuvable");
            }
            if (!ride.has("departure_update") || !ride.get("departure_update").getAsBoolean()) {
                return failWithDatas(403, "L'heure de départ de cette course ne peut pas être modifiée");
            }
            try {
                String date = req.param("date_depart");
                ride.addProperty("date_depart", Store.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE).parse(date == null ? "" : date)));
            } catch (ParseException e) {
                return failWithDatas(400, "Date de départ invalide");
            }
            return Response.ok(Store.publicRide(ride));
        });
        r.on("POST", "reservation/api/help", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject ride = ride(s, req.param("id"));
            if (ride == null) {
                return Response.fail(404, "Réservation introuvable");
            }
            String subject = req.param("sujet");
            String message = req.param("message");
            if (subject == null || subject.isEmpty() || message == null || message.isEmpty()) {
                return Response.fail(400, "Sujet et message obligatoires");
            }
            // kept with the ride
            JsonObject help = new JsonObject();
            help.addProperty("driver", driver.get("id").getAsInt());
            help.addProperty("sujet", subject);
            help.addProperty("message", message);
            byte[] capture = req.files.get("capture");
            help.addProperty("capture_bytes", capture == null ? 0 : capture.length);
            if (!ride.has("_help_requests")) {
                ride.add("_help_requests", new JsonArray());
            }
            ride.getAsJsonArray("_help_requests").add(help);
            return Response.ok(null);
        });
    }

    /** A plain square picture standing in for an uploaded photo. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The rides offered in this list ("driver" or "partner") that nobody has taken yet. */
    private static Response assignable(Request req, Store s, String list) {
        JsonObject driver = s.driver(req);
        if (driver == null) {
            return Response.sessionGone();
        }
        JsonArray out = new JsonArray();
        List<JsonObject> rides = new ArrayList<>();
        for (JsonElement e : s.array("rides")) {
            JsonObject ride = e.getAsJsonObject();
            if (has(ride, "_assign", list) && offeredTo(ride, driver)) {
                rides.add(ride);
            }
        }
        rides.sort(Comparator.comparing(o -> Store.parse(o.get("date_depart").getAsString())));
        rides.forEach(o -> out.add(Store.publicRide(o)));
        return Response.ok(out);
    }

    /** Not taken yet, and offered to every driver or to this driver's partner. */
    private static boolean offeredTo(JsonObject ride, JsonObject driver) {
        JsonElement owner = ride.get("_driver");
        if (owner != null && !owner.isJsonNull()) {
            return false;
        }
        if (has(ride, "_assign", "driver")) {
            return true;
        }
        JsonElement partner = ride.get("_partner");
        return has(ride, "_assign", "partner") && partner != null
                && partner.getAsInt() == driver.get("partner_id").getAsInt();
    }

    private static boolean ownedBy(JsonObject ride, JsonObject driver) {
        JsonElement owner = ride.get("_driver");
        return owner != null && !owner.isJsonNull() && owner.getAsInt() == driver.get("id").getAsInt();
    }

    /** Nobody has the ride any more: it is offered again. */
    private static void release(JsonObject ride) {
        ride.remove("_driver");
        ride.remove("_awaiting_confirmation");
        ride.addProperty("status", "looking_for_driver");
    }

    private static JsonObject ride(Store s, String id) {
        if (id == null) {
            return null;
        }
        try {
            return s.ride(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean has(JsonObject o, String arrayKey, Object value) {
        JsonElement a = o.get(arrayKey);
        if (a == null || !a.isJsonArray()) {
            return false;
        }
        for (JsonElement e : a.getAsJsonArray()) {
            if (value instanceof Integer ? e.getAsInt() == (Integer) value : e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject partnerDriver(Store s, JsonObject driver, int id) {
        JsonObject partner = PartnerApi.partnerOf(s, driver);
        if (partner == null) {
            return null;
        }
        for (JsonElement e : partner.getAsJsonArray("drivers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An application error whose text is in "datas", where the departure screen reads it. */
    private static Response failWithDatas(int status, String message) {
        JsonObject o = Response.message(status, message);
        o.addProperty("datas", message);
        return Response.json(200, o);
    }
}
