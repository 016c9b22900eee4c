/*
 * Handles the logout response. A null response shows a network error, and a status other than the
 * string "200" shows a service error. Only a "200" ends the session, deletes every stored Message
 * and opens the subscription screen.
 */
package app.reservation.callbacks

import android.content.Intent
import app.location.getBoxStore
import app.message.entity.SessionManager
import app.ui.dialog.AlertDialogs
import com.google.gson.JsonObject
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.login.SubscriptionActivity
import com.ralnenia.driver.model.Message
import io.reactivex.functions.BiConsumer

class LogoutResultConsumer(private val activity: MainDriverPageActivity) : BiConsumer<JsonObject?, Throwable?> {
	override fun accept(apiResponse: JsonObject?, throwable: Throwable?) {
		if (apiResponse == null) {
			AlertDialogs.showError(activity, "Echec de connexion", "Problème de connexion réseau.")
		} else {
			if (apiResponse.get("status").asString != "200") {
				AlertDialogs.showError(activity, "Message de Vanto", "Vanto n'a pas pu traiter votre demande. Rafraîchissez votre application et essayez à nouveau.")
			} else {
				SessionManager.logout(activity)
				activity.getBoxStore().boxFor(Message::class.java).removeAll()
				activity.startActivity(Intent(activity, SubscriptionActivity::class.java))
				// finishAffinity closes this activity and the ones below it in the task, so Back
				// cannot return to the logged-in screens.
				activity.finishAffinity()
			}
		}
	}
}
