/*
 * Shows Ride objects in a RecyclerView, each as one cell made of six section holders stacked in a
 * LinearLayout. setReservations swaps in a new list and redraws every row. Until it is called, the
 * list is null and the adapter reports zero items. onCreateViewHolder inflates a cell, whose
 * holder adds its sections once. onBindViewHolder then fills or hides each section for each ride,
 * and a tap on a cell opens the detail screen for the bound ride.
 */
package app.reservations.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.api.ReservationManager
import app.message.entity.Ride
import app.reservation.view.DashboardClickListener
import app.reservation.view.ReservationActionStrongHolder
import app.reservation.view.ReservationCustomerHolder
import app.reservation.view.ReservationDateHourTripHolder
import app.reservation.view.ReservationKeyValueHolder
import app.reservation.view.ReservationMessageHolder
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity

class ReservationAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context
    private val inflater: LayoutInflater
    private var reservations: List<Ride>? = null
    fun setReservations(reservations: List<Ride>) {
        this.reservations = reservations
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (reservations != null) reservations!!.size else 0
    }

    override fun onBindViewHolder(holderRecycle: RecyclerView.ViewHolder, position: Int) {
        if (reservations != null) {
            // The cast holds because onCreateViewHolder only builds ReservationViewHolder. The
            // ride stored on the holder is what the cell's click listener reads later.
            val holder = holderRecycle as ReservationViewHolder
            val reservation = reservations!![position]
            holder.reservation = reservation
            holder.tripSection.bind(reservation)
            holder.dateSection.setKeyValue(reservation.getMainText(), reservation.getMainValue())
            holder.dateSection.setTopSeparatorVisible(true)
            // The customer section is filled only for rides past the assignable point; otherwise
            // it is hidden.
            if (reservation.isBeyondAssignable()) {
                holder.customerSection.bind(reservation)
            } else {
                holder.customerSection.contentView.visibility = View.GONE
            }
            val message = reservation.messageForDriver
            if (message == null || message.isEmpty()) {
                holder.noteSection.contentView.visibility = View.GONE
            } else {
                holder.noteSection.showMessage(message)
            }
            // Afficher le bouton de validation
            if (ReservationManager.isCurrent(reservation)) {
                // Holders are recycled, so this section's visibility is set on both branches.
                // Without that, a section shown or hidden for one ride would stay that way for the
                // next ride bound to the same holder.
                holder.actionSection.contentView.visibility = View.VISIBLE
                // Each bind sets a new listener in place of the previous one, built with the
                // adapter's context.
                holder.actionSection.actionButton.setOnClickListener(DashboardClickListener(context))
            } else {
                holder.actionSection.contentView.visibility = View.GONE
            }

            // Informations sur le montant de la course
            if (reservation.isAssignableNow()) {
                holder.dispatchSection.bind(context, reservation)
                holder.dispatchSection.contentView.visibility = View.VISIBLE
            } else {
                holder.dispatchSection.contentView.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val contentViewCell = inflater.inflate(R.layout.reservation_cell, parent, false)
        return ReservationViewHolder(
            contentViewCell
        )
    }

    class ReservationViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val cell: LinearLayout
        val tripSection: ReservationDateHourTripHolder
        val dateSection: ReservationKeyValueHolder
        val customerSection: ReservationCustomerHolder
        val noteSection: ReservationMessageHolder
        val actionSection: ReservationActionStrongHolder
        val dispatchSection: ReservationKeyValueHolder
        lateinit var reservation: Ride

        /**
         * Sections are created and added once per holder, in this order, which fixes their order
         * inside the cell. Binding only changes their content and visibility.
         */
        init {
            // cell
            cell = itemView.findViewById<LinearLayout>(R.id.ll_reservation_cell)
            // This inflater comes from the row's own context, not the adapter's.
            val inflater = LayoutInflater.from(itemView.context)
            // trip section
            tripSection = ReservationDateHourTripHolder(inflater, cell)
            cell.addView(tripSection.contentView)
            // date section
            dateSection = ReservationKeyValueHolder(inflater, cell)
            cell.addView(dateSection.contentView)
            // customer section
            customerSection = ReservationCustomerHolder(
                itemView.context,
                inflater, cell
            )
            cell.addView(customerSection.contentView)

            // note section
            noteSection = ReservationMessageHolder(inflater, cell)
            cell.addView(noteSection.contentView)

            // action section
            actionSection = ReservationActionStrongHolder(inflater, cell)
            cell.addView(actionSection.contentView)

            // Dispatch section
            dispatchSection = ReservationKeyValueHolder(inflater, cell)
            cell.addView(dispatchSection.contentView)

            // Add a listener to the cell
            cell.setOnClickListener(object : View.OnClickListener {
                // reservation is lateinit, so a tap works only after onBindViewHolder has run for
                // this holder.
                override fun onClick(v: View) {
                    // Open the detail page
                    val context = itemView.context
                    val intent = Intent(context, RecapitulatifActivity::class.java)
                    intent.putExtra("id", reservation.rideId)
                    // startActivityForResult needs an Activity, so with any other context the tap
                    // does nothing. The result comes back to that Activity under request code 3.
                    if (context is Activity) {
                        context.startActivityForResult(intent, 3)
                    }
                }
            })
        }
    }

    /**
     * context and inflater have no initializers and are assigned here. onCreateViewHolder uses
     * this inflater for every cell.
     */
    init {
        this.context = context
        inflater = LayoutInflater.from(context)
    }
}
