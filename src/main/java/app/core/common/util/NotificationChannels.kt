package app.core.common.util

import app.api.NotificationFactory

/**
 * Holds the list of app notification channels (channelDetails), which the notification factory
 * searches by channel id.
 */
typealias NotificationChannels = NotificationFactory
