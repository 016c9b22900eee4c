/*
 * Acts as the collapse-side progress listener for the customer card: execute hides the customer
 * name row and the SMS button, and shows the phone button only when
 * OnRideFragment.getPhoneVisibility reports a number. The name row is found as the parent of
 * customer_name, so that view must sit directly inside a LinearLayout.
 */
package app.ride.onride

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.api.ViewExpander
import app.ids.ViewIds
import com.ralnenia.driver.view.PhoneButton
import com.ralnenia.driver.view.SmsButton

internal class HideCustomerInfoAction(private val owner: OnRideFragment): ViewExpander.ProgressListener {
    override fun execute() {
        val customerName = owner.requireView().findViewById<TextView>(ViewIds.customer_name)
        val customerNameRow = customerName.parent as LinearLayout
        customerNameRow.isGone = true
        owner.requireView().findViewById<SmsButton>(ViewIds.sms).isGone = true
        owner.requireView().findViewById<PhoneButton>(ViewIds.phone).isVisible = owner.getPhoneVisibility() == View.VISIBLE
    }

    override val threshold: Double = 0.4
}
