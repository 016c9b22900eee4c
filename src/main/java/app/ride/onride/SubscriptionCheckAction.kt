/*
 * Dismisses the optional progress dialog, then branches on the session token.
 */
package app.ride.onride

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import app.message.entity.SessionManager
import com.ralnenia.driver.controller.login.SubscriptionActivity

internal class SubscriptionCheckAction(val fragment: OnRideFragment, private val dialog: ProgressDialog?, private val context: Context) : () -> Unit {
    override fun invoke() {
        dialog?.dismiss()
        val sessionToken = SessionManager.sessionToken
        // Without a token, SubscriptionActivity opens and the host activity finishes if it is
        // attached. With a token, the fragment dispatches the reservation status.
        if (sessionToken == null) {
            fragment.startActivity(Intent(context, SubscriptionActivity::class.java))
            fragment.activity?.finish()
        } else {
            fragment.dispatchReservationStatus()
        }
    }
}
