package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The driver's profile screen and sponsoring: the profile update (names, city, picture), the
 * vehicle made active, the sponsoring figures summed from the driver's godsons (seed
 * sponsoring-profile.json: one entry per godson, with "_driver", "name", "date" relative to now,
 * "credit" earned, estimated "value" and "sellable" amount).
 */
final class ProfileApi {
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)d");

    private ProfileApi() {
    }

    static void register(Router r) {
        // ProfileFragment's save (multipart: prenom, nom, city, the picture as part "file"). The
        // driver keeps them; the answer carries the profile, whose "image" the app takes.
        r.on("POST", "api/update", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String prenom = req.param("prenom");
            String nom = req.param("nom");
            if (prenom == null || prenom.trim().isEmpty() || nom == null || nom.trim().isEmpty()) {
                return Response.fail(400, "Prénom et nom obligatoires");
            }
            driver.addProperty("prenom", prenom);
            driver.addProperty("nom", nom);
            if (req.param("city") != null) {
                driver.addProperty("city", req.param("city"));
            }
            byte[] picture = req.files.get("file");
            if (picture != null) {
                if (picture.length == 0) {
                    return Response.fail(400, "Image vide");
                }
                int n = driver.has("_pictures") ? driver.get("_pictures").getAsInt() + 1 : 1;
                boolean png = picture.length > 3 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
                driver.addProperty("_pictures", n);
                driver.addProperty("_picture", Base64.getEncoder().encodeToString(picture));
                driver.addProperty("image", "uploads/profile/" + driver.get("id").getAsInt() + "/" + n + (png ? ".png" : ".jpg"));
            }
            JsonObject profile = AccountApi.profile(driver);
            // "image" is always a string, empty for a driver without a picture (the app then shows its logo)
            if (!profile.has("image") || profile.get("image").isJsonNull()) {
                profile.addProperty("image", "");
            }
            return Response.ok(profile);
        });
        // The picture a driver uploaded, at the path that the driver's "image" names.
        r.on("GET", "uploads/profile/.+", (req, s) -> {
            for (JsonElement e : s.array("drivers")) {
                JsonObject d = e.getAsJsonObject();
                if (req.path.equals(string(d, "image")) && d.has("_picture")) {
                    return Response.bytes(req.path.endsWith(".png") ? "image/png" : "image/jpeg",
                            Base64.getDecoder().decode(d.get("_picture").getAsString()));
                }
            }
            return Response.status(404, Response.message(404, "no picture " + req.path));
        });
        // The vehicle chosen in the profile becomes the driver's active one; a vehicle that is not
        // (or no longer) the driver's is an HTTP error, which the app reads as a failure.
        r.on("POST", "api/vehicule/(\\d+)/activate", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            long id = Long.parseLong(req.group(1));
            JsonObject chosen = null;
            for (JsonElement e : s.array("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("_driver").getAsInt() == driver.get("id").getAsInt() && v.get("id").getAsLong() == id) {
                    chosen = v;
                }
            }
            if (chosen == null) {
                return Response.status(404, Response.message(404, "Véhicule inconnu"));
            }
            for (JsonElement e : s.array("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("_driver").getAsInt() == driver.get("id").getAsInt()) {
                    v.addProperty("_active", v == chosen);
                }
            }
            return Response.ok(null);
        });
        // The sponsoring figures: "solde" as CreditSummary reads it, "network" as GodsonStats does.
        r.on("GET", "api/sponsoring", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            Calendar now = Calendar.getInstance();
            float creditTotal = 0;
            float creditThisMonth = 0;
            float value = 0;
            float sellable = 0;
            int thisMonth = 0;
            JsonArray infos = new JsonArray();
            JsonArray godsons = s.data.has("sponsoring") ? s.array("sponsoring") : new JsonArray();
            for (JsonElement e : godsons) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("_driver").getAsInt() != driver.get("id").getAsInt()) {
                    continue;
                }
                Calendar date = date(g.get("date").getAsString());
                boolean current = date.get(Calendar.YEAR) == now.get(Calendar.YEAR) && date.get(Calendar.MONTH) == now.get(Calendar.MONTH);
                float credit = g.get("credit").getAsFloat();
                creditTotal += credit;
                value += g.get("value").getAsFloat();
                sellable += g.get("sellable").getAsFloat();
                if (current) {
                    creditThisMonth += credit;
                    thisMonth++;
                }
                JsonObject info = Store.publicRide(g);
                info.addProperty("date", new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(date.getTime()));
                infos.add(info);
            }
            JsonObject solde = new JsonObject();
            solde.addProperty("creditThisMonth", creditThisMonth);
            solde.addProperty("creditTotal", creditTotal);
            JsonObject network = new JsonObject();
            network.addProperty("godsonCount", infos.size());
            network.addProperty("valueEstimated", value);
            // the godsons of this month against those before it
            int before = infos.size() - thisMonth;
            network.addProperty("evolvePercentage", before == 0 ? 0f : thisMonth * 100f / before);
            network.addProperty("sellableValue", sellable);
            network.add("godsonInfos", infos);
            JsonObject o = new JsonObject();
            o.add("solde", solde);
            o.add("network", network);
            return Response.ok(o);
        });
    }

    /** A seed date relative to today ("-3d", "+0d"). */
    private static Calendar date(String relative) {
        Matcher m = RELATIVE.matcher(relative);
        if (!m.matches()) {
            throw new IllegalArgumentException("bad date " + relative);
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        return c;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
