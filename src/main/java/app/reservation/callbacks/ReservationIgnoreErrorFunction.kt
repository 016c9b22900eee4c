package app.reservation.callbacks

import io.reactivex.functions.Function

/**
 * Replaces any error with a null result, dropping the throwable.
 */
object ReservationIgnoreErrorFunction : Function<Throwable, Any?> {
	override fun apply(throwable: Throwable): Any? = null
}
