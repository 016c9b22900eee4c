/*
 * A dialog button handler that forwards any press, whatever its index, to the fragment's
 * onDisengageListener.onCanceled.
 */
package app.reservation.departure

import android.content.DialogInterface
import com.ralnenia.driver.controller.recapitulatif.DisengageOrStartFragment

class DisengageConfirmListener(
        private val fragment: DisengageOrStartFragment
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        fragment.onDisengageListener.onCanceled()
    }
}
