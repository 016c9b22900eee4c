package app.events.reservation

/**
 * Ride-status events under the names TrackerService subscribes with. Each is the class that the
 * ride screens handle for the same status, so one post reaches both.
 */
typealias ReservationArrived = ReservationFee // status "arrived" (OnRideFragment.onReservationArrived)

typealias ReservationCanceledByPassenger = ReservationReject // status "awaiting_customer"

typealias PaymentDetailsResult = ReservationConfirm // status "started"

typealias ReservationCanceledByDriver = ReservationTimeout // ride canceled (DashboardFragment)
