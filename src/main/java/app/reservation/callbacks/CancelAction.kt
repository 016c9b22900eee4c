/*
 * Shows a short reservation-canceled toast, then calls updateUpcomingBadge on the main page;
 * ReservationDeclineAction passes it to the decline request.
 */
package app.reservation.callbacks

import android.widget.Toast
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity

class CancelAction(private val activity: MainDriverPageActivity) : () -> Unit {
	override fun invoke() {
		Toast.makeText(activity, activity.getString(R.string.confirm_reservation_canceled), Toast.LENGTH_SHORT).show()
		activity.updateUpcomingBadge()
	}
}
