package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The driver's account: logging in and out, the forgotten password, profile, activity log, the
 * app's version check and the connectivity check that starts it.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(Router r) {
        // Login form (LoginPageFragment): the answers the app tells apart, all with HTTP 200.
        r.on("POST", "api/login", (req, s) -> {
            String email = req.param("email");
            String password = req.param("password");
            if (isEmpty(email) || isEmpty(password) || req.param("mobile_id") == null || isEmpty(req.param("device_type"))) {
                return loginAnswer(500, "Missing parameters", null);
            }
            JsonObject driver = byEmail(s, email);
            if (driver == null) {
                return loginAnswer(404, "Unknown user", "Email incorrect");
            }
            if (!password.equals(driver.get("password").getAsString())) {
                return loginAnswer(404, "User not found", null);
            }
            if (!driver.get("active").getAsBoolean()) {
                return loginAnswer(404, "Unknown user", "User not valid");
            }
            driver.addProperty("_mobile_id", req.param("mobile_id"));
            return Response.ok(new JsonPrimitive(s.openSession(driver.get("email").getAsString())));
        });
        // A reset link is sent to a known driver's address (kept in the driver's _password_reset).
        r.on("POST", "api/driver/password/forgotten", (req, s) -> {
            String email = req.param("email");
            if (isEmpty(email)) {
                return Response.fail(500, "Missing parameters");
            }
            JsonObject driver = byEmail(s, email);
            if (driver == null) {
                return Response.fail(404, "Unknown user");
            }
            driver.addProperty("_password_reset", driver.has("_password_reset") ? driver.get("_password_reset").getAsInt() + 1 : 1);
            return Response.ok(null);
        });
        r.on("GET", "api/logout", (req, s) -> {
            if (s.driver(req) == null) {
                return Response.sessionGone();
            }
            s.sessions.remove(req.header("authorization"));
            return Response.ok(null);
        });
        r.on("GET", "api/infos", (req, s) -> {
            JsonObject driver = s.driver(req);
            return driver == null ? Response.sessionGone() : Response.ok(profile(driver));
        });
        r.on("POST", "api/log/(start|stop)", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            driver.addProperty("_logging", "start".equals(req.group(1)));
            return Response.ok(null);
        });
        // The update checker's bootstrap for a package; an unknown package has nothing to say.
        r.on("GET", "api/versions/([\\w.]+)", (req, s) -> {
            JsonElement bootstrap = s.object("versions").get(req.group(1));
            return Response.json(200, bootstrap != null ? bootstrap : new JsonObject());
        });
        // Android's connectivity check (ReactiveNetwork), plain HTTP: the login screen and the
        // main page run the version check only once it answers 204.
        r.on("clients3.google.com", "GET", "generate_204", (req, s) -> Response.empty(204));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The seeded driver with this e-mail (compared without case), or null. */
    static JsonObject byEmail(Store s, String email) {
        for (JsonElement e : s.array("drivers")) {
            if (email.equalsIgnoreCase(e.getAsJsonObject().get("email").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A refused login: {"status": status, "datas": datas, "reason": reason}. */
    private static Response loginAnswer(int status, String datas, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("datas", datas);
        if (reason != null) {
            o.addProperty("reason", reason);
        }
        return Response.json(200, o);
    }

    /** What the app reads of a driver (SessionManager.UserInfos): no password, no stub fields. */
    static JsonObject profile(JsonObject driver) {
        JsonObject o = new JsonObject();
        driver.entrySet().stream()
                .filter(e -> !e.getKey().startsWith("_") && !e.getKey().equals("password") && !e.getKey().equals("active"))
                .forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }
}
