package app.report.daily

import c.i.f.s_2
import o.d.b0.n_2

class NullOnErrorFunction<R> : n_2<Throwable, R?> {
    /**
     * Every error type maps to null, so the cause is dropped.
     */
    override fun apply(error: Throwable): R? {
        return null
    }

    companion object {
        val instance = NullOnErrorFunction<s_2>()
    }
}
