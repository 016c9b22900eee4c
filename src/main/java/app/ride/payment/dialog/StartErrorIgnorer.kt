package app.ride.payment.dialog

import c.i.f.s_2

/**
 * Maps every failure to a null response, which StartReservationCallback reports as a connection
 * error.
 */
object StartErrorIgnorer : o.d.b0.n_2<Throwable, s_2?> {
    override fun apply(throwable: Throwable): s_2? = null
}
