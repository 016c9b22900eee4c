package app.core.common.event

/**
 * Asks the application to stop the location tracking service; carries no fields.
 */
class ServiceStoppedUnexpectidlyEvent
