package app.core.common.data

import app.message.entity.NotificationChannelInfo

/**
 * A notification channel to create at startup: id, name, description and an optional sound.
 */
typealias NotificationChannelWith = NotificationChannelInfo
