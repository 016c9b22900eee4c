/*
 * Reacts to the start call's response on the main thread, always dismissing the progress dialog
 * first. A null response is reported as a connection error and status 200 needs no action. Status
 * 1234 shows a too-far-from-start error, and any other unlisted status shows a generic one. Only
 * 404 changes state: it clears the current reservation, removes that reservation from the pending
 * list and posts ReservationUpdate.
 */
package app.ride.payment.dialog

import android.app.ProgressDialog
import app.api.ReservationManager
import app.events.reservation.ReservationUpdate
import app.ui.dialog.AlertDialogs
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer
import org.greenrobot.eventbus.EventBus
import com.ralnenia.driver.R

class StartReservationCallback(
    private val dialog: ProgressDialog,
    private val listener: ArrivalLocationListener
) : BiConsumer<JsonObject?, Throwable?> {
    override fun accept(response: JsonObject?, error: Throwable?) {
        dialog.dismiss()
        if (response == null) {
            AlertDialogs.showError(
                listener.fragment.requireActivity(),
                "Erreur de connexion",
                "Veuillez v\u00e9rifier votre connexion r\u00e9seau"
            )
        } else {
            when (response.get("status").asString) {
                "200" -> Unit
                "404" -> {
                    AlertDialogs.showError(listener.fragment.requireActivity(),
                        "Message de Rydeo",
                        "Il n'y a pas r\u00e9servation \u00e0 cette \u00e9tape. Si le probl\u00e8me persiste, contactez votre service client.")
                    // Throws if no reservation is current; it is read before clearing so the same
                    // ride can then be removed from the pending list.
                    val reservation = ReservationManager.currentReservation!!
                    ReservationManager.setCurrentReservation(null)
                    ReservationManager.removePending(reservation)
                    // Posted last so subscribers refresh against the cleared state.
                    EventBus.getDefault().post(ReservationUpdate())
                }
                "1234" -> {
                    AlertDialogs.showError(
                        listener.fragment.requireActivity(),
                        listener.fragment.getString(R.string.general_error),
                        listener.fragment.getString(R.string.location_too_far_start)
                    )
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
