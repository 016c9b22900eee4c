/*
 * Reports the outcome of an order details request on the button that issued it. The response
 * status picks the path. No response, status "404" and any other status besides "200" each show
 * their own error alert. Status "200" opens the order details dialog while a reservation is
 * current.
 */
package app.ui.dialog

import android.app.Activity
import app.api.ReservationManager
import app.ui.orderdetails.OrderDetailsDialog
import com.ralnenia.driver.view.BonCommandeButton
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer

class OrderDetailsResultHandler(private val button: BonCommandeButton) :
    BiConsumer<JsonObject?, Throwable?> {

    override fun accept(result: JsonObject?, error: Throwable?) {
        // A null result stands for any failed request; the error itself is not inspected.
        if (result == null) {
            // The button's context must be an Activity, since the alerts are built on one.
            AlertDialogs.showError(
                button.context as Activity, "Echec de connexion",
                "Veuillez vérifier votre connexion réseau"
            )
        } else if (result.get("status").asString == "404") {
            AlertDialogs.showError(
                button.context as Activity, "Message de Tarvo",
                "Le système ne reconnait pas cette réservation." +
                        " Rafraîchissez votre application et essayez ultérieurement."
            )
        } else if (!listOf("200", "404").contains(result.get("status").asString)) {
            AlertDialogs.showError(
                button.context as Activity, "Message de Tarvo",
                "Tarvo n'a pas pu traiter votre demande." +
                        " Rafraîchissez votre application et essayez à nouveau."
            )
        } else if (ReservationManager.currentReservation != null) {
            // Only status "200" reaches here. Its "datas" object feeds the details dialog, which
            // OrderDetailsDialog builds only while a reservation is current.
            OrderDetailsDialog(button.context, result.get("datas").asJsonObject).dialog.show()
        }
    }

}
