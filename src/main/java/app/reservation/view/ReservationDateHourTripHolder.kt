/*
 * Shows a ride's date, departure time, addresses and optional flight details, and turns taps into
 * either the hour change screen or the flight status page. bind stores the ride, which both tap
 * handlers read later, so bind must run before any tap is handled. Taps on the time area go
 * through ClickListener with id 0. The flight button goes through id 1 until bind swaps in a
 * listener that calls openUrl directly; both paths end in the same companion extension.
 */
package app.reservation.view

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.message.entity.Ride
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reservations.recapitulatif.ChangeHourActivity
import java.text.SimpleDateFormat
import java.util.Locale

class ReservationDateHourTripHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) {

    /**
     * Set only by bind; a tap handled before the first bind reads it uninitialized and throws.
     */
    private lateinit var reservation: Ride
    val contentView: View =
        layoutInflater.inflate(R.layout.reservation_date_hour_trip_view, parent, false)
    private val dateTextView: TextView =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_date_tv)
    private val timeLayout: ConstraintLayout =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_cl_time)
    private val timeTextView: TextView =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_time_tv)
    private val editTimeTextView: TextView =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_edit_time_tv)
    private val startTextView: TextView =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_start_tv)
    private val arrivalTextView: TextView =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_arrival_tv)
    private val flightTextView: TextView =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_flight_tv)
    private val flightButton: Button =
        contentView.findViewById(R.id.reservation_date_hour_trip_view_flight_button)

    init {

        // Style
        dateTextView.setTypeface(dateTextView.typeface, Typeface.BOLD)
        flightTextView.setTypeface(flightTextView.typeface, Typeface.BOLD)

        // Listeners
        timeLayout.setOnClickListener(ClickListener(0, this))
        flightButton.setOnClickListener(ClickListener(1, this))
    }

    fun bind(reservation: Ride) {

        this.reservation = reservation

        val context = contentView.context
        // A null departureDate gives an empty date. Otherwise the weekday, day and month are
        // formatted in the device locale and only the first letter is raised, e.g. a French locale
        // gives "lundi 03 juin", then "Lundi 03 juin"; canceled rides get " - " and the canceled
        // text appended.
        val dateRawText = reservation.departureDate?.let {

            val formatter = SimpleDateFormat("EEEE dd MMMM", Locale.getDefault())
            val result = formatter.format(it).capitalize()

            return@let if (reservation.status == "canceled") {
                "$result - ${context.resources.getString(R.string.reservation_canceled)}"
            } else {
                result
            }
        } ?: ""
        dateTextView.text = dateRawText
        timeTextView.text = reservation.getDepartureTimeText()
        // The edit hint shows only when departureUpdate is set, the same flag that lets a tap on
        // the time open the change screen.
        editTimeTextView.visibility = if (reservation.departureUpdate) View.VISIBLE else View.GONE

        startTextView.text = reservation.departureAddress
        arrivalTextView.text = reservation.arrivalAddress

        // Flight tag
        val flightTag: String? = reservation.flightDesignator
        // A null or empty tag hides the flight views, so a reused row shows no other ride's
        // flight.
        if (!flightTag.isNullOrEmpty()) {

            flightTextView.text = flightTag
            flightTextView.visibility = View.VISIBLE

            // Flight button
            flightButton.visibility = View.VISIBLE
            // Replaces the id 1 listener set in init with one that calls openUrl directly; a tap
            // has the same outcome either way.
            flightButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    this@ReservationDateHourTripHolder.openUrl()
                }
            })
        }
        if (flightTag.isNullOrEmpty()) {
            flightTextView.visibility = View.GONE
            flightButton.visibility = View.GONE
        }
    }

    /**
     * Dispatches by id: 0 handles the time tap and 1 opens the flight status page. containerView
     * must be a ReservationDateHourTripHolder or the cast throws.
     */
    private class ClickListener(
        private val id: Int,
        private val containerView: Any
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            when (id) {

                0 ->{
                val containerHolder = containerView as ReservationDateHourTripHolder
                    // Only rides with departureUpdate open ChangeHourActivity, passing rideId
                    // under "id" with request code 1 so the caller can match the result.
                    if (containerHolder.reservation.departureUpdate) {
                        val intent = Intent(containerHolder.contentView.context, ChangeHourActivity::class.java)
                        intent.putExtra("id",
                            containerHolder.reservation.rideId)
                        containerHolder.contentView.context?.let {
                            if (it is Activity) {
                                it.startActivityForResult(intent, 1)
                            }
                            if ((it as Any) is Fragment) {
                                val fragment = it as Any as Fragment
                                fragment.startActivityForResult(intent, 1)
                            }
                        }
                    }
                }
                1 -> (containerView as ReservationDateHourTripHolder).openUrl()
            }
        }
    }

    companion object {

        /**
         * Opens flightStatusUrl with an ACTION_VIEW intent; a null or empty URL does nothing.
         */
        private fun ReservationDateHourTripHolder.openUrl() {
            reservation.flightStatusUrl?.let {
                if (it.isNotEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(it)
                    contentView.context.startActivity(intent)
                }
            }
        }
    }
}
