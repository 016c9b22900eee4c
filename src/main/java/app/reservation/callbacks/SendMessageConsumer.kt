/*
 * Handles the send-message response. A null response, or a status other than "200", shows an
 * alert. On success, the message is stored locally as sent by the driver, the input is cleared and
 * the chat list reloads.
 */
package app.reservation.callbacks

import android.widget.EditText
import android.widget.ListView
import app.location.getBoxStore
import app.reservations.ui.ChatAdapter
import app.ui.dialog.AlertDialogs
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MessagingActivity
import com.ralnenia.driver.model.Message
import io.reactivex.functions.BiConsumer

class SendMessageConsumer(private val activity: MessagingActivity) : BiConsumer<JsonObject?, Throwable?> {
	override fun accept(apiResponse: JsonObject?, throwable: Throwable?) {
		if (apiResponse == null) {
			AlertDialogs.showError(activity, "Echec de connexion", "Veuillez vérifier votre connexion réseau")
		} else {
			if (apiResponse.get("status").asString != "200") {
				AlertDialogs.showError(activity, "Message de Vanto", "Vanto n'a pas pu traiter votre demande. Rafraîchissez votre application et essayez à nouveau.")
			} else {
				activity.getBoxStore().boxFor(Message::class.java).run {
					put(Message().apply {
						// The text is read from the edit box before it is cleared below; clearing
						// it first would store an empty message.
						content = activity.findViewById<EditText>(R.id.message_edittext).text.toString()
						sentBy = Message.SENT_BY_DRIVER
					})
					// clear text box
					activity.findViewById<EditText>(R.id.message_edittext).setText("")
					(activity.findViewById<ListView>(R.id.list_messages).adapter as ChatAdapter).reloadMessages()
				}
			}
		}
	}
}
