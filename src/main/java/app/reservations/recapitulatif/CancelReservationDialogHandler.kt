/*
 * Dialog-button callback tied to RecapitulatifActivity; whichever dialog or button index invokes
 * it, it notifies EventBus subscribers and then closes the screen.
 */
package app.reservations.recapitulatif

import android.content.DialogInterface
import app.events.ArrivalEvent
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity
import org.greenrobot.eventbus.EventBus

internal class CancelReservationDialogHandler(private val activity: RecapitulatifActivity) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialogInterface: DialogInterface, i: Int) {
        // Posts an ArrivalEvent on the default EventBus before the activity finishes.
        EventBus.getDefault().post(ArrivalEvent())
        activity.finish()
    }
}
