package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** An answer: status, content type and body. */
final class Response {
    final int status;
    final String contentType;
    final byte[] body;

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** HTTP 200 with {"status": 200, "datas": datas}, the envelope the app reads. */
    static Response ok(JsonElement datas) {
        JsonObject o = message(200, "OK");
        if (datas != null) {
            o.add("datas", datas);
        }
        return json(200, o);
    }

    /** HTTP 200 whose body carries an application status other than 200 (the app reads it). */
    static Response fail(int appStatus, String message) {
        return json(200, message(appStatus, message));
    }

    /** No valid session token: the application status that makes the app log out. */
    static Response sessionGone() {
        return fail(301, "Session expirée");
    }

    static Response status(int httpStatus, JsonElement body) {
        return json(httpStatus, body);
    }

    /** No body (a 204, for instance). */
    static Response empty(int status) {
        return new Response(status, "text/plain", new byte[0]);
    }

    static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    static JsonObject message(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
