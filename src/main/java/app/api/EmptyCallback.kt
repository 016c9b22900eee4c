/*
 * Shared callback that does nothing, for callers that must pass a completion.
 */
package app.api

object EmptyCallback : () -> Unit {
    override fun invoke() {

    }
}
