/*
 * Adapts an error callback taking a code and message into one that passes only the message on,
 * dropping the code.
 */
package app.api

class ErrorMessageHandler(
    private val errorCallback: (String) -> Unit
) : (Int?, String) -> Unit {
    override fun invoke(code: Int?, message: String) {
        errorCallback(message)
    }
}
