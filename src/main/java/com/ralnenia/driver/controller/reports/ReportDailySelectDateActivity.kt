/*
 * Lets the user pick one day in a calendar and hands it back to the caller. Validate returns
 * RESULT_OK with the day's epoch milliseconds under "date", while back closes without setting a
 * result. Between onStart and onStop the activity listens on the default EventBus for status
 * changes. It keeps the screen on only while the user's status is FREE, starting from the status
 * read in onCreate.
 */
package com.ralnenia.driver.controller.reports

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.events.StatusEvent
import app.message.entity.SessionManager
import com.ralnenia.driver.R
import com.squareup.timessquare.CalendarPickerView
import app.ui.dialog.AlertDialogs
import java.util.Calendar
import java.util.Collections
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReportDailySelectDateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())

        setContentView(R.layout.activity_report_daily_select_date)

        val minDate = Calendar.getInstance()
        // Only year, month and day are set, so the minimum keeps the current time of day.
        minDate.set(2017, Calendar.JANUARY, 1)

        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.YEAR, 1)

        val picker: CalendarPickerView = findViewById(R.id.calendar_view)

        // Today is preselected, and it always lies inside the range, which runs from the fixed
        // minimum to one year from now.
        picker.init(minDate.time, maxDate.time)
            .withSelectedDates(Collections.singletonList(Date()))

        findViewById<View>(R.id.back_button).setOnClickListener { _ ->
            finish()
        }

        findViewById<View>(R.id.validate).setOnClickListener { _ ->
            val date = picker.selectedDate
            // selectedDate is null when nothing is selected. The error dialog is shown and the
            // activity stays open.
            if (date == null) {
                AlertDialogs.DialogFactory.showError(
                    this@ReportDailySelectDateActivity,
                    "Oups...",
                    "Veuillez s\u00e9lectionner une date"
                )
                return@setOnClickListener
            }

            val resultIntent = Intent()
            resultIntent.putExtra("date", date.time)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        // Missing user info counts as not FREE, so the flag stays off.
        if (SessionManager.userInfos?.status === SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onStart() {
        super.onStart()
        val bus = EventBus.getDefault()
        // EventBus refuses a second registration of the same subscriber, so it is only registered
        // when not already registered.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    /**
     * Runs on the main thread because window flags must be changed there. Any status other than
     * FREE clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: StatusEvent) {
        val status = event.status
        if (status === SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onStop() {
        super.onStop()
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }
}
