/*
 * Handles the disengage reply on the main thread. Null becomes a connection alert, status 404
 * becomes a not-found alert, and 200 closes the activity with result code 2.
 */
package app.reservation.departure

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.controller.recapitulatif.ChangeHourActivity
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer

class DisengageResultConsumer(
        private val activity: ChangeHourActivity
) : BiConsumer<JsonObject?, Throwable?> {

    override fun accept(result: JsonObject?, error: Throwable?) {
        activity.hideLoading()

        // Once the screen is closing or gone, no alert opens on it.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (result == null) {
            AlertDialogs.showError(activity, "Erreur de connexion", "Veuillez vérifier votre connexion réseau")
            return
        }

        // Any status other than 404 or 200 leaves the screen open with no message, and loading is
        // already hidden.
        if (result.get("status").asString == "404") {
            AlertDialogs.showError(activity, "Oups...", "Réservation introuvable")
        } else if (result.get("status").asString == "200") {
            activity.setResult(2)
            activity.finish()
        }
    }
}
