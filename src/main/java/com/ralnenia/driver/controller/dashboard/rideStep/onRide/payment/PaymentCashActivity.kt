/*
 * Asks the driver whether the passenger paid in cash, for the reservation whose id arrives in the
 * intent. onCreate needs both intent extras; if either is missing it logs the problem, reports a
 * non-fatal and finishes before any view is bound. The two buttons open non-cancelable yes/no
 * dialogs whose answers go to EnableCashListener or DisableCashListener. updatePaymentStatus posts
 * the outcome for this activity's reservation, finishing the activity on success and showing an
 * error on failure.
 */
package com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.ui.dialog.AlertDialogs
import app.api.APIManager
import app.api.ErrorResultCallback
import app.api.FirebaseHelper
import app.api.JsonCallback
import app.api.ReflectionLog
import app.ride.payment.cash.DismissDialogListener
import app.ride.payment.cash.DisableCashListener
import app.ride.payment.cash.EnableCashListener
import app.ride.payment.cash.NoOpDialogListener
import app.ride.payment.cash.FinishActivityAction
import app.ride.payment.cash.ShowErrorAction
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivityForAlerts
import app.net.request.HttpClient.HttpMethod

class PaymentCashActivity : BaseActivityForAlerts() {
    companion object {
        /**
         * Both extras are required; the activity closes at once if either is absent.
         */
        const val RESERVATION_ID_INTENT_PARAMETER = "reservation_id_intent"
        const val DISPLAY_MESSAGE_INTENT_PARAMETER = "display_message_intent"

        internal fun updatePaymentStatus(
            activity: PaymentCashActivity,
            paymentReceived: Boolean
        ) {
            ReflectionLog.w(activity.localClassName)

            // Sends "processed" when paymentReceived is true and "failed" otherwise, with the
            // activity's reservationID. That id is set only after onCreate has read it from the
            // intent.
            APIManager.sendRequest(
                context = activity,
                method = HttpMethod.POST,
                url = "https://driver.example/reservation/api/payincar/update",
                params = hashMapOf(
                    "?_format" to "json",
                    "reservation_id" to activity.reservationID,
                    "status" to if (paymentReceived) "processed" else "failed"
                ),
                onSuccess = JsonCallback(FinishActivityAction(activity)),
                onError = ErrorResultCallback(ShowErrorAction(activity))
            )
        }

        internal fun showConfirmDialog(activity: PaymentCashActivity) {
            ReflectionLog.w(activity.localClassName)

            // Not cancelable, so the driver has to answer. Yes goes to EnableCashListener and No
            // just dismisses the dialog.
            AlertDialogs.showDialog(
                activity = activity,
                title = null,
                message = activity.getString(R.string.payment_mode_direct_driver_payment_confirmed),
                cancelable = false,
                positiveText = activity.getString(R.string.general_yes),
                positiveCompletion = EnableCashListener(activity),
                negativeText = activity.getString(R.string.general_no),
                negativeCompletion = DismissDialogListener
            )
        }

        internal fun showNotConfirmedDialog(activity: PaymentCashActivity) {
            ReflectionLog.w(activity.localClassName)

            // Yes here goes to DisableCashListener and No does nothing.
            AlertDialogs.showDialog(
                activity = activity,
                title = null,
                message = activity.getString(R.string.payment_mode_direct_driver_payment_not_confirmed),
                cancelable = false,
                positiveText = activity.getString(R.string.general_yes),
                positiveCompletion = DisableCashListener(activity),
                negativeText = activity.getString(R.string.general_no),
                negativeCompletion = NoOpDialogListener
            )
        }
    }

    /**
     * These are assigned in onCreate; reading one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reservationID: String
    private lateinit var displayMessage: String
    private lateinit var messageTextView: TextView
    private lateinit var confirmButton: Button
    private lateinit var noConfirmButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        ReflectionLog.w(localClassName)

        setContentView(R.layout.activity_payment_cash)

        // The reservation id is checked first, then the message. Either missing takes the same
        // log-report-finish path, and the return stops onCreate before setContentView's views are
        // wired.
        intent.getStringExtra(RESERVATION_ID_INTENT_PARAMETER)?.let {
            reservationID = it
            intent.getStringExtra(DISPLAY_MESSAGE_INTENT_PARAMETER)?.let { message ->
                displayMessage = message
            } ?: run {
                ReflectionLog.e(javaClass.name, "${ReflectionLog.getCallerMethodName()} - Wrong parameters")
                FirebaseHelper.logNonFatal("${PaymentCashActivity::class.java} ${ReflectionLog.getCallerMethodName()} - Wrong parameters")
                finish()
                return
            }
        } ?: run {
            ReflectionLog.e(javaClass.name, "${ReflectionLog.getCallerMethodName()} - Wrong parameters")
            FirebaseHelper.logNonFatal("${PaymentCashActivity::class.java} ${ReflectionLog.getCallerMethodName()} - Wrong parameters")
            finish()
            return
        }

        // Shows the message passed in the intent unchanged.
        messageTextView = findViewById<TextView>(
            R.id.payment_cash_text_view
        ).apply { text = displayMessage }
        confirmButton = findViewById(R.id.payment_cash_confirm_button)
        noConfirmButton = findViewById(R.id.payment_cash_no_confirm_button)

        confirmButton.setOnClickListener {
            showConfirmDialog(this@PaymentCashActivity)
        }

        noConfirmButton.setOnClickListener {
            showNotConfirmedDialog(this@PaymentCashActivity)
        }
    }
}
