/*
 * Adapts a Kotlin function to an RxJava Consumer, discarding its return value.
 */
package app.planning.ui

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(private val function: ((T) -> Any?)) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
