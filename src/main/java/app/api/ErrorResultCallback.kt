/*
 * Adapts a message-only handler to (status, message) callbacks, dropping the status.
 */
package app.api

class ErrorResultCallback(
        private val onError: (errorMessage: String) -> Unit
) : (Int?, String) -> Unit {
    override fun invoke(status: Int?, errorMessage: String) {
        onError(errorMessage)
    }
}
