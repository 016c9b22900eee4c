package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The payment taken in the car (the ride's stub field _payincar: "waiting" until the driver says
 * whether the customer paid, then "processed" or "failed"; MainPageApi lists those waiting) and the purchase order of a ride
 * (a ride has one once ordered: stub field _date_commande, a date that may be relative).
 */
final class PaymentApi {
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)([mhd])");

    private PaymentApi() {
    }

    static void register(Router r) {
        // The driver's answer for a payment waiting: processed (cash received) or failed.
        r.on("POST", "reservation/api/payincar/update", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String status = req.param("status");
            if (!"processed".equals(status) && !"failed".equals(status)) {
                return Response.fail(400, "Statut de paiement inconnu");
            }
            JsonObject ride = driversRide(s, driver, req.param("reservation_id"));
            if (ride == null) {
                return Response.fail(404, "Réservation introuvable");
            }
            if (!"waiting".equals(string(ride, "_payincar"))) {
                return Response.fail(409, "Le paiement de cette course a déjà été traité");
            }
            ride.addProperty("_payincar", status);
            return Response.ok(null);
        });
        // The purchase order of one of the driver's rides: the ride, the driver with their licence
        // and active vehicle, the customer. Another driver's ride is refused (403).
        r.on("POST", "reservation/api/order/details", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String id = req.param("id");
            JsonObject ride = id == null || !id.matches("\\d+") ? null : s.ride(Long.parseLong(id));
            if (ride != null && driversRide(s, driver, id) == null) {
                return Response.fail(403, "Cette réservation ne vous est pas attribuée");
            }
            if (ride == null || string(ride, "_date_commande") == null) {
                return Response.fail(404, "Aucun bon de commande pour cette réservation");
            }
            JsonObject order = new JsonObject();
            order.add("id", ride.get("id"));
            order.addProperty("date_commande", date(string(ride, "_date_commande")));
            for (String key : new String[] {"date_depart", "adresse_depart", "adresse_arrivee", "payment"}) {
                if (ride.has(key)) {
                    order.add(key, ride.get(key));
                }
            }
            JsonObject customer = new JsonObject();
            if (ride.has("customer") && ride.get("customer").isJsonObject()) {
                customer.add("name", ride.getAsJsonObject("customer").get("name"));
            }
            order.add("customer", customer);
            JsonObject orderDriver = new JsonObject();
            if (driver.has("numero_licence")) {
                orderDriver.add("numero_licence", driver.get("numero_licence"));
            }
            JsonObject vehicle = activeVehicle(s, driver);
            if (vehicle != null) {
                JsonObject v = new JsonObject();
                v.addProperty("modele", string(vehicle, "constructeur") + " " + string(vehicle, "modele"));
                v.add("license_plate", vehicle.get("immatriculation"));
                orderDriver.add("vehicule", v);
            }
            order.add("driver", orderDriver);
            return Response.ok(order);
        });
    }

    private static JsonObject driversRide(Store s, JsonObject driver, String id) {
        JsonObject ride = id == null || !id.matches("\\d+") ? null : s.ride(Long.parseLong(id));
        if (ride == null || ride.get("_driver") == null || ride.get("_driver").isJsonNull()
                || ride.get("_driver").getAsInt() != driver.get("id").getAsInt()) {
            return null;
        }
        return ride;
    }

    private static JsonObject activeVehicle(Store s, JsonObject driver) {
        JsonArray vehicles = s.array("vehicles");
        if (vehicles == null) {
            return null;
        }
        for (JsonElement e : vehicles) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("_driver").getAsInt() == driver.get("id").getAsInt() && v.has("_active") && v.get("_active").getAsBoolean()) {
                return v;
            }
        }
        return null;
    }

    /** A seed date, relative to now ("-2d") or as the app reads it ("dd/MM/yyyy HH:mm"). */
    private static String date(String value) {
        Matcher m = RELATIVE.matcher(value);
        if (!m.matches()) {
            return value;
        }
        Calendar c = Calendar.getInstance();
        int field = "m".equals(m.group(2)) ? Calendar.MINUTE : "h".equals(m.group(2)) ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH;
        c.add(field, Integer.parseInt(m.group(1)));
        return Store.format(c.getTime());
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
