/*
 * Inflates pelririx_layout into itself and shows or hides that inflated child from the session's
 * pelririx flag. It checks again each time a PelriRixSwitched event arrives on the default
 * EventBus. It listens only while attached to a window, registering in onAttachedToWindow and
 * unregistering in onDetachedFromWindow.
 */
package com.ralnenia.driver.view.pelriRix

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.events.PelriRixSwitched
import app.message.entity.SessionManager
import com.ralnenia.driver.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PelriRixLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    fun initView() {
        inflate(context, R.layout.pelririx_layout, this)
        updateVisibility()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered check stops a second attach from registering again, which EventBus
        // would reject with an exception.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }

    fun updateVisibility() {
        // Only a user known not to be a taxi returns early. A null userInfos falls through and
        // hides the child, since pelririx == true is then false.
        if (SessionManager.userInfos?.isTaxi == false)
            return

        // Child 0 is the root inflated from pelririx_layout in initView.
        getChildAt(0).visibility = if (SessionManager.userInfos?.pelririx == true)
            VISIBLE
        else
            GONE
    }

    /**
     * Runs on the main thread because updateVisibility changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchPelriRix(event: PelriRixSwitched) {
        updateVisibility()
    }
}
