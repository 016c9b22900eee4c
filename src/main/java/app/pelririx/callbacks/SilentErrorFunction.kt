package app.pelririx.callbacks

import io.reactivex.functions.Function

/**
 * Maps every throwable to null, so the error is swallowed, never rethrown.
 */
object SilentErrorFunction : Function<Throwable, Any?> {
    override fun apply(t: Throwable): Any? = null
}
