package app.planning.ui

import app.api.ReservationsMergeAction
import kotlin.jvm.internal.Ref

/**
 * Error of one planning source (index 0: the driver's rides, 1: the partner's): marks the source
 * loaded, with no rides, and hands the message to the merge.
 */
class ReservationErrorHandler(
        private val index: Int,
        private val loaded: Ref.BooleanRef,
        private val merge: ReservationsMergeAction
) : (String?) -> Unit {
    override fun invoke(message: String?) {
        loaded.element = true
        merge(index == 0, message, ArrayList())
    }
}
