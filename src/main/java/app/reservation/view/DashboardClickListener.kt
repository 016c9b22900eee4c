/*
 * Forwards any click to the dashboard view's own click handling, but only when the context is a
 * MainDriverPageActivity; otherwise the click is ignored.
 */
package app.reservation.view

import android.content.Context
import android.view.View
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity

internal class DashboardClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (context is MainDriverPageActivity) {
            context.findViewById<View>(R.id.dashboard).performClick()
        }
    }

}
