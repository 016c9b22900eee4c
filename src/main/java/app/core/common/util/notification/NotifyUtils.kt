package app.core.common.util.notification

import android.app.NotificationManager
import android.content.Context
import app.location.getNotificationManager

/**
 * Notification helpers for callers that hold a Context; see app.location.getNotificationManager.
 */
object NotifyUtils {

    fun getNotificationManager(context: Context): NotificationManager = context.getNotificationManager()
}
