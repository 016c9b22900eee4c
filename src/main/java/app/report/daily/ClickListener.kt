/*
 * Routes a click on any view to DailyGraphFragment's day picker.
 */
package app.report.daily

import android.view.View

class ClickListener(val fragment: DailyGraphFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        DailyGraphFragment.launchDatePicker(fragment)
    }
}
