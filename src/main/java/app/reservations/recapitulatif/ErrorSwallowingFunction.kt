package app.reservations.recapitulatif

import c.i.f.s_2
import io.reactivex.functions.Function

/**
 * Turns any upstream error into a null response, so the subscriber gets a value instead of an
 * error.
 */
internal class ErrorSwallowingFunction : Function<Throwable, s_2?> {
    override fun apply(throwable: Throwable): s_2? {
        return null
    }

    companion object {
        val instance = ErrorSwallowingFunction()
    }
}
