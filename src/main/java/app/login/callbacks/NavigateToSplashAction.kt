/*
 * Callback that starts the splash activity from the given subscription activity and then finishes
 * that activity, so it leaves the back stack.
 */
package app.login.callbacks

import android.content.Intent
import com.ralnenia.driver.controller.SplashActivity
import com.ralnenia.driver.controller.login.SubscriptionActivity

class NavigateToSplashAction(val activity: SubscriptionActivity) : () -> Unit {

    /**
     * Opens the splash screen and closes the subscription screen.
     */
    override fun invoke() {
        val intent = Intent(activity, SplashActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }
}
