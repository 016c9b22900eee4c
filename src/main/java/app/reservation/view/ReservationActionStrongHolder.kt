/*
 * Inflates the strong action layout without attaching it to the parent and exposes its root view
 * and button.
 */
package app.reservation.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ralnenia.driver.R

class ReservationActionStrongHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?
) {

    val contentView: View =
        layoutInflater.inflate(R.layout.reservation_action_strong_view, parent, false)
    val actionButton: Button =
        contentView.findViewById(R.id.reservation_action_strong_button)

    init {
        // Starts hidden, and nothing here shows it, so callers must make contentView visible
        // themselves.
        contentView.visibility = View.GONE
    }
}
