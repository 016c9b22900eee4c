package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The driver's account: profile, activity log, the app's version check. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(Router r) {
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
