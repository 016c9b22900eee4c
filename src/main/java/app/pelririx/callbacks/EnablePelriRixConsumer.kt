/*
 * Handles the reply to a request that turns PelriRix on. No reply shows a connection error, and a
 * status other than "200" shows a processing error. A status of "200" shows the enabled notice,
 * sets the session flag, switches the icon on and posts PelriRixSwitched.
 */
package app.pelririx.callbacks

import android.app.Activity
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import app.message.entity.SessionManager
import app.events.PelriRixSwitched
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.view.pelriRix.PelriRixButton
import io.reactivex.functions.BiConsumer
import org.greenrobot.eventbus.EventBus

class EnablePelriRixConsumer(val button: PelriRixButton) : BiConsumer<JsonObject?, Throwable?> {
    /**
     * t2 is ignored, so a failure shows up only as a null t1. The casts need the button's context
     * to be an Activity.
     */
    override fun accept(t1: JsonObject?, t2: Throwable?) {
        t1?.also {
            if (t1.get("status").asString != "200")
                AlertDialogs.showError(button.context as Activity, "Message de Lumo", "Lumo n'a pas pu traiter votre demande. Rafra\u00eechissez votre application ou essayez \u00e0 nouveau.")
            else {
                AlertDialogs.showError(button.context as Activity, button.context.getString(R.string.pelririx_enabled_title), button.context.getString(R.string.pelririx_enabled_body))
                SessionManager.userInfos?.pelririx = true
                PelriRixButton.setOnIcon(button)
                EventBus.getDefault().post(PelriRixSwitched())
            }
        } ?: AlertDialogs.showError(button.context as Activity, "Echec de connexion", "Veuillez v\u00e9rifier votre connexion r\u00e9seau")
    }

}
