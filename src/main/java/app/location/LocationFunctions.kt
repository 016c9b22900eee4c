@file:JvmName("LocationFunctions")

package app.location

import android.app.NotificationManager
import android.content.Context

/**
 * The helpers of ContextUtils.kt in the plain-function form that some callers use,
 * e.g. getNotificationManager(context) for context.getNotificationManager().
 */
fun getNotificationManager(context: Context): NotificationManager = context.getNotificationManager()

fun isLocationEnabled(context: Context): Boolean = context.isLocationEnabled()

fun getMetaDataString(context: Context, name: String): String? = context.getMetaDataString(name)
