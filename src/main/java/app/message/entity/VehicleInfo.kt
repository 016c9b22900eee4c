package app.message.entity

import android.content.Context
import com.ralnenia.driver.R

// The fourth constructor argument is accepted but not kept.
class VehicleInfo(val id: Long, val manufacturer: String?, val model: String?, registration: String?, val type: Int) {
    companion object {
        /**
         * Label of a vehicle type: 0 to 3 have their own, any other value the unknown one.
         */
        fun vehicleTypeString(context: Context, type: Int): String = context.getString(
            when (type) {
                0 -> R.string.vehicle_type_0
                1 -> R.string.vehicle_type_1
                2 -> R.string.vehicle_type_2
                3 -> R.string.vehicle_type_3
                else -> R.string.vehicle_type_unknown
            }
        )
    }
}
