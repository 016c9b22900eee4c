/*
 * Reads the "datas" array of a JSON response and hands its first entry, parsed by Ride.fromJson as
 * an UPCOMING ride with assign type None, to the callback, or null when there is none.
 */
package app.api

import app.message.entity.Ride
import org.json.JSONObject

// JSON → firstRide (null si aucune)
class FirstReservationSuccessHandler(
    private val callback: (Ride?) -> Unit
) : (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        val datas = response.getJSONArray("datas")
        if (datas.length() > 0) {
            val ride = Ride.fromJson(
                datas.getJSONObject(0),
                Ride.DisplayStatus.UPCOMING,
                Ride.AssignType.None
            )
            // An empty array and a null from Ride.fromJson both give the callback null, so the
            // caller cannot tell them apart.
            if (ride != null) callback(ride)
            else callback(null)
        } else {
            callback(null)
        }
    }
}
