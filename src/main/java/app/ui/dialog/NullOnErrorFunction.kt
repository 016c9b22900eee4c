/*
 * Maps every Throwable to a null String, discarding the error.
 */
package app.ui.dialog

import io.reactivex.functions.Function

class NullOnErrorFunction : Function<Throwable, String?> {

    override fun apply(t: Throwable): String? {
        return null
    }

}
