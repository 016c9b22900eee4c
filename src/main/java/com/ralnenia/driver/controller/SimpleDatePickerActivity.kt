/*
 * Shows a range calendar preset with the start and end dates passed in, and returns the chosen
 * range through DateRangeResultClickListener, which finds the calendar view by its id. The
 * selectable window runs from today to one month and one day ahead. While attached to a window,
 * the activity listens on the default EventBus for status events and keeps the screen on only
 * while the status is FREE. onCreate also applies that rule once from SessionManager.
 */
package com.ralnenia.driver.controller

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.events.StatusEvent
import app.message.entity.SessionManager
import com.ralnenia.driver.R
import com.squareup.timessquare.CalendarPickerView
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimpleDatePickerActivity : AppCompatActivity() {

    private val startDate = Calendar.getInstance()
    private val endDate = Calendar.getInstance()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered check avoids a second register call if the window is attached again,
        // which EventBus would reject.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_simple_date_picker)
        findViewById<View>(R.id.back_button).setOnClickListener(DateRangeResultClickListener(0,this))
        // Both extras are required: a missing one makes the cast throw. The keys match the ones
        // DateRangeResultClickListener returns.
        startDate.time = intent.getSerializableExtra("date_debut") as Date
        endDate.time = intent.getSerializableExtra("date_fin") as Date

        val nextMonth = Calendar.getInstance()
        nextMonth.add(Calendar.MONTH, 1)
        // Adding to DAY_OF_WEEK adds one day, so a picker opened on 10 March ends its window on 11
        // April.
        nextMonth.add(Calendar.DAY_OF_WEEK, 1)

        val date = Calendar.getInstance()
        findViewById<CalendarPickerView>(R.id.calendar)
                .init(date.time, nextMonth.time)
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                        .withSelectedDates(arrayListOf<Date>().apply {
                            add(startDate.time)
                            // When end is not after start, only the start date is selected, so
                            // equal dates give a one-day selection.
                            if (endDate.after(startDate))
                                add(endDate.time)
                        })

        findViewById<View>(R.id.submit).setOnClickListener(DateRangeResultClickListener(1,this))

        if(SessionManager.userInfos?.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: StatusEvent){
        if (event.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
