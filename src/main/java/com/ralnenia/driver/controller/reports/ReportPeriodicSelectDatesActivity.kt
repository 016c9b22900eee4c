/*
 * Lets the user pick a start date and an end date on two pager tabs, shows each picked date in a
 * recap area, and opens the periodic graph screen with the period in ascending order.
 * ClickListener chooses its action by index. The two dates live in the activity's startDate and
 * endDate fields, which the listener and the companion reset functions both read and write. Taking
 * a date on one tab slides to the other tab while that date is still missing. The submit card is
 * shown only once both dates are set. The keep-screen-on flag follows the user's status at
 * creation and through status events received between onStart and onStop.
 */
package com.ralnenia.driver.controller.reports

import android.content.Intent
import android.os.Bundle
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.ralnenia.driver.R
import app.ids.ViewIds.back_button
import app.ids.ViewIds.recap
import app.ids.ViewIds.submit
import app.ids.ViewIds.tabs
import app.ids.ViewIds.validate
import app.ids.ViewIds.view_pager
import app.reservations.pagers.TabPagerAdapter
import app.events.StatusEvent
import app.message.entity.SessionManager
import com.google.android.material.tabs.TabLayout
import com.textstyle.spans.StyledText
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReportPeriodicSelectDatesActivity : AppCompatActivity() {

    /**
     * Null means the date is not picked yet; it is set through the validate button on tab 0 and
     * cleared by resetStartDate.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null

    // index: 0 clears the start date, 1 clears the end date, 2 goes back,
    // 3 takes the date of the current tab, 4 opens the graph for the chosen period
    private class ClickListener(private val index: Int, private val host: Any) : View.OnClickListener {

        /**
         * Each branch casts host to this activity, so any other host type throws
         * ClassCastException; an index outside 0 to 4 does nothing.
         */
        override fun onClick(view: View) {
            when (index) {
                0 -> resetStartDate(host as ReportPeriodicSelectDatesActivity)
                1 -> resetEndDate(host as ReportPeriodicSelectDatesActivity)
                2 -> {
                    (host as ReportPeriodicSelectDatesActivity).finish()
                    return
                }

                3 -> {
                    val viewpager = (host as ReportPeriodicSelectDatesActivity).findViewById<ViewPager>(view_pager)
                    val current = viewpager.currentItem
                    // Page 0 supplies the start date from upcomingFragment and page 1 the end date
                    // from doneFragment; any other page has no effect.
                    when (current) {
                        0 -> {
                            val activity = host as ReportPeriodicSelectDatesActivity
                            val vp = activity.findViewById<ViewPager>(view_pager)
                            val pagerAdapter = vp.adapter as TabPagerAdapter
                            // A copy: turning the wheels later does not change the date taken
                            val pickedDate = pagerAdapter.upcomingFragment!!.selectedDate.clone() as Calendar
                            activity.startDate = pickedDate

                            val recapLayout = activity.findViewById<LinearLayout>(recap)
                            recapLayout.visibility = View.VISIBLE
                            // The recap layout holds the start row at child 0 and the end row at
                            // child 1; in each row, child 0 is the label, child 1 the date text
                            // and child 2 the clear control.
                            val start = activity.findViewById<LinearLayout>(recap).getChildAt(0)
                            start.visibility = View.VISIBLE


                            // Calendar.MONTH counts from 0, so it indexes the months array
                            // directly; for example, DAY_OF_MONTH 5 and MONTH 2 give "5 ", then
                            // months[2], a space and the year.
                            val months = activity.resources.getStringArray(R.array.months)
                            val recapStartDateLayout = activity.findViewById<LinearLayout>(recap).getChildAt(0) as LinearLayout
                            (recapStartDateLayout.getChildAt(1) as TextView)
                                    .text = (activity.startDate!!.get(Calendar.DAY_OF_MONTH).toString() + " "
                                    + months[activity.startDate!!.get(Calendar.MONTH)] + " "
                                    + activity.startDate!!.get(Calendar.YEAR))

                            // If the end date is still missing, slide to the end tab; otherwise
                            // both dates are set and the submit card appears.
                            if (activity.endDate == null)
                                activity.findViewById<ViewPager>(view_pager).setCurrentItem(1, true)
                            else {
                                activity.findViewById<View>(R.id.submit).visibility = View.VISIBLE
                            }
                        }
                        1 -> {
                            val activity = host as ReportPeriodicSelectDatesActivity
                            val viewPager = activity.findViewById<ViewPager>(view_pager)
                            val pagerAdapter = viewPager.adapter as TabPagerAdapter
                            val pickedDate = pagerAdapter.doneFragment!!.selectedDate.clone() as Calendar
                            activity.endDate = pickedDate

                            val recapLayout = activity.findViewById<LinearLayout>(recap)
                            recapLayout.visibility = View.VISIBLE
                            activity.findViewById<LinearLayout>(recap).getChildAt(1).visibility = View.VISIBLE

                            val months = activity.resources.getStringArray(R.array.months)
                            val recapEndDateLayout = activity.findViewById<LinearLayout>(recap).getChildAt(1) as LinearLayout
                            (recapEndDateLayout.getChildAt(1) as TextView)
                                    .text = (activity.endDate!!.get(Calendar.DAY_OF_MONTH).toString() + " "
                                    + months[activity.endDate!!.get(Calendar.MONTH)] + " "
                                    + activity.endDate!!.get(Calendar.YEAR))

                            // Mirrors the start branch: go back to the start tab if it is empty,
                            // otherwise show submit.
                            if (activity.startDate == null)
                                activity.findViewById<ViewPager>(view_pager).setCurrentItem(0, true)
                            else {
                                activity.findViewById<View>(R.id.submit).visibility = View.VISIBLE
                            }
                        }
                    }
                    return
                }

                4 -> {
                    val activity = host as ReportPeriodicSelectDatesActivity
                    val intent = Intent(host, ReportGraphPeriodicActivity::class.java)
                    // The extras always carry the earlier time as date_debut, so picking an end
                    // before the start still gives an ascending period. before() is strict, so
                    // equal dates take the else branch with the same values. Either !! throws if a
                    // date is null.
                    if (host.startDate!!.before(host.endDate)) {
                        intent.putExtra("date_debut", host.startDate!!.timeInMillis)
                        intent.putExtra("date_fin", host.endDate!!.timeInMillis)
                    } else {
                        intent.putExtra("date_debut", host.endDate!!.timeInMillis)
                        intent.putExtra("date_fin", host.startDate!!.timeInMillis)
                    }
                    activity.startActivity(intent)
                    // The resets come after the graph activity starts, so coming back here shows
                    // no picks. resetStartDate runs last, so its move to tab 0 wins over
                    // resetEndDate's move to tab 1.
                    resetEndDate(host)
                    resetStartDate(host)
                    // The pager gets a new adapter instead of the one whose fragments supplied the
                    // dates.
                    host.findViewById<ViewPager>(view_pager).adapter = TabPagerAdapter(host.supportFragmentManager)
                }
            }
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        // When there is no saved state, an empty Bundle is passed so super never receives null.
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_report_periodic_select_dates)
        findViewById<ImageView>(back_button).setOnClickListener(ClickListener(2, this))
        val vp = findViewById<ViewPager>(view_pager)
        vp.adapter = TabPagerAdapter(supportFragmentManager)
        // The tab strip takes its tabs from the pager's adapter and stays in step with swipes.
        findViewById<TabLayout>(tabs).setupWithViewPager(vp)


        // Start row: the label is set here, and child 2 clears the start date.
        val recapStartDateLayout = (findViewById<LinearLayout>(recap).getChildAt(0) as LinearLayout)
        (recapStartDateLayout.getChildAt(0) as TextView).text = StyledText(
                "Début", UnderlineSpan()
        ).apply { append(" :") }
        recapStartDateLayout.getChildAt(2).setOnClickListener(ClickListener(0, this))




        // End row, built the same way; its child 2 clears the end date.
        val recapEndDateLayout = (findViewById<LinearLayout>(recap).getChildAt(1) as LinearLayout)
        (recapEndDateLayout.getChildAt(0) as TextView).text = StyledText(
                "Fin", UnderlineSpan()
        ).apply { append(" :") }
        recapEndDateLayout.getChildAt(2).setOnClickListener(ClickListener(1, this))


        // Validate takes the date from whichever tab is visible.
        findViewById<TextView>(validate).setOnClickListener(ClickListener(3, this))

        findViewById<CardView>(submit).setOnClickListener(ClickListener(4, this))

        // With no user info, the flag is left unchanged; a FREE status keeps the screen on.
        SessionManager.userInfos?.run {
            if (status == SessionManager.UserInfos.UserStatus.FREE) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }





    override fun onStart() {
        super.onStart()
        (EventBus.getDefault().takeUnless { it.isRegistered(this) })?.register(this)

    }

    /**
     * Delivered on the main thread, so the window flags can be changed here; events arrive only
     * while the activity is registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: StatusEvent) {
        if (event.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onStop() {
        super.onStop()
        (EventBus.getDefault().takeIf { it.isRegistered(this) })?.unregister(this)
    }

    companion object {


        /**
         * Clears the start text and field and hides its row. The whole recap is hidden only when
         * the end date is also empty. Submit is always hidden because a date is now missing. The
         * pager returns to tab 0 so the start can be picked again.
         */
        fun resetStartDate(activity: ReportPeriodicSelectDatesActivity) {

            val startLayout = (activity.findViewById<LinearLayout>(recap).getChildAt(0) as LinearLayout)
            (startLayout.getChildAt(1) as TextView).text = ""

            activity.startDate = null
            activity.findViewById<LinearLayout>(recap).getChildAt(0).visibility = View.GONE

            if (activity.endDate == null)
                activity.findViewById<LinearLayout>(recap).visibility = View.GONE


            activity.findViewById<View>(R.id.submit).visibility = View.GONE

            activity.findViewById<ViewPager>(view_pager).setCurrentItem(0, true)
        }


        /**
         * Mirror of resetStartDate for the end date; it leaves the pager on tab 1.
         */
        fun resetEndDate(host: ReportPeriodicSelectDatesActivity) {
            val endLayout = (host.findViewById<LinearLayout>(recap).getChildAt(1) as LinearLayout)
            (endLayout.getChildAt(1) as TextView).text = ""

            host.endDate = null
            host.findViewById<LinearLayout>(recap).getChildAt(1).visibility = View.GONE

            if (host.startDate == null)
                host.findViewById<LinearLayout>(recap).visibility = View.GONE

            host.findViewById<View>(R.id.submit).visibility = View.GONE

            host.findViewById<ViewPager>(view_pager).setCurrentItem(1, true)

        }
    }
}
