package com.ralnenia.driver.controller.dashboard.rideStep

/**
 * The name under which the waiting-zone panels reach their parent's map: it is MapProvider.
 */
typealias FragmentWithMap = app.ride.onride.MapProvider
