package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The driver's activity reports, summed from the driver's done rides (by their departure):
 * revenue (the payment's paid_amount), ride count and kilometres (distance), per hour of a day or
 * per day of a period, with their sums, in {"detailed": {key: {ca, nb_courses, kilometres}},
 * "sum": {ca, nb_courses, kilometres}}. Dates are asked as yyyy/MM/dd.
 */
final class ReportsApi {
    /** The statuses of a ride that was driven to its end. */
    static final String[] DONE = {"arrived", "paiement_received"};

    private ReportsApi() {
    }

    static void register(Router r) {
        // A day, hour by hour: each key is the end of its hour ("10:00" sums the rides that left
        // from 09:00 to 09:59), since the app puts the day's start, 00:00, before them.
        r.on("GET", "api/activity/day", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            Date day = date(req.param("date"));
            if (day == null) {
                return Response.fail(400, "Date invalide");
            }
            List<JsonObject> rides = s.rides(driver, DONE);
            JsonObject detailed = new JsonObject();
            Totals sum = new Totals();
            for (int hour = 0; hour < 24; hour++) {
                Totals t = new Totals();
                for (JsonObject ride : rides) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(Store.parse(ride.get("date_depart").getAsString()));
                    if (sameDay(c.getTime(), day) && c.get(Calendar.HOUR_OF_DAY) == hour) {
                        t.add(ride);
                        sum.add(ride);
                    }
                }
                detailed.add(String.format(Locale.ROOT, "%02d:00", hour + 1), t.json());
            }
            return Response.ok(report(detailed, sum));
        });
        // A period, day by day from date_debut to date_fin, each keyed dd/MM/yyyy.
        r.on("GET", "api/activity/period", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            Date start = date(req.param("date_debut"));
            Date end = date(req.param("date_fin"));
            if (start == null || end == null) {
                return Response.fail(400, "Dates invalides");
            }
            List<JsonObject> rides = s.rides(driver, DONE);
            JsonObject detailed = new JsonObject();
            Totals sum = new Totals();
            Calendar day = Calendar.getInstance();
            day.setTime(start);
            while (!day.getTime().after(end)) {
                Totals t = new Totals();
                for (JsonObject ride : rides) {
                    if (sameDay(Store.parse(ride.get("date_depart").getAsString()), day.getTime())) {
                        t.add(ride);
                        sum.add(ride);
                    }
                }
                detailed.add(new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(day.getTime()), t.json());
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return Response.ok(report(detailed, sum));
        });
    }

    /** Revenue, ride count and kilometres of some rides. */
    private static final class Totals {
        BigDecimal ca = BigDecimal.ZERO;
        int count;
        BigDecimal km = BigDecimal.ZERO;

        void add(JsonObject ride) {
            JsonElement payment = ride.get("payment");
            JsonElement paid = payment != null && payment.isJsonObject() ? payment.getAsJsonObject().get("paid_amount") : null;
            if (paid != null && !paid.isJsonNull()) {
                ca = ca.add(new BigDecimal(paid.getAsString()));
            }
            JsonElement distance = ride.get("distance");
            if (distance != null && !distance.isJsonNull()) {
                km = km.add(new BigDecimal(distance.getAsString()));
            }
            count++;
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("ca", ca);
            o.addProperty("nb_courses", count);
            o.addProperty("kilometres", km);
            return o;
        }
    }

    private static JsonObject report(JsonObject detailed, Totals sum) {
        JsonObject o = new JsonObject();
        o.add("detailed", detailed);
        o.add("sum", sum.json());
        return o;
    }

    /** A date sent as yyyy/MM/dd, or null. */
    private static Date date(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean sameDay(Date a, Date b) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        return f.format(a).equals(f.format(b));
    }
}
