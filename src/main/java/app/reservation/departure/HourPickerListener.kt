/*
 * Forwards each picker change to the activity's companion handler, passing only the new index.
 */
package app.reservation.departure

import android.widget.NumberPicker
import com.ralnenia.driver.controller.recapitulatif.ChangeHourActivity

class HourPickerListener(
    private val activity: ChangeHourActivity
) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        ChangeHourActivity.onPickerValueChanged(activity, newVal)
    }
}
