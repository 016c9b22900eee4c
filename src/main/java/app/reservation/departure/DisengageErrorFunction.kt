package app.reservation.departure

import com.google.gson.JsonObject

/**
 * Maps any disengage failure to null, which ReservationResultConsumer reports as a connection
 * problem.
 */
object DisengageErrorFunction : o.d.b0.n_2<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? = null
}
