package app.login.callbacks

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.controller.login.SubscriptionActivity

class NetworkErrorHandler(val activity: SubscriptionActivity) : (String) -> Unit {

    /**
     * On error, show a dialog to inform the user that the connection failed.
     */
    override fun invoke(e: String) {
        // The error text is ignored; the user always sees the same connection failure message.
        AlertDialogs.showError(activity,
                "Echec de la connexion",
                "Veuillez v\u00e9rifier votre connexion r\u00e9seau")
    }
}
