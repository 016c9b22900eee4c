package app.core.common.event.lifecycle

/**
 * Posted on EventBus once the application has restored its preferences and session token.
 */
class StartupEvent
