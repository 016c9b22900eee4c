/*
 * Handles the arrived call's outcome on the main thread, always dismissing the progress dialog
 * before anything else. It then picks a reaction from the response's status string, and a null
 * response is reported as a connection error. Statuses 200 and 404 both end the ride locally,
 * clearing the current reservation and dropping the captured ride from the pending list. Status
 * 1234 and any other status only show an error.
 */
package app.ride.payment.dialog

import android.app.ProgressDialog
import app.api.ReservationManager
import app.events.reservation.ReservationMessage
import app.events.reservation.ReservationUpdate
import app.message.entity.Ride
import app.ui.dialog.AlertDialogs
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer
import org.greenrobot.eventbus.EventBus
import com.ralnenia.driver.R

class ArrivedResponseHandler(private val dialog: ProgressDialog,
                             private val ride: Ride,
                             private val listener: ArrivedLocationListener) : BiConsumer<JsonObject?, Throwable?> {
    override fun accept(response: JsonObject?, error: Throwable?) {
        dialog.dismiss()
        if (response == null) {
            AlertDialogs.showError(listener.fragment.requireActivity(),
                    "Erreur de connexion",
                    "Veuillez v\u00e9rifier votre connexion r\u00e9seau")
        } else {
            // The response must carry a status field, and its string value, not a number, chooses
            // the branch.
            when (val status = response.get("status").asString) {
                "1234" -> {
                    AlertDialogs.showError(
                            listener.fragment.requireActivity(),
                            listener.fragment.getString(R.string.general_error),
                            listener.fragment.getString(R.string.location_too_far_arrived)
                    )
                }
                "200", "404" -> {
                    if (status == "404") {
                        AlertDialogs.showError(listener.fragment.requireActivity(),
                                "Message de Rydeo",
                                "Il n'y a pas r\u00e9servation \u00e0 cette \u00e9tape. Si le probl\u00e8me persiste, contactez votre service client.")
                    }
                    // With paymentMode 0, a message made of a string resource, the ride's paid
                    // amount and a euro sign is posted for this ride id before the reservation is
                    // cleared.
                    if (ride.paymentMode == 0) {
                        val message = "${listener.fragment.getString(R.string.payment_mode_direct_driver_payment_message_before_amount)} ${ride.paidAmount} \u20ac"
                        EventBus.getDefault().post(ReservationMessage(ride.rideId.toString(), message))
                    }
                    // The update event is posted after clearing so subscribers see no current
                    // reservation; the ride removed is the one captured at construction, not a
                    // fresh read.
                    ReservationManager.setCurrentReservation(null)
                    ReservationManager.removePending(ride)
                    EventBus.getDefault().post(ReservationUpdate())
                }
                else -> {
                    AlertDialogs.showError(listener.fragment.requireActivity(),
                            "Message de Rydeo",
                            "Rydeo n'a pas pu traiter votre demande. Rafra\u00eechissez votre application ou essayez \u00e0 nouveau.")
                }
            }
        }
    }
}
