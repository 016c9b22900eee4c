package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The chat with the customer of the driver's current ride (the ride that api/reservation/current
 * gives). The messages received are kept in "messages" (seed messages-messaging.json), each with
 * its ride, its driver and its content.
 */
final class MessagingApi {
    private MessagingApi() {
    }

    static void register(Router r) {
        // A message from the driver to the customer of their current ride.
        r.on("POST", "reservation/api/messaging/customer", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                return Response.fail(400, "Le message est vide");
            }
            List<JsonObject> current = s.rides(driver, RidesApi.CURRENT);
            if (current.isEmpty()) {
                return Response.fail(404, "Aucune course en cours");
            }
            JsonObject ride = current.get(0);
            if (!ride.has("customer") || !ride.get("customer").isJsonObject()) {
                return Response.fail(404, "Cette course n'a pas de client");
            }
            JsonObject message = new JsonObject();
            message.add("reservation_id", ride.get("id"));
            message.add("driver_id", driver.get("id"));
            message.addProperty("content", content);
            s.array("messages").add(message);
            return Response.ok(message);
        });
    }
}
