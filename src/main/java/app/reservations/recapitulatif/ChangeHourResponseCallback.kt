package app.reservations.recapitulatif

import app.ui.dialog.AlertDialogs
import c.i.f.s_2
import com.ralnenia.driver.controller.reservations.recapitulatif.ChangeHourActivity
import io.reactivex.functions.BiConsumer

internal class ChangeHourResponseCallback(private val activity: ChangeHourActivity) : BiConsumer<Any?, Any?> {

    override fun accept(result: Any?, throwable: Any?) {
        val response = result as s_2?
        val t = throwable as Throwable?
        activity.hideLoading()
        // A null response means a connection error and "404" means not found. "200" sets result
        // code 2 and closes the screen. Any other status only hides loading.
        when {
            response == null -> AlertDialogs.showError(activity, "Erreur de connexion", "Veuillez vérifier votre connexion réseau")
            response.k("status").i() == "404" -> AlertDialogs.showError(activity, "Oups...", "Réservation introuvable")
            response.k("status").i() == "200" -> {
                activity.setResult(2)
                activity.finish()
            }
        }
    }
}
