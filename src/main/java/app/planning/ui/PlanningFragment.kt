/*
 * Planning screen that, on every resume, shows a blocking progress dialog and requests assignable
 * reservations from a driver endpoint, and also from a partner endpoint when the session user has
 * a partnerId other than -1. Each answer or error goes through handlers built around shared Ref
 * holders (error, two loaded flags, two lists) into one ReservationsMergeAction, which is handed
 * both the error callback and the completion callback. The completion callback dismisses the
 * dialog and calls updateReservations, which switches between the reservation list and the empty
 * view. Each resume also cancels planning-update notifications.
 */
package app.planning.ui

import android.app.Activity
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.APIManager
import app.api.AssignableReservationsLoader
import app.api.ErrorDispatcher
import app.api.ErrorMessageForwarder
import app.api.NotificationFactory
import app.api.PartnerDatasHandler
import app.api.ReflectionLog
import app.api.ReservationManager
import app.api.ReservationsMergeAction
import app.message.entity.Ride
import app.message.entity.SessionManager
import app.net.request.HttpClient
import app.reservations.ui.ReservationAdapter
import com.ralnenia.driver.R
import kotlinx.android.synthetic.main.planning_fragment.*
import kotlin.jvm.internal.Ref

class PlanningFragment : Fragment() {

    /**
     * Set in onViewCreated, which runs before onResume reads it to build the dialog; reading this
     * lateinit field earlier throws.
     */
    private lateinit var parentActivity: Activity
    /**
     * Not private: ShowErrorCallback logs under this same tag.
     */
    val TAG = ReflectionLog.translateClassName(PlanningFragment::class.java.name)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.planning_fragment, container, false)
    }

    /**
     * Runs on every return to the screen, so each resume opens a new dialog and sends the requests
     * again.
     */
    override fun onResume() {
        super.onResume()

        val progressToDisplay = getString(R.string.general_loading)

        val dialog = ProgressDialog(parentActivity, R.style.AppCompatAlertDialogStyle)
        dialog.setMessage(progressToDisplay)
        // A back press cannot close it; it is closed by the completion or the error callback built
        // below.
        dialog.setCancelable(false)
        dialog.show()

        val onCompleted = DismissAndRefreshAction(this, dialog)
        val onError = ShowErrorCallback(this, dialog)

        val context = requireContext()

        // State shared by the driver and partner requests until both have answered
        val error = Ref.ObjectRef<String?>()
        error.element = null
        val driverLoaded = Ref.BooleanRef()
        driverLoaded.element = false
        val partnerLoaded = Ref.BooleanRef()
        partnerLoaded.element = false
        val driverReservations = Ref.ObjectRef<ArrayList<Ride>>()
        driverReservations.element = ArrayList()
        val partnerReservations = Ref.ObjectRef<ArrayList<Ride>>()
        partnerReservations.element = ArrayList()
        // The driver and partner handlers all report into this one instance, which is given the
        // shared holders and both callbacks.
        val availableReservations = ReservationsMergeAction(error, driverReservations, partnerReservations,
                driverLoaded, partnerLoaded, onError, onCompleted)

        // Driver handlers are tagged 0 and use driverLoaded; the partner handlers below use 1 and
        // partnerLoaded.
        val handleDriverAssignableReservations = ReservationListHandler(0, driverLoaded, availableReservations)
        val handleDriverAssignableReservationsErrors = ReservationErrorHandler(0, driverLoaded, availableReservations)

        APIManager.sendRequest(context, HttpClient.HttpMethod.GET,
                "https://driver.app.example/api/reservations/assignable",
                null, null,
                AssignableReservationsLoader(handleDriverAssignableReservations),
                ErrorDispatcher(handleDriverAssignableReservationsErrors)
        )

        val handlePartnerAssignableReservations = ReservationListHandler(1, partnerLoaded, availableReservations)
        val handlePartnerAssignableReservationsErrors = ReservationErrorHandler(1, partnerLoaded, availableReservations)

        val userInfos = SessionManager.userInfos
        // Without a session user, or with partnerId -1, no partner request is sent.
        if (userInfos != null && userInfos.partnerId != -1) {
            APIManager.sendRequest(context, HttpClient.HttpMethod.GET,
                    "https://partner.app.example/api/reservations/assignable",
                    null, null,
                    PartnerDatasHandler(handlePartnerAssignableReservations),
                    ErrorMessageForwarder(handlePartnerAssignableReservationsErrors)
            )
        } else {
            // The partner handler is still called, with an empty list, so the partner side reports
            // an answer just as after a real request.
            handlePartnerAssignableReservations(ArrayList())
        }

        // Removes the planning update notifications still displayed
        ReflectionLog.log(NotificationFactory.TAG, ReflectionLog.callerMethodName())
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // activeNotifications and channelId are read only from Android O on, where notification
        // channels exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val planningNotificationIds = ArrayList<Int>()
            for (notification in notificationManager.activeNotifications) {
                // Substring match: any channel id containing this text counts as a planning update.
                if (notification.notification.channelId?.contains("firebase_push_notification_planning_update") == true) {
                    planningNotificationIds.add(notification.id)
                }
            }
            for (activeNotificationID in planningNotificationIds) {
                notificationManager.cancel(activeNotificationID)
            }
        } else {
            // Below Android O every notification of the app is cancelled, not only planning
            // updates.
            notificationManager.cancelAll()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is not attached to an activity at this point.
        parentActivity = activity!!
    }

    /**
     * Update the reservations displayed to the user.
     */
    fun updateReservations() {
        // The screen may be left before the answers come: without a view there is nothing to redraw.
        if (view == null) return
        // Reads ReservationManager.upcomingReservations, not the Ref lists filled in onResume.
        val reservations = ReservationManager.upcomingReservations
        if (reservations.isEmpty()) {

            ReflectionLog.log(TAG, ReflectionLog.callerMethodName() + " - no reservation to display")
            recycler_view.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {

            ReflectionLog.log(TAG, "${ReflectionLog.callerMethodName()} - display ${reservations.size} reservations")
            // Each non-empty refresh installs a new layout manager and a new adapter holding the
            // current list.
            recycler_view.layoutManager = LinearLayoutManager(context)

            recycler_view.visibility = View.VISIBLE
            empty_view.visibility = View.GONE

            // With a null context the list becomes visible but keeps its previous adapter.
            context?.let {
                val adapter = ReservationAdapter(it)
                adapter.setReservations(reservations)
                recycler_view.adapter = adapter
            }
        }

    }
}
