/*
 * Parses the datas array of a JSON response into DriverInfo entries, rebuilding
 * PartnerManager.partners from scratch, then calls onComplete. Entries lacking any of id,
 * first_name, last_name or is_active_vehicle_ecologic are skipped with a log line, and the others
 * are appended in array order. onComplete runs once, after the whole array is processed, so the
 * new list is complete when it fires.
 */
package app.api

import app.message.entity.DriverInfo
import app.net.request.JsonUtils
import app.util.trace.StackUtils
import org.json.JSONObject

internal class PartnerDriverParser(
    private val onComplete: () -> Unit
) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        // getJSONArray throws when datas is missing, and this happens before the list is reset, so
        // the previous partners stay in place.
        val array = data.getJSONArray("datas")
        Logger.info(PartnerManager.TAG, StackUtils.callerMethodName)
        // Assigning a new list instead of clearing the old one means earlier references to the old
        // list keep the old entries.
        PartnerManager.partners = ArrayList()
        val count = array.length()
        for (i in 0 until count) {
            val driverJson = array.getJSONObject(i)
            val partnerDriver = if (driverJson.has("id") && driverJson.has("first_name") && driverJson.has(
                    "last_name"
                ) && driverJson.has("is_active_vehicle_ecologic")
            ) {
                // The key is known to exist here, but when JsonUtils.hasValue reports no usable
                // value, the id falls back to -1.
                val id = if (JsonUtils.hasValue(
                        driverJson,
                        "id"
                    )
                ) driverJson.getInt("id") else -1
                // Names fall back to empty strings when JsonUtils cannot read them.
                val firstName = JsonUtils.getString(
                    driverJson,
                    "first_name",
                    ""
                )
                val lastName = JsonUtils.getString(
                    driverJson,
                    "last_name",
                    ""
                )
                val hasActiveVehicle = JsonUtils.getBoolean(
                    driverJson,
                    "has_active_vehicle"
                )
                val isActiveVehicleEcologic = JsonUtils.getBoolean(
                    driverJson,
                    "is_active_vehicle_ecologic"
                )
                DriverInfo(
                    id,
                    firstName,
                    lastName,
                    hasActiveVehicle,
                    isActiveVehicleEcologic
                )
            } else {
                null
            }
            if (partnerDriver != null) {
                PartnerManager.partners.add(partnerDriver)
            } else {
                Logger.info(
                    PartnerManager.TAG,
                    StackUtils.callerMethodName + " - partnerDriver is nil"
                )
            }
        }
        onComplete.invoke()
    }
}
