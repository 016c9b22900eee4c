package app.events.network

import app.events.location.ConnectionLost
import app.events.location.ConnectionRetrieved

/**
 * The connection events are posted under these names (MainDriverPageActivity) and subscribed under
 * the app.events.location names (DashboardFragment): each pair is one class.
 */
typealias NetworkConnectedEvent = ConnectionRetrieved

typealias NetworkDisconnectedEvent = ConnectionLost
