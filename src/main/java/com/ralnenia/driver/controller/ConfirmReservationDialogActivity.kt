/*
 * Full-screen prompt asking the driver to accept or refuse ReservationManager.currentReservation.
 * It shows the reservation's time, id, address and a static map. Accept calls
 * APIManager.confirmReservation with true and no reason. Refuse opens a dialog that needs a typed
 * reason, then sends the same call with false and that reason, and the back key sends a refusal
 * with a default reason. The phone vibrates in a loop from onStart until stop, destroy or a
 * successful refusal. The keep-screen-on flag follows StatusEvent posts received through EventBus.
 */
package com.ralnenia.driver.controller

import android.app.ProgressDialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.api.APIManager
import app.api.ReservationManager
import app.api.StyleUrlBuilder
import app.reservation.callbacks.ClickListenerAdapter
import app.reservation.callbacks.ConfirmErrorHandler
import app.reservation.callbacks.MandatoryFieldConfirm
import app.reservation.callbacks.ReturnToMainAction
import app.message.entity.SessionManager
import app.events.StatusEvent
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.bumptech.glide.request.RequestOptions
import com.skyfishjy.library.RippleBackground
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmReservationDialogActivity : AppCompatActivity() {

    /*
     *   MEMBERS
     */

    var vibrator: Vibrator? = null

    /*
     *   STATIC METHODS
     */

    companion object {
        /**
         * Accept path. The loading dialog can't be cancelled and is dismissed in both callbacks
         * before ReturnToMainAction or ConfirmErrorHandler runs.
         */
        fun confirmReservation(context: ConfirmReservationDialogActivity, reservationId: String) {
            val loading = ProgressDialog(context, R.style.AppCompatAlertDialogStyle).apply {
                setMessage(context.getString(R.string.general_loading))
                setCancelable(false)
                show()
            }
            APIManager.confirmReservation(
                context,
                reservationId,
                true,
                "",
                { loading.dismiss(); ReturnToMainAction(context)() },
                { error: String -> loading.dismiss(); ConfirmErrorHandler(context)(error) }
            )
        }

        /**
         * Builds the refusal dialog from the cancel_interface layout, whose edit_rais field holds
         * the reason.
         */
        fun showCancelDialog(context: ConfirmReservationDialogActivity, reservationId: String) {
            val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context)
            val inflater = context.layoutInflater
            val dialogView = inflater.inflate(R.layout.cancel_interface, null)

            dialogView.findViewById<TextView>(R.id.title).text =
                context.getString(R.string.confirm_reservation_cancel_title)
            val editText = dialogView.findViewById<EditText>(R.id.edit_rais)

            with(dialogBuilder) {
                setView(dialogView)

                val submit = MandatoryFieldConfirm(context, editText, reservationId)

                setPositiveButton(context.getString(R.string.general_confirm), ClickListenerAdapter(submit))
                setNegativeButton("Annuler", null)
            }

            val dialog = dialogBuilder.create()
            dialog.show()
            // Once shown, a tap on the positive button no longer closes the dialog by itself: it
            // stays up with the field's error until a reason is given.
            dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                MandatoryFieldConfirm(context, editText, reservationId)(dialog, androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE)
            }
        }

        /**
         * Gives code outside the instance a way into the private refusal request below.
         */
        fun delegateRequest(context: ConfirmReservationDialogActivity, reservationId: String, reason: String) {
            context.sendRequestWithLoading(reservationId, reason)
        }
    }

    /**
     * Refusal request: sends the flag false with the given reason.
     */
    private fun sendRequestWithLoading(reservationId: String, reason: String) {
        val loading = ProgressDialog(this, R.style.AppCompatAlertDialogStyle).apply {
            setMessage(getString(R.string.general_loading))
            setCancelable(false)
            // The dialog is only shown when the activity isn't finishing, as after onBackPressed.
            // The later dismiss then acts on a dialog that was never shown.
            if (!isFinishing) {
                show()
            }
        }

        // On success the vibration stops and the current reservation is cleared, so a later back
        // press sends nothing. The activity then closes. The trailing Unit gives the lambda the
        // return type the callback expects.
        val onSuccess = {
            loading.dismiss()
            vibrator?.let {
                it.cancel()
                vibrator = null
            }
            ReservationManager.currentReservation = null
            finish()
            Unit
        }

        // On failure the activity stays open and shows the server's reason under a general error
        // title.
        val onError = { reasonError: String ->
            loading.dismiss()
            AlertDialogs.showError(
                this@ConfirmReservationDialogActivity,
                getString(R.string.general_error),
                reasonError
            )
            Unit
        }

        APIManager.confirmReservation(this, reservationId, false, reason, onSuccess, onError)
    }

    /*
     *   METHODS
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: StatusEvent) {
        // The screen stays on only while the driver's status is FREE. Any other status clears the
        // flag.
        if (event.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /*
     *   OVERRIDES
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        // When there is no saved state, an empty Bundle is passed to super.onCreate in place of
        // null.
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_confirm_reservation_dialog)

        // The screen is kept on from the start, until a StatusEvent says otherwise.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Without a current reservation the activity finishes at once, and return skips all view
        // setup.
        val reservation = ReservationManager.currentReservation ?: run {
            finish()
            return
        }

        // Kind 0 accepts and kind 1 refuses, as dispatched by ReservationClickListener.
        findViewById<View>(R.id.accept_reservation).setOnClickListener(ReservationClickListener(0, reservation, this))
        findViewById<View>(R.id.refuse_reservation).setOnClickListener(ReservationClickListener(1, reservation, this))

        // Set departing time
        val departure = StringBuilder("Départ le ")
        // Date and time use the default locale's formats, for example "Départ le <date> à <time>".
        departure.append(SimpleDateFormat.getDateInstance().format(reservation.departureDate))
        departure.append(" à ")
        departure.append(SimpleDateFormat.getTimeInstance().format(reservation.departureDate))
        findViewById<TextView>(R.id.heure_depart).text = departure
        // Set reservation ID
        findViewById<TextView>(R.id.reservation_id).text =
            String.format(getString(R.string.reservation_id), reservation.rideId)
        // Set departing address
        findViewById<TextView>(R.id.adresse).text = reservation.departureAddress
        // Set warning
        findViewById<TextView>(R.id.warning).text =
            String.format(
                getString(R.string.reservation_confirmation_warning),
                SimpleDateFormat.getTimeInstance().format(reservation.departureDate)
            )

        findViewById<RippleBackground>(R.id.map_container).startRippleAnimation()

        // The static map is 600x600 with autoscale, and one marker is placed by the departure
        // address rather than by coordinates. The key comes from resources, and the style query
        // built from the raw map_style resource is appended as plain text after the built URL.
        val uri = Uri.parse("https://maps.googleapis.com/maps/api/staticmap").buildUpon()
        uri.appendQueryParameter("autoscale", 1.toString())
        uri.appendQueryParameter("visual_refresh", true.toString())
        uri.appendQueryParameter("size", "600x600")
        uri.appendQueryParameter("markers", "color:0x122637|${ReservationManager.currentReservation!!.departureAddress}")
        uri.appendQueryParameter("key", getString(R.string.google_api_key))

        val styleUrlBuilder = StyleUrlBuilder(resources.openRawResource(R.raw.map_style))
        val combinedUrl = uri.toString() + styleUrlBuilder.buildStyleQuery()
        val request = i.z.z.imageRequestManager(this).asBitmap()
        request.load(combinedUrl)
        // The map is circle-cropped, and ic_logo is shown while it loads, when it fails and when
        // the URL is null.
        request
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.ic_logo)
            .error(R.drawable.ic_logo)
            .fallback(R.drawable.ic_logo)
            .into(findViewById<ImageView>(R.id.map))

        ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is checked first, since EventBus throws when the same subscriber is
        // registered twice.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The check is repeated before unregistering, so this stays harmless when registration
        // never happened.
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }

    override fun onStart() {
        super.onStart()
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // The pattern is 0 ms wait, 100 on, 50 off, 100 on and 1000 off, a 1250 ms cycle.
        val timings = longArrayOf(0, 100, 50, 100, 1000)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 0 is to repeat the pattern
            val vibe = VibrationEffect.createWaveform(timings, 0)
            vibrator!!.vibrate(vibe)
        } else {
            // Older devices use the deprecated long-array call with the same pattern and the same
            // repeat index.
            vibrator!!.vibrate(timings, 0)
        }
    }

    override fun onStop() {
        super.onStop()
        // The field is nulled after cancelling, so onDestroy and the success callback skip a
        // second cancel.
        vibrator?.let {
            it.cancel()
            vibrator = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vibrator?.let {
            it.cancel()
            vibrator = null
        }
    }

    /**
     * While a reservation is current, backing out counts as a refusal with a default reason. The
     * activity closes without waiting for the request (so with no loading dialog left to close).
     */
    override fun onBackPressed() {
        // super.onBackPressed runs first and finishes the activity. The refusal is then sent with
        // the ride id as a string.
        super.onBackPressed()
        with(ReservationManager.currentReservation) {
            if (this == null) return@with
            sendRequestWithLoading(rideId.toString(), "Non précisé")
        }
    }
}
