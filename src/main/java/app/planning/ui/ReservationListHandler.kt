package app.planning.ui

import app.api.ReservationsMergeAction
import app.message.entity.Ride
import kotlin.jvm.internal.Ref

/**
 * Result of one planning source (index 0: the driver's rides, 1: the partner's): marks the source
 * loaded, then hands its rides to the merge.
 */
class ReservationListHandler(
        private val index: Int,
        private val loaded: Ref.BooleanRef,
        private val merge: ReservationsMergeAction
) : (ArrayList<Ride>) -> Unit {
    override fun invoke(rides: ArrayList<Ride>) {
        loaded.element = true
        merge(index == 0, null, rides)
    }
}
