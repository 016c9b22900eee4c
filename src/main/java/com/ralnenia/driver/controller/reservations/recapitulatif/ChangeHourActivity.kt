/*
 * Lets the user pick a shift from a fixed list of minute offsets and previews the resulting
 * departure time of a ride. Confirmation then goes through a dialog whose positive action is a
 * ModifyDepartureDialogHandler. onCreate looks up the ride by the "id" extra and closes the
 * activity if none is found. It then fills a NumberPicker with the option labels and shows the
 * default shift. Picker changes go through ChangeHourPickerListener, and the confirm button opens
 * showConfirmDialog. The companion's static functions take the activity explicitly, so those
 * outside classes can call back into it.
 */
package com.ralnenia.driver.controller.reservations.recapitulatif

import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.api.ReservationManager
import app.message.entity.IntSetting
import app.message.entity.Ride
import app.reservations.recapitulatif.ChangeHourPickerListener
import app.reservations.recapitulatif.ModifyDepartureDialogHandler
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivityForAlerts
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChangeHourActivity : BaseActivityForAlerts() {
    /**
     * Picker index i maps to hourOptions[i]: key is the label shown and value is the number of
     * minutes added. There is no zero entry; the list jumps from -15 to +10.
     */
    val hourOptions : Array<IntSetting> = arrayOf(
        IntSetting("-60 min", -60),
        IntSetting("-45 min", -45),
        IntSetting("-30 min", -30),
        IntSetting("-15 min", -15),
        IntSetting("+10 min", 10),
        IntSetting("+20 min", 20),
        IntSetting("+30 min", 30),
        IntSetting("+40 min", 40),
        IntSetting("+50 min", 50),
        IntSetting("+1h"    , 60),
        IntSetting("+1h30"  , 90),
        IntSetting("+2h"    , 120)
    )
    /**
     * Index 4 is the "+10 min" entry, the first forward shift, and it is selected at startup.
     */
    private val defaultIndex : Int = 4
    /**
     * The preview shows only hours and minutes, so a shift across midnight shows no change of day.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val dateTimeFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    var reservation: Ride? = null
    lateinit var numberPicker       : NumberPicker
    private lateinit var resultTextView     : TextView
    lateinit var switch             : SwitchCompat
    private lateinit var confirmButton      : Button

    companion object {
        @JvmStatic
        fun showConfirmDialog(activity: ChangeHourActivity) {
            val actionWarning = activity.getString(R.string.changeHour_action_warning)
            val confirmBtnLabel = activity.getString(R.string.general_confirm)
            val dialogHandler = ModifyDepartureDialogHandler(activity)
            AlertDialogs.showDialog(
                activity = activity,
                title = activity.getString(R.string.changeHour_title),
                message = actionWarning,
                cancelable = false,
                positiveText = confirmBtnLabel,
                positiveCompletion = dialogHandler,
                negativeText = activity.getString(R.string.general_cancel)
            )
        }

        @JvmStatic
        fun onPickerValueChanged(activity: ChangeHourActivity, valeurIndice: Int) {
            activity.updateResultTime(valeurIndice)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A null saved state is replaced by an empty Bundle before being passed to the superclass.
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_change_hour)

        setTitle(getString(R.string.changeHour_title))

        // The !! throws if the activity was started without extras. A missing "id" key reads as 0.
        this.reservation = ReservationManager.findById(intent.extras!!.getLong("id"))

        if(this.reservation == null) {
            finish()
            return
        }

        this.numberPicker   = findViewById(R.id.changeHour_numberPicker)
        this.resultTextView = findViewById(R.id.changeHour_resultHour_tv)
        this.switch         = findViewById(R.id.changeHour_switch)
        this.confirmButton  = findViewById(R.id.changeHour_confirm_button)

        val values = Array(this.hourOptions.size) { i -> this.hourOptions[i].key }
        this.numberPicker.minValue              = 0
        // With 12 options, maxValue is 11, so every picker value is a valid hourOptions index.
        this.numberPicker.maxValue              = values.size - 1
        this.numberPicker.displayedValues       = values
        // Blocks keyboard editing of the picker's text, so only scrolling changes the value.
        this.numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        this.numberPicker.setOnValueChangedListener(ChangeHourPickerListener(this))

        this.numberPicker.value = defaultIndex

        // Setting value programmatically does not fire the change listener, so the preview is
        // filled explicitly here.
        this.updateResultTime(defaultIndex)

        this.resultTextView.setTypeface(this.resultTextView.typeface, Typeface.BOLD)

        this.confirmButton.setOnClickListener { showConfirmDialog(this) }
    }

    /**
     * Adds the chosen minutes to a copy of the departure time through Calendar, which carries over
     * hours and days. For example, departure 14:50 at index 4 (+10) shows 15:00, and at index 0
     * (-60) shows 13:50. If the ride or its departureDate is null, the text is left unchanged.
     */
    fun updateResultTime(valeurIndice: Int) {
        reservation?.also {rdv ->
            val departureDate = rdv.departureDate
            if (departureDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = departureDate
                calendar.add(Calendar.MINUTE, this.hourOptions[valeurIndice].value)
                this.resultTextView.text = this.timeFormat.format(calendar.time)
            }
        }
    }
}
