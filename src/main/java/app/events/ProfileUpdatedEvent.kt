package app.events

/**
 * Posted once the driver's profile was saved; carries no fields.
 */
class ProfileUpdatedEvent
