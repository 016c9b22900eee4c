package app.api

import app.message.entity.Ride
import java.util.Collections
import kotlin.jvm.internal.Ref

// Merge des deux listes
class ReservationsMergeAction(
    private val errorMessage: Ref.ObjectRef<String?>,
    private val upcomingHolder: Ref.ObjectRef<ArrayList<Ride>>,   // mutable receptacle for upcoming
    private val currentHolder: Ref.ObjectRef<ArrayList<Ride>>,
    private val upcomingLoaded: Ref.BooleanRef,
    private val currentLoaded: Ref.BooleanRef,
    private val onSuccess: (String) -> Unit,
    private val onComplete: () -> Unit
) : (Boolean, String?, ArrayList<Ride>) -> Unit {
    override fun invoke(isUpcoming: Boolean, error: String?, rides: ArrayList<Ride>) {
        // Errors build up across calls, space-separated: "A" then "B" gives "A B". Null or empty
        // errors are ignored.
        if (!error.isNullOrEmpty()) {
            errorMessage.element = if (errorMessage.element.isNullOrEmpty()) {
                error
            } else {
                errorMessage.element + " " + error
            }
        }
        if (isUpcoming) {
            upcomingHolder.element = rides
        } else {
            currentHolder.element = rides
        }

        // The merge runs only once both loaded flags are set; this action reads them but never
        // sets them.
        if (upcomingLoaded.element && currentLoaded.element) {
            // PUSH PENDING AND CURRENT RESERVATIONS INTO LIST
            ReservationManager.upcomingReservations.clear()
            // Current rides go in first. A pending ride with the same rideId is not added twice;
            // the existing entry is marked DriverAndPartner instead.
            ReservationManager.upcomingReservations.addAll(currentHolder.element)
            for (pendingRide in upcomingHolder.element) {
                val existingRide: Ride? =
                    ReservationManager.upcomingReservations
                        .find { it.rideId == pendingRide.rideId }
                if (existingRide != null) {
                    // Update assign type if needed
                    existingRide.assignType = Ride.AssignType.DriverAndPartner
                } else {
                    // Add new ride to the list
                    ReservationManager.upcomingReservations.add(pendingRide)
                }
            }
            ReservationManager.upcomingReservations.sortWith(ReservationComparator())

            // With any collected error, onSuccess receives the joined text; otherwise onComplete
            // is called.
            if (errorMessage.element.isNullOrEmpty()) {
                onComplete()
            } else {
                onSuccess(errorMessage.element!!)
            }
        }
    }
}
