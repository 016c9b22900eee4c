/*
 * Orders rides by departure date, earliest first; compareValues puts a null date first, and a
 * non-Ride item fails the cast.
 */
package app.api

import app.message.entity.Ride

class ReservationComparator<T> : Comparator<T> {
    override fun compare(r1: T, r2: T): Int {
        val ride1 = r1 as Ride
        val ride2 = r2 as Ride
        return compareValues(ride1.departureDate, ride2.departureDate)
    }
}
