package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The log upload of the debug screen (host logs.example): each upload is kept in the state under
 * "logs", as received (the app URL-encodes the log) and decoded, with the time it arrived.
 */
final class LogsApi {
    static final String HOST = "logs.example";

    private LogsApi() {
    }

    static void register(Router r) {
        r.on(HOST, "POST", "api/gettingLogs.php", (req, s) -> {
            String logs = req.param("logs");
            if (logs == null) {
                return Response.fail(400, "logs manquant");
            }
            JsonArray kept = s.array("logs");
            if (kept == null) {
                kept = new JsonArray();
                s.data.add("logs", kept);
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("received", logs);
            upload.addProperty("text", URLDecoder.decode(logs, StandardCharsets.UTF_8));
            upload.addProperty("date", Store.format(new Date()));
            kept.add(upload);
            return Response.ok(null);
        });
    }
}
