package app.report.periodic

import io.reactivex.functions.Function

internal object NullOnErrorFunction : Function<Throwable, Any?> {
    /**
     * Same behaviour: any error becomes null, the throwable is dropped.
     */
    override fun apply(t: Throwable): Any? {
        return null
    }
}
