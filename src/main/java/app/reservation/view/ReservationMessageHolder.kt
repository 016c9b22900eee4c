/*
 * Holds a single message line that stays hidden until showMessage is called.
 */
package app.reservation.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralnenia.driver.R

class ReservationMessageHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) {

    val contentView: View = layoutInflater.inflate(R.layout.reservation_message_view, parent, false)
    private val messageTextView: TextView = contentView.findViewById(R.id.tv_message)

    init {
        contentView.visibility = View.GONE
    }

    /**
     * Nothing here hides it again, so once shown it stays visible with the last message.
     */
    fun showMessage(message: String) {
        contentView.visibility = View.VISIBLE
        messageTextView.text = message
    }
}
