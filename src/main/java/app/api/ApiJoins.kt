package app.api

import org.json.JSONObject

/*
 * Names under which other code reaches classes of this package. Each is the same class as the one
 * it names, not a copy.
 */

/** The reservation store is [ReservationManager]. */
typealias ReservationStore = ReservationManager

/** The companion of [APIManager], reachable without the class name. */
typealias ApiRequests = APIManager.ApiRequests

/** What ResponseHandler reads of a request: [RequestLog]. */
typealias RequestInfo = RequestLog

/** The analytics event runnable: [AnalyticsLogger]. */
internal typealias LogEventRunnable = AnalyticsLogger

/** The preferences holder used for permission flags: [AppPreferences]. */
typealias PermissionPrefs = AppPreferences

/** A success callback that receives the response JSON. */
typealias HandleJson = (JSONObject) -> Unit

/** An error callback that receives the status code (null when there is none) and the message. */
typealias StatusErrorListener = (Int?, String) -> Unit

/* Error adapters that drop the status code and forward the message: [ErrorMessageForwarder]. */
internal typealias ErrorDispatcher = ErrorMessageForwarder
internal typealias VehicleErrorHandler = ErrorMessageForwarder
internal typealias PaymentWaitingErrorHandler = ErrorMessageForwarder
