package support.extensions

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import com.bumptech.glide.Glide

/**
 * Application-wide helpers used at startup and when the system asks for memory back.
 */
object Extensions {

    /**
     * Creates the "background_services" channel that the foreground services (tracking and
     * calling) post their notification on. Channels exist only from API 26; before that nothing
     * is done. Creating an existing channel again only updates its name.
     */
    fun prepareChannels(notificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("background_services", "Services", NotificationManager.IMPORTANCE_DEFAULT)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The android.resource:// URI of a raw resource of this app, as a notification sound takes it.
     */
    fun rawResourceUri(context: Context, rawId: Int): Uri =
        Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + rawId)

    /**
     * Empties the image memory cache (Glide's) and returns the image loader. Called when the
     * system runs low on memory; images are then loaded again from disk or network.
     */
    fun clearMemoryCache(context: Context): Any? {
        val glide = Glide.get(context)
        glide.clearMemory()
        return glide
    }
}
