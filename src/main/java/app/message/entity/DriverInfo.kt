/*
 * Driver record with a display-name helper and a multi-line toString.
 */
package app.message.entity

class DriverInfo(
    val driverId: Int, val driverFirstName: String,
    val driverLastName: String, val hasActiveVehicle: Boolean, val ecologicVehicle: Boolean
) {
    /**
     * Adds the " (Eco)" suffix only when the caller asks for it and the vehicle is ecologic.
     */
    fun getDisplayName(eco: Boolean) = if (eco && ecologicVehicle)
        "$driverFirstName $driverLastName" + " (Eco)" else "$driverFirstName $driverLastName"

    override fun toString(): String {
        var toString = javaClass.name
        val fields = HashMap<String, String>()
        fields["driverID"] = driverId.toString()
        fields["driverFirstName"] = driverFirstName
        fields["driverLastName"] = driverLastName
        fields["hasActiveVehicle"] = if (hasActiveVehicle) "true" else "false"
        fields["ecologicVehicle"] = if (ecologicVehicle) "true" else "false"
        // HashMap order is unspecified, so the field order may vary. Each pass also prefixes a
        // newline, so the result starts with five newlines before the class name.
        for (entry in fields.entries) {
            toString = "\n$toString\n   ${entry.key}: ${entry.value}"
        }
        return toString
    }
}
