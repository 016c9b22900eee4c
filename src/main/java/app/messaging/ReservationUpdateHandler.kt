/*
 * Handles the outcome of a reservation fetch triggered by a push payload. With no result, it
 * updates the locally known reservation from the payload's address and date fields. With a result,
 * it parses the ride under "datas" and files it in ReservationManager according to its status
 * string. In both cases it then shows a notification that opens RecapitulatifActivity for the
 * payload's id.
 */
package app.messaging

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.api.NotificationFactory
import app.api.ReservationManager
import app.message.entity.Ride
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity
import com.ralnenia.driver.services.MyFirebaseMessagingService
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random

class ReservationUpdateHandler(val service: MyFirebaseMessagingService, val payload: JsonObject) : BiConsumer<JsonObject?, Throwable?> {

    override fun accept(result: JsonObject?, error: Throwable?) {
        // The error argument is never read; a failed fetch is recognised only by the null result.
        if (result == null) {
            val format = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
            if (payload.has("id")) {
                // If no reservation with this id is known, findById gives null and nothing is
                // changed.
                ReservationManager.findById(payload.get("id").asLong)?.also { reservation ->
                    reservation.departureAddress = payload.get("adresse_depart").asString
                    reservation.arrivalAddress = payload.get("adresse_arrivee").asString
                    // The date must match the day/month/year hour:minute pattern above, otherwise
                    // parse throws ParseException.
                    reservation.departureDate = format.parse(payload.get("date_depart").asString)
                }
            }
        } else {
            val jsonObject = result["datas"].asJsonObject
            // If parsing fails, the status is null or the status is unlisted, the ride is not
            // filed anywhere, but the notification below is still shown.
            Ride.parseRide(jsonObject)?.also { ride ->
                ride.status?.also { status ->
                    when (status) {
                        "driver_accepted" -> ReservationManager.addPending(ride)
                        "driver_found" -> ReservationManager.addUpcoming(ride)
                        "looking_for_driver" -> ReservationManager.addUpcoming(ride)
                        "arrived" -> ReservationManager.markDone(ride)
                        "started" -> ReservationManager.setCurrentReservation(ride)

                        "canceled" -> ReservationManager.markDone(ride)
                        "to_be_started" -> ReservationManager.addUpcoming(ride)
                        "created" -> ReservationManager.addUpcoming(ride)

                        "paiement_received" -> ReservationManager.markDone(ride)

                        "started_reserved" -> ReservationManager.addUpcoming(ride)
                        "awaiting_customer" -> ReservationManager.addPending(ride)
                        "refused_assigned" -> ReservationManager.addUpcoming(ride)
                        else -> {
                        }
                    }

                }

            }
        }
        val context: Context = service
        // The reservation id is also the notification id, so a later update for the same
        // reservation replaces the earlier notification.
        val id = payload.get("id").asInt
        val intent = Intent(context, RecapitulatifActivity::class.java)
        intent.putExtra("id", id.toLong())
        val builder = NotificationFactory.createBuilder(context, true)
        builder.setContentTitle(context.getString(R.string.app_name))
        builder.setContentText("Votre client a apport\u00e9 une modification \u00e0 sa r\u00e9servation")
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setAutoCancel(true)
        // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the "id" extra of another pending notification.
        builder.setContentIntent(PendingIntent.getActivity(context, Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
        val style = NotificationCompat.BigTextStyle()
        style.setBigContentTitle(context.getString(R.string.app_name))
        style.bigText("Votre client a apport\u00e9 une modification \u00e0 sa r\u00e9servation")
        builder.setStyle(style)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(id, builder.build())
    }
}
