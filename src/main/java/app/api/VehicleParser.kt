package app.api

import app.message.entity.SessionManager
import app.message.entity.VehicleInfo
import app.util.trace.StackUtils
import i.z.c1
import org.json.JSONObject

/**
 * Applies the "datas" payload: sets the session's current vehicle id, then adds new vehicles to
 * VehicleManager.vehicles.
 */
internal object VehicleParser : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        data.getJSONObject("datas").run {
            val userInfosInstance = SessionManager.userInfos
            if (userInfosInstance != null) {
                // A missing "active" key sets the current vehicle id to 0. Nothing is set when no
                // session user exists.
                val activeVehicleId = optLong("active", 0L)
                userInfosInstance.currentVehiculeId = activeVehicleId
            }
            // Without a "vehicules" array, parsing stops once the active id is applied.
            val jSONArray = optJSONArray("vehicules") ?: return@run
            val count = jSONArray.length()
            for (i in 0 until count) {
                val jSONObject = jSONArray.getJSONObject(i)
                val carID = jSONObject.optLong("id", 0)
                // Entries whose id is missing or 0, or whose "type" is missing, are skipped.
                val vehicle = if (carID == 0L) {
                    null
                } else {
                    val manufacturer = jSONObject.c1("constructeur")
                    val model = jSONObject.c1("modele")
                    val registration = jSONObject.c1("immatriculation")
                    val iType = jSONObject.optInt("type", -1)
                    if (iType == -1) {
                        null
                    } else {
                        VehicleInfo(carID, manufacturer, model, registration, iType)
                    }
                }
                if (vehicle != null) {
                    // Ids already stored are only logged, so the existing entry is kept.
                    val vehiculeById = VehicleManager.findVehicleById(vehicle.id)
                    if (vehiculeById != null) {
                        Logger.info(
                            VehicleManager.TAG,
                            StackUtils.callerMethodName + " - vehicle already exists"
                        )
                    } else {
                        VehicleManager.vehicles.add(vehicle)
                    }
                }
            }
        }
    }
}
