/*
 * Click listener shared by the accept and refuse buttons, chosen by kind: 0 confirms the ride and
 * 1 opens the refusal dialog, both through the activity's companion methods. Any other kind throws
 * NullPointerException, but only when the view is clicked.
 */
package com.ralnenia.driver.controller

import android.view.View
import app.message.entity.Ride

internal class ReservationClickListener(private val kind: Int,
                                        private val reservation: Ride,
                                        private val activity: ConfirmReservationDialogActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> ConfirmReservationDialogActivity.confirmReservation(activity, reservation.rideId.toString())
            1 -> ConfirmReservationDialogActivity.showCancelDialog(activity, reservation.rideId.toString())
            else -> throw NullPointerException()
        }
    }
}
