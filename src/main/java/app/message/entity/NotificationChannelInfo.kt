/*
 * Values describing a notification channel; sound may be null.
 */
package app.message.entity

import android.net.Uri

class NotificationChannelInfo(
    val channelId: String,
    val channelName: String,
    val channelDescription: String,
    val sound: Uri?
)
