package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The partner (fleet) side: the partner's drivers. */
final class PartnerApi {
    private PartnerApi() {
    }

    static void register(Router r) {
        r.on("GET", "api/drivers/get", (req, s) -> {
            JsonObject driver = s.driver(req);
            if (driver == null) {
                return Response.sessionGone();
            }
            JsonObject partner = partnerOf(s, driver);
            return Response.ok(partner == null ? new JsonArray() : partner.getAsJsonArray("drivers"));
        });
    }

    static JsonObject partnerOf(Store s, JsonObject driver) {
        int id = driver.get("partner_id").getAsInt();
        for (JsonElement e : s.array("partners")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
