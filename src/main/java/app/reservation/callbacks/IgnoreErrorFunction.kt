package app.reservation.callbacks

import io.reactivex.functions.Function

/**
 * Turns every error into a null result, discarding the throwable.
 */
object IgnoreErrorFunction : Function<Throwable, Any?> {
	override fun apply(throwable: Throwable): Any? = null
}
