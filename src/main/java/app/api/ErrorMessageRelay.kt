/*
 * Forwards the error text to onError and discards the status code, which may be null.
 */
package app.api

internal class ErrorMessageRelay(private val onError: (String) -> Unit) : (Int?, String) -> Unit {
    override fun invoke(statusCode: Int?, jsonError: String) {
        onError(jsonError)
    }
}
