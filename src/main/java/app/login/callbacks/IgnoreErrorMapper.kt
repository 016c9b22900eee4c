/*
 * RxJava function whose apply always returns null, whatever its input, shared through one
 * instance.
 */
package app.login.callbacks

/**
 * Maps any error to null.
 */
class IgnoreErrorMapper<T : Any, R> : io.reactivex.functions.Function<T, R> {
    override fun apply(error: T): R? {
        return null
    }

    companion object {

        val instance = IgnoreErrorMapper<Any, Any>()
    }
}
