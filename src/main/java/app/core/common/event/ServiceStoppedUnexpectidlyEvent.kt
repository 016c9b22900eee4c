package app.core.common.event

/**
 * Posted on EventBus when location tracking has to stop; FredDriver then stops TrackerService.
 */
class ServiceStoppedUnexpectidlyEvent
