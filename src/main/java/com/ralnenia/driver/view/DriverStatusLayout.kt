/*
 * A horizontal pair of text views, Libre and Occupied, that shows the driver's availability and
 * lets the driver change it. Construction resets the session status to FREE and posts a
 * StatusEvent. It then inflates and binds the children, paints them from the session and points
 * their clicks at setStatus. setStatus sends the new status to the server and, when the reply's
 * "status" field is "200", stores it in SessionManager and posts StatusEvent. This layout
 * subscribes to that event, so the post repaints it through updateStatusViews. It joins the
 * EventBus only in onFinishInflate and leaves it in onDetachedFromWindow.
 */
package com.ralnenia.driver.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import app.api.ReservationManager
import app.events.StatusEvent
import app.events.reservation.ReservationDriverAccepted
import app.message.entity.SessionManager
import app.message.entity.SessionManager.UserInfos
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Driver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * View displaying the status.
 * Currently just displays "Libre" or "Occupied"
 */
class DriverStatusLayout : LinearLayoutCompat {

    /**
     * Assigned by ButterKnife.bind in initialize. Both fields are unusable before that call.
     */
    @BindView(R.id.status_libre)
    lateinit var statusLibre: TextView
    @BindView(R.id.status_occupied)
    lateinit var statusOccupied: TextView

    /**
     * Constructor for dynamic setup.
     *
     * @param context Context
     */
    constructor(context: Context) : super(context) {
        initialize()
    }

    /**
     * Constructor for inflation.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    /**
     * Constructor for inflation.
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    /**
     * Registration is only done in onFinishInflate, so a layout that is detached and then attached
     * again no longer receives StatusEvent.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationAccepted(expired: ReservationDriverAccepted) {
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the view updates in updateStatusViews run on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusSwitched(event: StatusEvent) {
        updateStatusViews(event.status)
    }


    /**
     * Updates both status buttons to show the given status as selected.
     *
     * @param status UserStatus
     */
    fun updateStatusViews(status: UserInfos.UserStatus?) {
        // Only FREE selects Libre. BUSY, null (no session) or any other status falls to the else
        // branch and shows Occupied as selected.
        if (status === UserInfos.UserStatus.FREE) {
            statusLibre.setBackground(ContextCompat.getDrawable(context, R.drawable.status_libre_selected))
            statusLibre.setTextColor(ContextCompat.getColor(context, R.color.white))
            statusOccupied.setBackground(context.getDrawable(R.drawable.status_occupied_non_selected))
            statusOccupied.setTextColor(ContextCompat.getColor(context, R.color.bleu_fonce))
        } else {
            statusLibre.setBackground(ContextCompat.getDrawable(context, R.drawable.status_libre_non_selected))
            statusLibre.setTextColor(ContextCompat.getColor(context, R.color.bleu_fonce))
            statusOccupied.setBackground(context.getDrawable(R.drawable.status_occupied_selected))
            statusOccupied.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    fun initialize() {
        val userInfos = SessionManager.userInfos


        if (userInfos != null) {
            // on start the status is reset to "FREE"
            userInfos.status = UserInfos.UserStatus.FREE
            // initialize runs from the constructor, before onFinishInflate registers this layout,
            // so this instance does not receive this event. It paints itself at the
            // updateStatusViews call further down instead.
            EventBus.getDefault().post(StatusEvent(userInfos.status))
        }
        inflate(context, R.layout.driver_status_layout, this)
        setGravity(Gravity.CENTER_HORIZONTAL)
        orientation = HORIZONTAL
        setBackgroundColor(Color.TRANSPARENT)
        // Must follow inflate, otherwise the bound ids are not yet in the hierarchy.
        ButterKnife.bind(this, this)
        // In the layout editor it stops here, after inflation and binding, without reading the
        // session or setting click listeners.
        if (isInEditMode) {
            return
        }

        // If the session is null, null is passed and the Occupied style is shown.
        updateStatusViews((SessionManager.userInfos?.status))

        statusLibre.setOnClickListener{setStatus(this@DriverStatusLayout, UserInfos.UserStatus.FREE)}
        statusOccupied.setOnClickListener { setStatus(this@DriverStatusLayout, UserInfos.UserStatus.BUSY) }

        val currentRide = ReservationManager.currentReservation
        if (currentRide != null && currentRide.status == "driver_accepted") {
            // no action for an already accepted ride
        }

    }

    companion object {

        /**
         * Called by the status buttons: sends the chosen status to the server; once it answers 200
         * the session keeps it and StatusEvent tells the listening views and screens.
         *
         * @param view   DriverStatusLayout
         * @param status UserStatus
         */
        @SuppressLint("CheckResult")
        fun setStatus(view: DriverStatusLayout, status: UserInfos.UserStatus) {
            // The views do not change on tap. For example, tapping Occupied calls
            // availabilitySwitch(BUSY); a reply whose "status" is "200" stores BUSY and posts
            // StatusEvent(BUSY), which repaints through onStatusSwitched. Any other status value
            // leaves both the session and the views unchanged, and errors are only printed. The
            // Disposable is dropped, which is why CheckResult is suppressed.
            Driver.getDriverApi(view.context).availabilitySwitch(status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.get("status").asString == "200") {
                        SessionManager.userInfos?.status = status
                        EventBus.getDefault().post(StatusEvent(status))
                    }
                }, { error -> error.printStackTrace() })
        }
    }
}
