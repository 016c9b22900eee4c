/*
 * Builds and posts system notifications from push messages, from plain app text and from direct
 * calls, and all of them share one companion-level channel list. showRemoteNotification resolves
 * title and body from localisation keys, with the data payload taking precedence, picks a channel
 * from the event string via findChannel and posts under a random id. showPlainNotification and
 * showNotification use the app name as title, and only showNotification registers its channel with
 * the system, on Android O and later. channelDetails starts empty, and until entries are added
 * findChannel returns its default fallback.
 */
package app.api

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Builder
import androidx.core.app.TaskStackBuilder
import app.location.getNotificationManager
import app.util.trace.StackUtils as TraceUtils
import app.message.entity.NotificationChannelInfo
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

class NotificationFactory {

    companion object {

        val TAG = TraceUtils.instance.simpleClassName(NotificationFactory::class.java.name)

        /**
         * Channels that findChannel searches by id; it is shared and mutable across callers, and
         * nothing in this class adds to it.
         */
        val channelDetails: ArrayList<NotificationChannelInfo> = ArrayList()

        /**
         * Intent extra key that carries the event string into SplashActivity.
         */
        val EXTRA_EVENT_INTENT = "notificationEventIntentString"

        /**
         * Title and body are string resources named by localisation keys, else the notification
         * block's plain title and body; keys in the data payload override those from the block.
         */
        fun showRemoteNotification(context: Context, remoteMessage: RemoteMessage, eventIntentUri: String?) {
            MyLogs().i(TAG, TraceUtils.instance.callerMethodName())

            var intent = Intent(context, SplashActivity::class.java)

            // Grab the event
            if (eventIntentUri != null)
                // Without an event the intent carries no extra, and findChannel later falls back
                // to the default channel id.
                intent.putExtra(EXTRA_EVENT_INTENT, eventIntentUri)

            // Create the PendingIntent
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // A random request code gives each notification its own PendingIntent, so a later one
            // does not reuse an earlier one's extras; FLAG_ONE_SHOT lets it fire once.
            val pendingIntent = PendingIntent.getActivity(context, Random().nextInt() /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)

            // These stay empty when the message has neither a notification block nor data keys
            // that resolve to strings.
            var notificationTitle = ""
            var notificationText = ""

            remoteMessage.notification?.let {
                // Without a key, or with one the app has no string for, the plain title and body
                // are shown.
                notificationTitle = localized(context, it.titleLocalizationKey) ?: it.title.orEmpty()
                notificationText = localized(context, it.bodyLocalizationKey) ?: it.body.orEmpty()
            }

            // Overrides from data payload
            if (remoteMessage.data.isNotEmpty()) {
                // Applied after the notification block so these keys take precedence; a key the app
                // has no string for (one added for a newer version) keeps the text from before.
                if (remoteMessage.data.containsKey("title_loc_key")) {
                    val titleKey = remoteMessage.data["title_loc_key"]
                    notificationTitle = localized(context, titleKey) ?: notificationTitle
                }

                if (remoteMessage.data.containsKey("body_loc_key")) {
                    val bodyKey = remoteMessage.data["body_loc_key"]
                    notificationText = localized(context, bodyKey) ?: notificationText
                }
            }

            // Only the event "wiplanning.update" targets the planning channel; every other value,
            // null included, targets the default one.
            val channel = findChannel(context, eventIntentUri)
            val notificationBuilder = NotificationCompat.Builder(context, channel.channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setChannelId(channel.channelId)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(notificationTitle).bigText(notificationText))

            // The fallback from findChannel passes null as its last argument, so no sound is set
            // here for it.
            if (channel.sound != null) {
                notificationBuilder.setSound(channel.sound)
            }

            val notificationManager = context.getNotificationManager()
            // A fresh random id per message means new pushes are added rather than replacing
            // earlier ones, apart from a chance collision.
            notificationManager.notify(Random().nextInt() /* ID of notification */, notificationBuilder.build())
        }

        /**
         * Posts app text with the app name as title and opens either the given PendingIntent or a
         * new task stack into MainDriverPageActivity.
         */
        fun showPlainNotification(context: Context, messageText: String?, stackBuilderPendingIntent: PendingIntent?) {
            // Create an explicit intent for an Activity in your app
            val pendingIntent: PendingIntent? = if (stackBuilderPendingIntent == null) {
                // Fallback to MainDriverPageActivity
                val resultIntent = Intent(context, MainDriverPageActivity::class.java)

                // getPendingIntent may return null, and the check below then posts nothing.
                TaskStackBuilder.create(context).run {
                    addNextIntent(resultIntent)
                    // A random request code makes a new PendingIntent most of the time, so
                    // FLAG_UPDATE_CURRENT seldom rewrites an earlier one.
                    getPendingIntent(Random().nextInt(), PendingIntent.FLAG_UPDATE_CURRENT)
                }
            } else {
                stackBuilderPendingIntent
            }

            if (pendingIntent == null) {
                return
            }

            MyLogs().i(TAG, TraceUtils.instance.callerMethodName())

            // highPriority only matters below Android O, where createBuilder raises the priority
            // and turns on default sound, vibration and lights.
            val notificationBuilder = createBuilder(context, true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(messageText)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(context.getString(R.string.app_name)).bigText(messageText))

            val notificationManager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            // The id comes from the current ride, so a second plain notification for the same ride
            // replaces the first; currentReservation must be set before this call.
            notificationManager.notify(ReservationStore.currentReservation!!.rideId.toInt(), notificationBuilder.build())
        }

        /** The string resource named by a localisation key, or null when the app has none of that name. */
        fun localized(context: Context, key: String?): String? {
            // getIdentifier returns 0 for an unknown name, and a null key is mapped to 0 as well,
            // so both give null; for example, "app_name" resolves to that string's text, while
            // "no_such_key" gives null.
            val id = if (key == null) 0 else context.resources.getIdentifier(key, "string", context.packageName)
            return if (id == 0) null else context.getString(id)
        }

        private fun findChannel(context: Context, eventIntentUri: String?): NotificationChannelInfo {
            val targetChannelId = when (eventIntentUri) {
                "wiplanning.update" -> {
                    "firebase_push_notification_planning_update"
                }
                else -> {
                    "firebase_push_notification_default"
                }
            }
            // Linear search: the first entry with a matching id wins, and any later duplicates are
            // never returned.
            for (channelDetail in channelDetails) {
                if (channelDetail.channelId == targetChannelId) {
                    return channelDetail
                }
            }
            // Built fresh on each miss, with the default channel id and the same description
            // string passed for both text arguments.
            return NotificationChannelInfo("firebase_push_notification_default", context.getString(R.string.notification_default_description), context.getString(R.string.notification_default_description), null)
        }

        /**
         * On Android O and later only the default channel id is set, so priority and alerts follow
         * that channel's importance; below O, highPriority sets PRIORITY_HIGH and every default
         * alert is enabled.
         */
        fun createBuilder(context: Context, highPriority: Boolean = false): Builder {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Builder(context, "firebase_push_notification_default")
            } else {
                Builder(context).apply {
                    if (highPriority) {
                        setPriority(NotificationCompat.PRIORITY_HIGH)
                    }
                    setDefaults(Notification.DEFAULT_ALL)
                }
            }
        }

        /**
         * Posts under a caller-chosen id, so reusing an id replaces the earlier notification, and
         * setOnlyAlertOnce keeps that update from alerting again.
         */
        fun showNotification(context: Context, messageBody: String, notificationId: Int) {


            // A null event always resolves to the default channel id, whether it comes from
            // channelDetails or from the fallback.
            val channel: NotificationChannelInfo = findChannel(context, null)

            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Unlike showRemoteNotification, the request code is fixed at 0, so repeated calls
            // match the same PendingIntent instead of creating distinct ones.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT)

            // On Android O and later the channel's own sound setting decides what plays, so this
            // sound applies only on older versions.
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder: NotificationCompat.Builder = Builder(context, channel.channelId)

            notificationBuilder
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setShowWhen(true)
                    .setOnlyAlertOnce(true)
                    .setStyle(NotificationCompat.BigTextStyle()
                            .bigText(messageBody))
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from Android O; creating one with an existing id updates its
            // name and description without adding another, so calling this on every post is fine.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(channel.channelId,
                        channel.channelName, NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.apply {
                    description = channel.channelDescription
                }
                notificationManager.createNotificationChannel(notificationChannel)
            }

            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }
}
