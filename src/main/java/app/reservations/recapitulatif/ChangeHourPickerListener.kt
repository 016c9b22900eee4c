/*
 * Forwards each picker change to ChangeHourActivity.onPickerValueChanged with the activity and the
 * new value; the picker and the old value are not passed on.
 */
package app.reservations.recapitulatif

import android.widget.NumberPicker
import com.ralnenia.driver.controller.reservations.recapitulatif.ChangeHourActivity

internal class ChangeHourPickerListener(private val activity: ChangeHourActivity) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldValue: Int, newValue: Int) {
        ChangeHourActivity.onPickerValueChanged(activity, newValue)
    }
}
