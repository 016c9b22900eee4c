/*
 * Acts as the expand-side progress listener for the customer card: execute shows the customer name
 * row and, unless the current reservation is started or arrived, hides the SMS button and may
 * update the phone button. With no current reservation, only the name row changes.
 */
package app.ride.onride

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.api.ReservationManager as ReservationStore
import app.api.ViewExpander
import app.ids.ViewIds
import com.ralnenia.driver.view.PhoneButton
import com.ralnenia.driver.view.SmsButton

internal class ShowCustomerInfoAction(private val owner: OnRideFragment): ViewExpander.ProgressListener {
    override fun execute() {
        val customerName = owner.requireView().findViewById<TextView>(ViewIds.customer_name)
        val customerNameRow = customerName.parent as LinearLayout
        customerNameRow.isVisible = true
        // The status is read from the shared store at the moment execute runs, not when the
        // animation started.
        ReservationStore.currentReservation
            ?.takeUnless { listOf("started", "arrived").contains(it.status) }
            ?.let {
                owner.requireView().findViewById<SmsButton>(ViewIds.sms).isGone = true
                // The phone button is updated only when the customer has a sinch id. Otherwise it
                // keeps whatever visibility it already had.
                it.takeIf { reservation -> reservation.customer?.get("sinch")?.isJsonNull == false }?.let {
                    owner.requireView().findViewById<PhoneButton>(ViewIds.phone).isVisible = owner.getPhoneVisibility() == View.VISIBLE
                }
            }
    }

    override val threshold: Double = 0.000038
}
