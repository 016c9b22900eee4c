/*
 * Lets the user shift a ride's departure time by one of a fixed set of minute offsets, and
 * previews the new clock time before confirming. onCreate looks up the ride by its "id" extra and
 * closes the screen when none is found. Otherwise it fills the picker with the option labels, and
 * every picker change goes through updateResultTime, which adds that option's minutes to the
 * departure date and shows the result as HH:mm. The confirm button opens a dialog whose confirm
 * action is a HourChangeDialogListener holding this activity.
 */
package com.ralnenia.driver.controller.recapitulatif

import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.api.ReservationManager as ReservationStore
import app.ui.dialog.AlertDialogs
import app.message.entity.IntSetting
import app.message.entity.Ride
import app.reservation.departure.HourChangeDialogListener
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChangeHourActivity : BaseActivity() {

    /**
     * Stays null when no ride matches the id, and then onCreate finishes before any view is bound.
     */
    var reservation: Ride? = null

    lateinit var numberPicker: NumberPicker
    lateinit var resultTextView: TextView
    lateinit var switch: SwitchCompat
    lateinit var confirmButton: Button
    
    /**
     * Array order is the picker order: picker value n selects hourOptions[n]. Its key is the label
     * shown and its value is the minutes added, negative for an earlier time.
     */
    val hourOptions = arrayOf(
        IntSetting("-60 min", -60),
        IntSetting("-45 min", -45),
        IntSetting("-30 min", -30),
        IntSetting("-15 min", -15),
        IntSetting("+10 min", 10),
        IntSetting("+20 min", 20),
        IntSetting("+30 min", 30),
        IntSetting("+40 min", 40),
        IntSetting("+50 min", 50),
        IntSetting("+1h", 60),
        IntSetting("+1h30", 90),
        IntSetting("+2h", 120)
    )
    
    /**
     * Must be a valid index into hourOptions, and reordering the array changes which offset is
     * preselected.
     */
    val defaultHourIndex = 4 // +10 min
    
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    
    companion object {
        // Builds the confirmation dialog from the activity's string resources. The confirm action
        // goes to a HourChangeDialogListener created for this activity, and cancel is passed only
        // as a label.
        @JvmStatic
        fun showConfirmDialog(activity: ChangeHourActivity) {
            val title = activity.getString(R.string.changeHour_title)
            val message = activity.getString(R.string.changeHour_action_warning)
            val confirm = activity.getString(R.string.general_confirm)
            val listener = HourChangeDialogListener(activity)
            val cancel = activity.getString(R.string.general_cancel)

            AlertDialogs.DialogFactory.showDialog(
                activity,
                title,
                message,
                null,
                false,
                confirm,
                listener,
                cancel
            )
        }
        
        // Forwards to updateResultTime, so the index must meet the same range rule.
        @JvmStatic
        fun onPickerValueChanged(activity: ChangeHourActivity, index: Int) {
            activity.updateResultTime(index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())

        setContentView(R.layout.activity_change_hour)

        setTitle(getString(R.string.changeHour_title))

        // Throws if the activity was started without extras.
        val extras = intent.extras!!

        reservation = ReservationStore.findById(extras.getLong("id"))

        // Returning here leaves the lateinit views unassigned, so none of the code below may run
        // for a missing ride.
        if (reservation == null) {
            finish()
            return
        }

        // Initialize views
        numberPicker = findViewById(R.id.changeHour_numberPicker)
        resultTextView = findViewById(R.id.changeHour_resultHour_tv)
        switch = findViewById(R.id.changeHour_switch)
        confirmButton = findViewById(R.id.changeHour_confirm_button)

        // Set up number picker
        val hourCount = hourOptions.size
        val displayedValues = Array(hourCount) { i ->
            hourOptions[i].key
        }
        numberPicker.apply {
            minValue = 0
            maxValue = hourCount - 1
            
            setDisplayedValues(displayedValues)
            // Keeps the picker's inner text field from taking focus, so values can only be
            // scrolled, not typed.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            
            setOnValueChangedListener { picker, oldVal, newVal ->
                updateResultTime(newVal)
            }
        }
        
        // Set default value
        numberPicker.value = defaultHourIndex
        // Assigning value in code does not call the change listener, so the preview is filled in
        // by hand here.
        updateResultTime(defaultHourIndex)

        // Set up result text view
        resultTextView.apply {
            setTypeface(resultTextView.typeface, Typeface.BOLD)
        }

        // Set up confirm button
        confirmButton.setOnClickListener {
            showConfirmDialog(this)
        }
    }
    
    fun onPickerValueChanged(index: Int) = updateResultTime(index)

    /**
     * Reads departureDate, adds the selected option's minutes and writes only the time. A
     * departure at 14:50 shows 15:00 with index 4 (+10) and 13:50 with index 0 (-60). A shift past
     * midnight shows only the new clock time. With no departure date the text is left as it was,
     * and an index outside 0..11 throws.
     */
    fun updateResultTime(hourIndex: Int) {
        reservation?.departureDate?.let { departureDate ->
            val calendar = Calendar.getInstance()
            calendar.time = departureDate
            
            val hourChange = hourOptions[hourIndex]
            calendar.add(Calendar.MINUTE, hourChange.value)
            
            val newTime = calendar.time
            resultTextView.text = timeFormat.format(newTime)
        }
    }

}
