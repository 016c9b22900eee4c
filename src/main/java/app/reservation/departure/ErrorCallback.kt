/*
 * Shows an assignment failure message in an error dialog titled with the generic error string.
 */
package app.reservation.departure

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R

class ErrorCallback(private val parent: AssignFragment) : Function1<String, Unit> {

    override fun invoke(response: String) {
        AlertDialogs.showError(parent.requireActivity(), parent.getString(R.string.general_error), response)
    }
}
