/*
 * Shows the assign step of a reservation summary: a dispatch button and a confirm button whose
 * clicks are forwarded to the hosting activity through OnAssignedListener. The host must implement
 * that interface, because onAttach casts the context to it and throws otherwise. Once the view
 * exists, the reservation_id argument is looked up among upcoming reservations. The ride's assign
 * type and auto-assignability then decide which buttons remain visible.
 */
package app.reservations.recapitulatif

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.api.ReflectionLog
import app.api.ReservationManager
import app.message.entity.Ride.AssignType.DriverOnly
import app.message.entity.Ride.AssignType.None
import app.message.entity.Ride.AssignType.PartnerOnly
import app.message.entity.Ride.AssignType.DriverAndPartner
import com.ralnenia.driver.R

class AssignFragment : Fragment() {

    /**
     * Set from the host in onAttach, which runs before onViewCreated wires the buttons, so the
     * click handlers can call it without checks.
     */
    lateinit var onAssignedListener: OnAssignedListener
    private val tag: String = AssignFragment::class.java.name

    interface OnAssignedListener {
        fun onDispatchClicked()

        fun onConfirmClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The rethrown exception names the context, so a host lacking the interface fails at
            // attach time rather than on the first click.
            onAssignedListener = context as OnAssignedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnAssignedListener")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recapitulatif_assign_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val v = getView() ?: return

            // requireArguments throws when the fragment has no arguments; a missing reservation_id
            // key reads as 0 and is looked up like any other id.
            val reservationId = requireArguments().getLong("reservation_id")
            val dispatchButton = v.findViewById<Button>(R.id.assign_dispatch_button)
            dispatchButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onAssignedListener.onDispatchClicked()
                }
            })
            val confirmButton = v.findViewById<Button>(R.id.assign_confirm_button)
            confirmButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onAssignedListener.onConfirmClicked()
                }
            })
            // Only upcoming reservations are searched; when none matches, both buttons keep the
            // visibility set in the layout.
            val ride = ReservationManager.findUpcomingById(reservationId)
            if (ride != null) {
                // DriverOnly hides dispatch, None hides both, and PartnerOnly shows
                // exactly one of them. Any other type leaves the layout's visibility.
                when (ride.assignType) {
                    DriverOnly -> dispatchButton.visibility = View.GONE
                    None -> {
                        dispatchButton.visibility = View.GONE
                        confirmButton.visibility = View.GONE
                    }
                    // An auto-assignable PartnerOnly ride shows only confirm, and any other
                    // PartnerOnly ride shows only dispatch.
                    PartnerOnly -> if (ride.isAutoAssignable()) {
                        confirmButton.visibility = View.VISIBLE
                        dispatchButton.visibility = View.GONE
                    } else {
                        confirmButton.visibility = View.GONE
                        dispatchButton.visibility = View.VISIBLE
                    }
                    DriverAndPartner -> {
                        confirmButton.visibility = View.VISIBLE
                        // Dispatch is hidden only for auto-assignable rides; otherwise it keeps
                        // its layout visibility.
                        if (ride.isAutoAssignable()) {
                            dispatchButton.visibility = View.GONE
                        }
                    }
                    else -> {
                    }
                }
            } else {
                val msg = ReflectionLog.getCallerMethodName() + " - no reservation found with this ID: " + reservationId
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
