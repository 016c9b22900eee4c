/*
 * Renders one key and value row, either from raw strings through setKeyValue or from a ride's
 * dispatch state through bind. bind picks one of four outcomes: not assignable to a partner, auto
 * assignable, assigned to a known partner driver, or assigned to a driver that cannot be matched.
 * The driver is rebuilt from the ride's JSON and matched by id against PartnerManager.partners,
 * which must already be filled for any match. Text and background colors are set on every bind, so
 * a reused row carries none over.
 */
package app.reservation.view

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.api.PartnerManager
import app.message.entity.DriverInfo
import app.message.entity.Ride
import app.message.entity.UserInfo
import app.net.request.JsonUtils
import com.ralnenia.driver.R
import org.json.JSONObject

class ReservationKeyValueHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) {

    val contentView: View = layoutInflater.inflate(R.layout.reservation_key_value_view, parent, false)
    /**
     * Empty rows disappear by hiding this layout, not contentView.
     */
    val mainLayout: ConstraintLayout = contentView.findViewById(R.id.main_cl)
    private val keyTextView: TextView = contentView.findViewById(R.id.key_tv)
    private val valueTextView: TextView = contentView.findViewById(R.id.value_tv)
    private val topSeparator: View = contentView.findViewById(R.id.separator_top)
    private val bottomSeparator: View = contentView.findViewById(R.id.separator_bottom)

    init {

        // Style
        valueTextView.setTypeface(valueTextView.typeface, Typeface.BOLD)
    }

    fun setTopSeparatorVisible(visible: Boolean) {
        topSeparator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null or empty key or value hides the row.
     */
    fun setKeyValue(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            mainLayout.visibility = View.GONE
            return
        }
        mainLayout.visibility = View.VISIBLE
        keyTextView.text = key
        valueTextView.text = value
    }

    fun bind(context: Context, reservation: Ride) {
        val key: String
        val value: String
        // Stays light only for auto-assigned rides and matched drivers; unassigned rides and
        // unmatched drivers switch to the attention color.
        var colorId = R.color.fred_color_light
        if (reservation.isAssignableToPartner()) {

            // Dispatched to partner
            if (reservation.isAutoAssignable()) {
                key = context.getString(R.string.history_dispatch_text)
                value = context.getString(R.string.history_dispatch_all)
            } else {
                var driver : UserInfo? = null
                val driverJsonValue: JSONObject? = reservation.driver
                // All four keys must exist, or driver stays null and the ride falls into the
                // unknown driver branch.
                if (driverJsonValue != null
                    && driverJsonValue.has("id")
                    && driverJsonValue.has("name")
                    && driverJsonValue.has("photo")
                    && driverJsonValue.has("notation")
                ) {
                    // The id becomes -1 if JsonUtils.hasKey rejects the key, and then matches a
                    // partner only if one has driverId -1.
                    val id = if (JsonUtils.hasKey(driverJsonValue, "id")) driverJsonValue.getInt("id") else -1
                    val name =
                        JsonUtils.getString(driverJsonValue, "name", "")
                    val photo =
                        JsonUtils.getString(driverJsonValue, "photo", "")
                    val notation =
                        JsonUtils.getString(driverJsonValue, "notation", "")
                    driver =
                        UserInfo(id, name, photo, notation)
                }

                var partnerDriver : DriverInfo? = null
                driver?.let {
                    // Linear search; the first partner whose driverId equals the driver's userId
                    // wins.
                    for (partner in PartnerManager.partners) {
                        if (partner.driverId == it.userId) {
                            partnerDriver = partner
                            break
                        }
                    }
                }

                if (partnerDriver != null) {
                    // Driver found
                    key = context.getString(R.string.history_dispatch_text)
                    // The shown name also depends on the ride's ecologyPriority.
                    value = partnerDriver!!.getDisplayName(reservation.ecologyPriority)
                } else {
                    // Driver not found
                    key = context.getString(R.string.history_dispatch_text)
                    value = "UNKNOWN DRIVER"
                    colorId = R.color.attention
                }
            }
        } else {
            key = context.getString(R.string.history_dispatch_text)
            value = context.getString(R.string.history_dispatch_to_be_done)
            colorId = R.color.attention
        }
        // Only the first letter of the key is raised; an empty resource string would hide the
        // whole row.
        setKeyValue(key.capitalize(), value)
        keyTextView.setTextColor(ContextCompat.getColor(context, R.color.reservation_cell_text_light))
        valueTextView.setTextColor(ContextCompat.getColor(context, R.color.reservation_cell_text_light))
        contentView.setBackgroundColor(ContextCompat.getColor(context, colorId))
    }
}
