/*
 * RxJava error function that swallows any Throwable and returns null.
 */
package app.messaging

import io.reactivex.functions.Function

object NoOpErrorHandler : Function<Throwable, Any?> {
    override fun apply(t: Throwable): Any? {
        return null
    }
}
