/*
 * Shows an assignment screen whose confirm button asks for confirmation, then calls the assignment
 * API for the reservation id that newInstance stored in the arguments. A non-cancelable progress
 * dialog blocks input during the request. AssignCallback handles success, and the error lambda
 * dismisses the dialog before ErrorCallback shows the message. onAttach requires the host activity
 * to implement OnAssignedListener, which is told once the dialog closes.
 */
package app.reservation.departure

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.api.APIManager
import app.api.ReflectionLog
import app.message.entity.Ride
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import ui.helpers.showToast

class AssignFragment : Fragment() {

    private val tag: String = AssignFragment::class.java.name

    /**
     * This is the host activity callback that DismissRunnable calls after a successful assignment.
     */
    interface OnAssignedListener {
        fun onAssigned()
    }

    lateinit var onAssignedListener: OnAssignedListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the context.
            this.onAssignedListener = context as OnAssignedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnAssignedListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.price_interface, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(tag, ReflectionLog.methodName())

        val rootView = this.view
        if (rootView != null) {
            val button = rootView.findViewById<Button>(R.id.assign_confirm_button)

            button.setOnClickListener {
                // The positive action reads both arguments at click time and passes the progress
                // dialog to AssignCallback, so the dialog can be dismissed after success.
                AlertDialogs.showDialog(requireActivity(), "Prise en charge de la course", "Confirmez-vous la prise en charge de cette course ?",
                        positiveText = it.context.getString(R.string.general_confirm),
                        positiveCompletion = { _, _ ->

                            val progressMessage = it.context.getString(R.string.general_loading)
                            val progressDialog = ProgressDialog(it.context, R.style.AppCompatAlertDialogStyle)
                            progressDialog.setMessage(progressMessage)
                            progressDialog.setCancelable(false)
                            progressDialog.show()

                            val reservationId = requireArguments().getLong("reservation_id")
                            val startsWithinOneHour = requireArguments().getBoolean("reservation_starts_in_less_than_one_hour")

                            APIManager.reservationAssign(it.context, reservationId, AssignCallback(this, progressDialog, startsWithinOneHour, reservationId), { error -> progressDialog.dismiss(); ErrorCallback(this)(error) })
                        },
                        negativeText = it.context.getString(R.string.general_cancel))
            }
        }
    }

    /**
     * AssignCallback calls this only when the reservation starts within an hour. Success shows a
     * toast; failure is logged and shown in an error dialog.
     */
    fun confirmReservation(reservationId: Long) {
        Log.d(tag, ReflectionLog.methodName())
        APIManager.confirmReservation(requireContext(), reservationId.toString(), true, "", {
            requireActivity().showToast(getString(R.string.confirm_reservation_done))
        }, {
            Log.e(tag, ReflectionLog.methodName() + " - " + it)
            AlertDialogs.showError(requireActivity(), getString(R.string.general_error), it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * @param reservation Reservation to assign
         * @return A new instance of fragment AssignFragment.
         */
        fun newInstance(reservation: Ride): AssignFragment {
            val fragment = AssignFragment()
            val args = Bundle()
            // These keys must match the ones read in onViewCreated. The one-hour flag is computed
            // here, so it reflects when the fragment was created, not the time of the click.
            args.putLong("reservation_id", reservation.rideId)
            args.putBoolean("reservation_starts_in_less_than_one_hour", reservation.startIsInLessThanOneHour())
            fragment.arguments = args
            return fragment
        }
    }
}
