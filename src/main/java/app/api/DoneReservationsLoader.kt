/*
 * Rebuilds ReservationManager's shared done list from a response's "datas" array, then signals
 * completion through the no-argument callback.
 */
package app.api

import app.message.entity.Ride
import app.util.trace.StackUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Callback storing the done reservations listed in "datas"
 */
class DoneReservationsLoader(val handleDone: () -> Unit) : HandleJson {

    override fun invoke(jsonResult: JSONObject) {

        val response: JSONArray = jsonResult.getJSONArray("datas")

        // current method name, for tracing
        StackUtils.methodName()

        // A fresh list replaces the old one, so no entries carry over between loads; a missing
        // "datas" key has already thrown and left the previous list in place.
        ReservationManager.doneReservations = ArrayList()

        for (i in 0 until response.length()) {
            Ride.fromJson(response.getJSONObject(i), Ride.DisplayStatus.DONE, Ride.AssignType.None)?.let { ride ->
                ReservationManager.doneReservations.add(ride)
            }
        }

        // Runs only once the list is complete, so the callback can read doneReservations directly.
        handleDone()
    }
}
