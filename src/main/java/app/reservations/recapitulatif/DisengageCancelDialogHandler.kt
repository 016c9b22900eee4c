package app.reservations.recapitulatif

import android.content.DialogInterface
import com.ralnenia.driver.controller.reservations.recapitulatif.DisengageOrStartFragment

internal class DisengageCancelDialogHandler(private val fragment: DisengageOrStartFragment) : Function2<DialogInterface, Int, Unit> {

    /**
     * Only forwards the cancel to disengageListener; the dialog and the button index are unused.
     */
    override fun invoke(dialogInterface: DialogInterface, i: Int) {
        fragment.onDisengageListener.onCanceled()
    }
}
