package i.z

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.ids.ImageRequestManager
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import ui.helpers.launchGoogleMaps
import ui.helpers.launchWaze
import ui.helpers.showToast
import ui.text.TextStyles
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The app's shared helpers, called from Kotlin and Java alike: dates, colours, toasts, labels,
 * bundles, image loading, navigation apps and notification channels.
 */
object z {

    /**
     * Id of the channel that the foreground services (tracking, calls) post under.
     */
    const val BACKGROUND_SERVICES_CHANNEL = "background_services"

    /**
     * Styles a label next to the value it names.
     */
    @JvmStatic
    fun styleLabel(label: TextView) = TextStyles.styleLabel(label)

    /**
     * Shows a toast. defaults is the mask of the arguments left to their default value: with bit 2
     * set the duration is the short one.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT, defaults: Int = 0) {
        context.showToast(text, if (defaults and 2 != 0) Toast.LENGTH_SHORT else duration)
    }

    /**
     * A date as shown to the driver, e.g. 05/03/2021.
     */
    @JvmStatic
    fun formatDate(date: Date): String = SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(date)

    /**
     * A date as the API takes it, e.g. 2021/03/05.
     */
    @JvmStatic
    fun formatApiDate(date: Date): String = SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(date)

    /**
     * A colour resource's value.
     */
    @JvmStatic
    fun getColor(context: Context, @ColorRes color: Int): Int = ContextCompat.getColor(context, color)

    /**
     * Sets the day of the month, 1 for the first.
     */
    @JvmStatic
    fun setDayOfMonth(calendar: Calendar, dayOfMonth: Int) {
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }

    /**
     * The date as a Calendar in the default time zone.
     */
    @JvmStatic
    fun toCalendar(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    /**
     * Puts each pair in the bundle under its key, with the type of its value.
     */
    @JvmStatic
    fun putPairs(bundle: Bundle, pairs: Array<out Pair<String, Any?>>): Bundle {
        bundle.putAll(bundleOf(*pairs))
        return bundle
    }

    /**
     * The app's image request manager for this context.
     */
    @JvmStatic
    fun imageRequestManager(context: Context): ImageRequestManager = Glide.with(context) as ImageRequestManager

    /**
     * Creates the channel of the foreground services, if needed (Android 8 and later).
     */
    @JvmStatic
    fun createServicesChannel(notificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(BACKGROUND_SERVICES_CHANNEL, "Services", NotificationManager.IMPORTANCE_DEFAULT)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Starts Google Maps towards the position.
     */
    @JvmStatic
    fun launchGoogleMaps(context: Context, destination: LatLng, isWithItinerary: Boolean) =
        context.launchGoogleMaps(destination, isWithItinerary)

    /**
     * Starts Waze towards the position.
     */
    @JvmStatic
    fun launchWaze(context: Context, destination: LatLng) = context.launchWaze(destination)
}

/**
 * The string under key, or null when the key is missing or holds null.
 */
fun JSONObject.stringOrNull(key: String): String? = if (has(key) && !isNull(key)) getString(key) else null
