/*
 * Turns a response's "datas" array into rides marked assignable for driver-only assignment, and
 * passes the list to the caller's callback.
 */
package app.api

import app.message.entity.Ride
import org.json.JSONArray
import org.json.JSONObject

/**
 * Callback parsing the assignable reservations listed in "datas"
 */
class AssignableReservationsLoader(val handleAssignableRides: (ArrayList<Ride>) -> Unit): HandleJson {

    override fun invoke(jsonResult: JSONObject) {

        val response: JSONArray = jsonResult.getJSONArray("datas")
        // Entries that Ride.fromJson rejects are skipped, so the list may be shorter than the
        // array.
        val assignableReservations = ReservationManager.parseAssignable(response, Ride.AssignType.DriverOnly)
        handleAssignableRides( assignableReservations )
    }
}
