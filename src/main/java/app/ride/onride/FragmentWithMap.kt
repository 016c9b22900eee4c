package app.ride.onride

/**
 * The name under which the ride panels reach their parent's map: it is MapProvider.
 */
typealias FragmentWithMap = MapProvider
