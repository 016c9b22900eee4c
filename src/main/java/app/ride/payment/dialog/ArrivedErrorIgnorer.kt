package app.ride.payment.dialog

import com.google.gson.JsonObject as s_2
import io.reactivex.functions.Function

/**
 * Maps every failure to null, which ArrivedResponseHandler shows as a connection error.
 */
object ArrivedErrorIgnorer : Function<Throwable, s_2?> {
    override fun apply(throwable: Throwable): s_2? = null
}
