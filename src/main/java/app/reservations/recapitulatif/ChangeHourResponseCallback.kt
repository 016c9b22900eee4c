/*
 * Receives the reply to the disengage request chained by ReservationChangeCallback. It hides the
 * loading indicator before checking anything, then reads the JSON status: a null reply shows a
 * connection error, 404 shows a not-found alert, and 200 sets result code 2 and finishes
 * ChangeHourActivity.
 */
package app.reservations.recapitulatif

import app.ui.dialog.AlertDialogs
import com.google.gson.JsonObject
import com.ralnenia.driver.controller.reservations.recapitulatif.ChangeHourActivity
import io.reactivex.functions.BiConsumer

internal class ChangeHourResponseCallback(private val activity: ChangeHourActivity) : BiConsumer<Any?, Any?> {

    override fun accept(result: Any?, throwable: Any?) {
        val response = result as JsonObject?
        activity.hideLoading()
        // Once the screen is closing or gone, no alert opens on it.
        if (activity.isFinishing || activity.isDestroyed) return
        // Any other status leaves the screen open with no alert.
        when {
            response == null -> AlertDialogs.showError(activity, "Erreur de connexion", "Veuillez vérifier votre connexion réseau")
            response.get("status").asString == "404" -> AlertDialogs.showError(activity, "Oups...", "Réservation introuvable")
            response.get("status").asString == "200" -> {
                activity.setResult(2)
                activity.finish()
            }
        }
    }
}
