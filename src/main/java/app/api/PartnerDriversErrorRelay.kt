/*
 * Turns a message-only callback into an error listener; the status code, even null, is discarded.
 */
package app.api

internal class PartnerDriversErrorRelay(private val callback: (String) -> Unit) : (Int?, String) -> Unit {
    override fun invoke(code:Int?, errorMessage: String) {
        callback.invoke(errorMessage)
    }
}
