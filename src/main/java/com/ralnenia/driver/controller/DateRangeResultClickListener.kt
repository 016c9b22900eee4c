/*
 * Click handler that closes SimpleDatePickerActivity. Mode 0 cancels it. Mode 1 reads the
 * calendar's selected range and returns its first and last dates as the "date_debut" and
 * "date_fin" extras with RESULT_OK.
 */
package com.ralnenia.driver.controller

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ralnenia.driver.R
import com.squareup.timessquare.CalendarPickerView

class DateRangeResultClickListener(private val mode: Int,
                          private val host : Any) :  View.OnClickListener {

    override fun onClick(v: View) {
        when(mode){
            0 -> {
                (host as SimpleDatePickerActivity).setResult(Activity.RESULT_CANCELED)
                host.finish()
            }
            1 -> {
                val datepicker = (host as SimpleDatePickerActivity).findViewById<CalendarPickerView>(R.id.calendar)
                val dates = datepicker.selectedDates
                val resultIntent = Intent()
                resultIntent.putExtra("date_debut", dates[0])
                // The last element is the end of the range, so a one-day selection returns the
                // same date under both keys.
                resultIntent.putExtra("date_fin", dates[dates.size - 1])
                host.setResult(Activity.RESULT_OK, resultIntent)
                host.finish()
            }
            else -> throw NullPointerException()
        }
    }
}
