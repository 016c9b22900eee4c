/*
 * Reads the datas object of a vehicle response. It records the active vehicle id on the session's
 * user info, then appends newly seen vehicles to VehicleManager.vehicles. Vehicles already present
 * by id are left unchanged and only logged. The list is not cleared here, so repeated responses
 * add to it.
 */
package app.api

import app.message.entity.SessionManager
import app.message.entity.VehicleInfo
import app.util.trace.StackUtils
import i.z.stringOrNull
import org.json.JSONObject

internal object VehicleParser : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        data.getJSONObject("datas").run {
            val userInfos = SessionManager.userInfos
            // Without user info the active id is skipped, but vehicles are still parsed; a missing
            // active key sets the id to 0.
            if (userInfos != null) {
                val activeVehicleId = optLong("active", 0L)
                userInfos.currentVehiculeId = activeVehicleId
            }
            // A missing vehicules array ends parsing after the active id has already been stored.
            val vehicleArray = optJSONArray("vehicules") ?: return@run
            val count = vehicleArray.length()
            for (i in 0 until count) {
                val vehicleJson = vehicleArray.getJSONObject(i)
                val vehicleId = vehicleJson.optLong("id", 0)
                // An id of 0, whether absent or explicit, and a missing type (-1) both discard the
                // entry.
                val vehicle = if (vehicleId == 0L) {
                    null
                } else {
                    val manufacturer = vehicleJson.stringOrNull("constructeur")
                    val model = vehicleJson.stringOrNull("modele")
                    val registration = vehicleJson.stringOrNull("immatriculation")
                    val vehicleType = vehicleJson.optInt("type", -1)
                    if (vehicleType == -1) {
                        null
                    } else {
                        VehicleInfo(vehicleId, manufacturer, model, registration, vehicleType)
                    }
                }
                if (vehicle != null) {
                    // Matching is by id only, and an existing entry is not updated with the new
                    // fields.
                    val existingVehicle = VehicleManager.findVehicleById(vehicle.id)
                    if (existingVehicle != null) {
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
