/*
 * Runnable that sets the seek bar's progress from the activity intent's "zone" extra, or 10 when
 * that extra is absent.
 */
package app.planning.ui

import androidx.appcompat.widget.AppCompatSeekBar
import com.ralnenia.driver.controller.planning.WiPlanningFiltersActivity

class ZoneSeekBarInit(private val seekBar: AppCompatSeekBar, private val activity: WiPlanningFiltersActivity) : Runnable {

    override fun run() {
        seekBar.progress = activity.intent.getIntExtra("zone", 10)
    }
}
