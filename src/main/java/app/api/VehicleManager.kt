/*
 * Holds the driver's vehicles as a shared list and finds one by id.
 */
package app.api

import app.message.entity.VehicleInfo
import app.util.trace.StackUtils

/**
 *   This logic class manages vehicles of this driver.
 */

object VehicleManager {

    val TAG: String = StackUtils.simpleClassName(VehicleManager::class.java.name)
    var vehicles = ArrayList<VehicleInfo>()

    /**
     * Returns the first vehicle whose id matches, or null when none matches or the list is empty.
     */
    fun findVehicleById(vehicleId: Long): VehicleInfo? {
        vehicles.forEach { vehicle ->
            if ( vehicle.id == vehicleId ) {
                return vehicle
            }
        }

        return null
    }
}
