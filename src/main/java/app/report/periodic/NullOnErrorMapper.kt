package app.report.periodic

import io.reactivex.functions.Function

internal object NullOnErrorMapper : Function<Throwable, Any?> {
    /**
     * Every error becomes null and the throwable is discarded.
     */
    override fun apply(t: Throwable): Any? {
        return null
    }
}
