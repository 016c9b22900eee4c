package app.events

/**
 * The event that makes the location tracking recompute its update rate (TrackerService) is the
 * RideEvent posted once the current ride is fetched (APIManager) and at ten minutes before
 * departure (DashboardFragment's timer): one class under both names.
 */
typealias RideAccepted = RideEvent
