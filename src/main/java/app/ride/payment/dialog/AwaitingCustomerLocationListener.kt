/*
 * Sends the driver's last known location to the awaitingCustomer endpoint and reacts to the reply.
 * A non-cancelable progress dialog covers the request, which runs on the IO scheduler. The answer
 * arrives on the main thread, where the dialog is dismissed first and the response status then
 * picks an alert or, for "404", clears the reservation.
 */
package app.ride.payment.dialog

import android.app.ProgressDialog
import android.content.Context
import android.location.Location
import app.api.ReservationManager
import app.events.reservation.ReservationUpdate
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class AwaitingCustomerLocationListener(private val fragment: AcceptedReservationFragment, private val context: Context):OnCompleteListener<Location> {
    override fun onComplete(it: Task<Location>) {
        // A failed task or a null location sends nothing and shows no dialog.
        if (!it.isSuccessful) return
        it.result?.let { location ->
            val msg = context.getString(R.string.general_loading)
            val dialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle).apply {
                setMessage(msg)
                setCancelable(false)
                show()
            }
            Reservation.getService(context).awaitingCustomer(location.latitude, location.longitude, false.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn { null }
                    .subscribe { apiResponse: JsonObject?, error: Throwable? ->
                        dialog.dismiss()
                        // Cases are tried in order. Any request failure reaches the subscriber
                        // with a null response, which shows the connection alert. Status "1234"
                        // shows the location_too_far_awaiting message and "404" is handled below.
                        // "200" matches no case and shows nothing, while any other status shows
                        // the generic failure alert.
                        when {

                            apiResponse == null -> AlertDialogs.showError(fragment.requireActivity(), "Erreur de connexion", "Veuillez vérifier votre connexion réseau")
                            apiResponse.get("status").asString == "1234" -> AlertDialogs.showError(fragment.requireActivity(), fragment.getString(R.string.general_error), fragment.getString(R.string.location_too_far_awaiting))
                            apiResponse.get("status").asString == "404" -> {
                                AlertDialogs.showError(fragment.requireActivity(), "Message de Lumo", "Il n'y a pas réservation à cette étape. Si le problème persiste, contactez votre service client.")
                                // Expects a reservation still to be current. It is cleared along
                                // with its pending entry, and a ReservationUpdate is posted, the
                                // same steps ClearReservationAction takes.
                                val ride = ReservationManager.currentReservation!!
                                ReservationManager.setCurrentReservation(null)
                                ReservationManager.removePending(ride)
                                EventBus.getDefault().post(ReservationUpdate())
                            }
                            listOf("200","404").contains(apiResponse.get("status").asString).not() ->  AlertDialogs.showError(fragment.requireActivity(), "Message de Lumo", "Lumo n'a pas pu traiter votre demande. Rafraîchissez votre application ou essayez à nouveau.")
                        }
                    }
        }
    }

}
