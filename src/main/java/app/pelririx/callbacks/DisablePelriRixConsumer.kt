package app.pelririx.callbacks

import android.app.Activity
import c.i.f.s_2
import com.ralnenia.driver.R
import app.message.entity.SessionManager
import app.events.PaymentEvent
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.view.pelriRix.PelriRixButton
import o.d.b0.b
import t.a.b.c_2

class DisablePelriRixConsumer(val button: PelriRixButton) : b<s_2?, Throwable?> {
    override fun accept(t1: s_2?, t2: Throwable?) {
        // A null result means no response arrived, so a connection failure alert is shown instead.
        t1?.also {
            // Status is compared as text; any value other than "200" leaves the flag and icon
            // unchanged.
            if (t1.k("status").i() != "200")
                AlertDialogs.showAlert(button.context as Activity, "Message de Lumo", "Lumo n'a pas pu traiter votre demande. Rafra\u00eechissez votre application et essayez \u00e0 nouveau.")
            else {
                AlertDialogs.showAlert(button.context as Activity, button.context.getString(R.string.pelririx_disabled_title), button.context.getString(R.string.pelririx_disabled_body))
                // If no user info is loaded the flag is skipped, but the icon and event still
                // follow.
                SessionManager.userInfos?.easyDrive = false
                button.setOffIcon()
                c_2.c().h(PaymentEvent())
            }
        } ?: AlertDialogs.showAlert(button.context as Activity, "Echec de connexion", "Veuillez v\u00e9rifier votre connexion r\u00e9seau")
    }
}
