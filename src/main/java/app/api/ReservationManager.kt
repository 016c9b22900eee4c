/*
 * Keeps the driver's rides in memory as shared state: upcoming, pending and done lists plus the
 * ride in progress. The add and mark methods stamp a display status and upsert by rideId, so these
 * methods never leave two entries with one id in a list. Lookups check the current ride first,
 * then each list in turn.
 */
package app.api

import app.message.entity.Ride
import app.util.trace.StackUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

object ReservationManager {

    val TAG: String = StackUtils.simpleClassName(ReservationManager::class.java.name)

    var upcomingReservations = ArrayList<Ride>()
    var pendingReservations = ArrayList<Ride>()
    var doneReservations = ArrayList<Ride>()
    @JvmField
    var currentReservation: Ride? = null

    /**
     * Builds a new list on each call and leaves the stored lists untouched; entries Ride.fromJson
     * rejects are skipped.
     */
    fun parseAssignable(jsonArray: JSONArray, assignType: Ride.AssignType): ArrayList<Ride> {
        // current method name, for tracing
        StackUtils.methodName()

        val assignableReservations = ArrayList<Ride>()

        for (i in 0 until jsonArray.length()) {
            Ride.fromJson(jsonArray.getJSONObject(i), Ride.DisplayStatus.ASSIGNABLE, assignType)?.let {  assignableReservation->
                assignableReservations.add(assignableReservation)
            }
        }

        return assignableReservations
    }

    fun isCurrent(reservation: Ride) : Boolean {
        // False when no ride is in progress; otherwise only rideIds are compared, not object
        // identity.
        return currentReservation?.let { current ->
            current.rideId == reservation.rideId
        } ?: false
    }


    fun markDone(reservation: Ride) {
        reservation.displayStatus = Ride.DisplayStatus.DONE
        upsertReservation(reservation, doneReservations )
    }

    /**
     * Replaces the entry with the same rideId at its old position, or appends when none matches;
     * e.g. with ids [4, 7, 9], upserting 7 removes it to leave [4, 9], then inserts at index 1 to
     * give [4, 7, 9].
     */
    fun upsertReservation(reservation: Ride, upsertList: ArrayList<Ride>) {

        val prevReservation = upsertList.find { reservation.rideId == it.rideId  }

        prevReservation?.let {

            val index = upsertList.indexOf(it)
            upsertList.remove(it)

            if ( index < upsertList.size) {
                upsertList.add(index, reservation)
            } else if ( index == 0 ) {
                upsertList.add(0, reservation)
            } else {
                upsertList.add(index, reservation)
            }
        } ?: run {
            upsertList.add( reservation)
        }
    }

    fun findById(reservationId: Long): Ride? {

        currentReservation?.let {
            if (it.rideId == reservationId)
                return it
        }

        // Search order is current ride, upcoming, pending, then done, so an id present in several
        // places returns the first hit.
        return findUpcomingById(reservationId) ?: let {

            pendingReservations.forEach { ride ->
                if ( ride.rideId == reservationId ) {
                    return ride
                }
            }

            doneReservations.forEach { ride ->
                if ( ride.rideId == reservationId ) {
                    return ride
                }
            }

            null
        }
    }


    fun addPending(reservation: Ride) {
        reservation.displayStatus = Ride.DisplayStatus.UPCOMING
        upsertReservation(reservation, pendingReservations )
    }


    fun removePending(reservation: Ride) {
        // A rideId match, like upsertReservation: the ride asked about may be another object than
        // the listed one when the waiting-confirmation answer came before the upcoming list.
        pendingReservations.removeAll { it.rideId == reservation.rideId }
    }


    fun addUpcoming(upcomingReservation: Ride) {
        upcomingReservation.displayStatus = Ride.DisplayStatus.UPCOMING
        upsertReservation(upcomingReservation, upcomingReservations )
    }

    fun findUpcomingById(reservationId: Long): Ride? {
        upcomingReservations.forEach { ride ->
            if ( ride.rideId == reservationId ) {
                return ride
            }
        }

        return null
    }

    fun setCurrentReservation(current: Ride?) {
        currentReservation = current
        // Null clears the ride in progress; a non-null ride is also restamped as in progress.
        current?.displayStatus = Ride.DisplayStatus.IN_PROGRESS
    }

    fun loadCurrentReservation(currentReservationJson: JSONObject?) {
        // current method name, for tracing
        StackUtils.methodName()

        // A null JSON clears the current ride, and so does JSON that Ride.fromJson rejects; only a
        // parsed ride replaces it.
        currentReservationJson?.let {
            Ride.fromJson(it, Ride.DisplayStatus.IN_PROGRESS, Ride.AssignType.None)?.let { reservation ->
                currentReservation = reservation
                reservation.displayStatus = Ride.DisplayStatus.IN_PROGRESS
            } ?: run {
                currentReservation = null
            }
        } ?: run {
            setCurrentReservation(null)
        }
    }

    /**
     * Same search as [findById].
     */
    fun findByApiId(reservationId: Long): Ride? = findById(reservationId)

    /**
     * Every copy with that id gets the new departure, across the current ride and all three lists.
     */
    fun updateByApiId(reservationId: Long, newDeparture: Date) {
        currentReservation?.let {
            if (it.rideId == reservationId) it.departureDate = newDeparture
        }
        for (list in listOf(upcomingReservations, pendingReservations, doneReservations)) {
            list.forEach { if (it.rideId == reservationId) it.departureDate = newDeparture }
        }
    }
}
