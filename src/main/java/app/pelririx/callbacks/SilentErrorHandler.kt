package app.pelririx.callbacks

import o.d.b0.n_2

/**
 * Maps every throwable to null, so the error is swallowed, never rethrown.
 */
object SilentErrorHandler : n_2<Throwable, Any?>{
    override fun apply(t: Throwable): Any? = null
}
