package app.planning.ui

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: ((Any?) -> Any?)) : Consumer<Any?> {
    override fun accept(t: Any?) {
        // The function's return value is discarded; only its side effects matter.
        function(t)
    }
}
