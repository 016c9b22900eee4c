package app.api

import app.message.entity.Ride
import java.util.Collections
import kotlin.jvm.internal.Ref

// Merge des deux listes
class ReservationsMergeAction(
    private val errorMessage: Ref.ObjectRef<String?>,
    private val driverRides: Ref.ObjectRef<ArrayList<Ride>>,   // mutable receptacle for the driver's rides
    private val partnerRides: Ref.ObjectRef<ArrayList<Ride>>,
    private val driverLoaded: Ref.BooleanRef,
    private val partnerLoaded: Ref.BooleanRef,
    private val onError: (String) -> Unit,
    private val onComplete: () -> Unit
) : (Boolean, String?, ArrayList<Ride>) -> Unit {
    override fun invoke(isDriverSource: Boolean, error: String?, rides: ArrayList<Ride>) {
        // Errors build up across calls, space-separated: "A" then "B" gives "A B". Null or empty
        // errors are ignored.
        if (!error.isNullOrEmpty()) {
            errorMessage.element = if (errorMessage.element.isNullOrEmpty()) {
                error
            } else {
                errorMessage.element + " " + error
            }
        }
        if (isDriverSource) {
            driverRides.element = rides
        } else {
            partnerRides.element = rides
        }

        // The merge runs only once both loaded flags are set; this action reads them but never
        // sets them.
        if (driverLoaded.element && partnerLoaded.element) {
            // PUSH DRIVER AND PARTNER RESERVATIONS INTO LIST
            ReservationManager.upcomingReservations.clear()
            // Partner rides go in first. A driver ride with the same rideId is not added twice;
            // the existing entry is marked DriverAndPartner instead.
            ReservationManager.upcomingReservations.addAll(partnerRides.element)
            for (driverRide in driverRides.element) {
                val existingRide: Ride? =
                    ReservationManager.upcomingReservations
                        .find { it.rideId == driverRide.rideId }
                if (existingRide != null) {
                    // Update assign type if needed
                    existingRide.assignType = Ride.AssignType.DriverAndPartner
                } else {
                    // Add new ride to the list
                    ReservationManager.upcomingReservations.add(driverRide)
                }
            }
            ReservationManager.upcomingReservations.sortWith(ReservationComparator())

            // With any collected error, onError receives the joined text; otherwise onComplete
            // is called.
            if (errorMessage.element.isNullOrEmpty()) {
                onComplete()
            } else {
                onError(errorMessage.element!!)
            }
        }
    }
}
