package app.api

import app.util.trace.StackUtils
import org.json.JSONObject

internal class ReservationReleaser(
        private val reservationId: Long,
        private val onReleased: () -> Unit
) : (JSONObject) -> Unit {
    /**
     * Removes the reservation from the upcoming list; a missing entry is only logged, and
     * onReleased runs in both cases.
     */
    override fun invoke(data: JSONObject) {
        val reservation = ReservationStore.findUpcomingById(reservationId)
        if (reservation != null) {
            ReservationStore.upcomingReservations.remove(reservation)
        } else {
            Logger.e(APIManager.tag, "${StackUtils.instance.callerMethodName()} - reservation should not be null")
        }
        onReleased()
    }
}
