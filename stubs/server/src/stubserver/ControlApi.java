package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Routes on the host stub.example for a run or a test: reset the state to the seed, read or
 * replace one part of it, open a session for a seeded driver, read the requests received.
 */
final class ControlApi {
    static final String HOST = "stub.example";

    private ControlApi() {
    }

    static void register(Router r) {
        r.on(HOST, "POST", "reset", (req, s) -> {
            s.reset();
            return Response.ok(null);
        });
        r.on(HOST, "GET", "requests", (req, s) -> Response.json(200, s.requests));
        r.on(HOST, "GET", "data/(\\w+)", (req, s) -> Response.json(200, s.data.get(req.group(1))));
        r.on(HOST, "PUT", "data/(\\w+)", (req, s) -> {
            s.data.add(req.group(1), JsonParser.parseString(req.text));
            return Response.ok(null);
        });
        r.on(HOST, "POST", "session", (req, s) -> {
            JsonObject o = new JsonObject();
            o.addProperty("token", s.openSession(req.param("email")));
            return Response.json(200, o);
        });
    }
}
