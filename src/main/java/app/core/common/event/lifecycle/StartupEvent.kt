package app.core.common.event.lifecycle

/**
 * Posted once the application has started and read its session; carries no fields.
 */
class StartupEvent
