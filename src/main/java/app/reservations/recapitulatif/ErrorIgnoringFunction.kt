package app.reservations.recapitulatif

import c.i.f.s_2
import io.reactivex.functions.Function

/**
 * Turns any upstream error into a null result, like ErrorSwallowingFunction.
 */
class ErrorIgnoringFunction : Function<Throwable, s_2?> {
    override fun apply(throwable: Throwable): s_2? {
        return null
    }

    companion object {
        val instance = ErrorIgnoringFunction()
    }
}
