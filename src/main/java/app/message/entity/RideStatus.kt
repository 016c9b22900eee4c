package app.message.entity

/**
 * Display statuses of a [Ride] under the names the dispatch screens use.
 */
object RideStatus {
    /**
     * Open for assignment: the ride is still in the assignable list.
     */
    @JvmField
    val OPEN = Ride.DisplayStatus.ASSIGNABLE
}
