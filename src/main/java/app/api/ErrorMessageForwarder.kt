/*
 * Passes only the error string to the callback; the nullable status code is ignored.
 */
package app.api

internal class ErrorMessageForwarder(private val callback: (String) -> Unit) : (Int?, String) -> Unit {
    override fun invoke(statusCode: Int?, jsonError: String) {
        callback(jsonError)
    }
}
