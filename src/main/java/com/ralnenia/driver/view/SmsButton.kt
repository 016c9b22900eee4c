/*
 * An image view that opens MessagingActivity for the current ride when tapped or when a
 * MessageSent event arrives on the EventBus. It registers on the bus while attached to a window
 * and unregisters on detach, so events only open the screen while a button is attached. Both paths
 * go through openMessaging, which does nothing unless a current reservation exists with a non-null
 * customer profile.
 */
package com.ralnenia.driver.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.api.ReservationManager
import app.events.reservation.MessageSent
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MessagingActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Button that opens the messaging screen of the current ride
 */
class SmsButton : AppCompatImageView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        setImageResource(R.drawable.ic_chat_bubbles)

        // The tap goes through the companion's handleClick, which only forwards to openMessaging.
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SmsButton.handleClick(this@SmsButton)
            }
        })
    }

    /**
     * The isRegistered check keeps a second attach from registering twice, which EventBus rejects
     * with an exception.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread. Every MessageSent event opens the messaging screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSent(messageSent: MessageSent) {
        openMessaging() }

    fun openMessaging() {
        val currentRide = ReservationManager.currentReservation
        // Returns without opening anything when there is no current reservation or toCustomerProfile() is
        // null.
        if (currentRide?.toCustomerProfile() == null) {
            return
        }
        // Started from the view's own context with no extras, so MessagingActivity has to find the
        // ride itself.
        context.startActivity(Intent(context, MessagingActivity::class.java))
    }

    companion object {
        fun handleClick(button: SmsButton) {

            button.openMessaging()
        }


    }

}
