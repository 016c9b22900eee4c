/*
 * A string callback that ignores its argument and does nothing.
 */
package app.ride.payment.dialog

object NoOpStringAction : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
