package app.reservation.departure

import com.google.gson.JsonObject

/**
 * Maps any failure of the departure change to null, which DepartureUpdateConsumer reports as a
 * connection problem.
 */
object ModifyErrorFunction : o.d.b0.n_2<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? = null
}
