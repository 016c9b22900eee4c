/*
 * Handles taps on the on-ride screen's controls, with the kind chosen at construction: 0 toggles
 * the customer card, 1 reloads the current reservation from the server, and 2 calls the customer;
 * any other kind does nothing. OnRideFragment wires 0 to the customer picture, 1 to the resync
 * button and 2 to the phone button. Every branch reads the shared
 * ReservationStore.currentReservation or the fragment's views and animator. It therefore relies on
 * the fragment having created customerProfileAnimations in onViewCreated before the first tap.
 */
package app.ride.onride

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import app.api.PermissionsManager
import app.api.ReflectionLog
import app.api.APIManager
import app.api.ReservationManager as ReservationStore
import app.api.ShrinkAnimation
import app.ids.ViewIds
import app.ride.onride.SubscriptionCheckAction as ResyncResultHandler
import com.ralnenia.driver.R
import com.ralnenia.driver.view.PhoneButton

class ButtonClickListener(private val kind: Int, private val fragment: OnRideFragment): View.OnClickListener{
    override fun onClick(view: View?) {
        when(this.kind){
            0 -> {
                val reservation = ReservationStore.currentReservation
                // Without a reservation whose toCustomerProfile() is non-null, the tap does nothing.
                reservation?.toCustomerProfile()?.let {
                    val animations = this.fragment.customerProfileAnimations
                    // Expanding passes showCustomerInfoAction as the progress listener and
                    // collapsing passes hideCustomerInfoAction, so those two listeners decide
                    // which rows appear in each direction.
                    if (animations.collapsed) {
                        animations.start(fragment.showCustomerInfoAction)
                    } else {
                        val listener = fragment.hideCustomerInfoAction
                        // Collapse the customer profile with a shrinking animation
                        if (!animations.collapsed) {
                            // Setting collapsed before the shrink starts means a second tap during
                            // the animation takes the expand branch instead of starting another
                            // shrink.
                            animations.collapsed = true
                            val measuredWidth = animations.layout.measuredWidth
                            // Replaces whatever height param the layout had with its current pixel
                            // height before the animation starts.
                            animations.layout.layoutParams.height = animations.layout.measuredHeight
                            val animation: Animation = ShrinkAnimation(animations, listener, measuredWidth)
                            // The duration is computed once and then cached: the card's width in
                            // dp is used as milliseconds. For example, 720 px at density 2.0 gives
                            // 360 ms, and every later collapse reuses that value even if the width
                            // changes.
                            if (animations.collapseDuration == null) {
                                animations.collapseDuration = (measuredWidth / animations.layout.context.resources.displayMetrics.density).toInt()
                            }
                            animation.duration = animations.collapseDuration!!.toLong()
                            animations.layout.startAnimation(animation)
                        }
                    }
                }
            }
            1 -> {
                // The view is dereferenced with !!, so this kind needs the tapped view to get a
                // context.
                val loadingText = view!!.context.getString(R.string.general_loading)
                val dialog = ProgressDialog(view.context, R.style.AppCompatAlertDialogStyle)
                dialog.setMessage(loadingText)
                // The dialog cannot be cancelled, and both the result handler and the error
                // handler receive it, so dismissing it is left to them.
                dialog.setCancelable(false)
                dialog.show()
                ReflectionLog.debug(this.fragment.tag, ReflectionLog.methodName())
                APIManager.fetchCurrentReservation(
                        view.context,
                        ResyncResultHandler(this.fragment, dialog, view.context),
                        ErrorMessageHandler(fragment, dialog))
            }
            2 -> {
                this.fragment.activity?.let {
                    val phoneButton = this.fragment.requireView().findViewById<PhoneButton>(ViewIds.phone)

                    // The number to dial is the customer profile's description field; a null or
                    // empty description makes the tap do nothing.
                    val customer = ReservationStore.currentReservation?.toCustomerProfile()

                    if (customer != null && ReservationStore.currentReservation?.toCustomerProfile()?.description?.isNotEmpty() == true) {
                        val phoneNumber = ReservationStore.currentReservation?.toCustomerProfile()?.description
                        // With CALL_PHONE granted, the number is dialled directly. Otherwise the
                        // permission is requested with request code 11 and this tap places no
                        // call, so the user has to tap again after granting it.
                        if (PermissionsManager.isPermissionGranted(it, Manifest.permission.CALL_PHONE)) {
                            try {
                                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))
                                it.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            PermissionsManager.requestPermission(it, Manifest.permission.CALL_PHONE, 11)
                        }

                    }
                }
            }
        }
    }
}
