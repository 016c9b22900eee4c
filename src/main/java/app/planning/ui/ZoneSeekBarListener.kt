/*
 * Seek bar listener that rewrites the zone label with the formatted progress on every change,
 * whatever the fromUser flag; the start and stop of a touch are ignored.
 */
package app.planning.ui

import android.widget.SeekBar
import android.widget.TextView
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.planning.WiPlanningFiltersActivity

class ZoneSeekBarListener(private val activity: WiPlanningFiltersActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.findViewById<TextView>(R.id.zone_textview).text = activity.getString(R.string.wiplanning_filters_zone_progress, progress)

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
