package app.reservations.recapitulatif

import android.content.DialogInterface
import app.events.ArrivalEvent
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity

internal class CancelReservationDialogHandler(private val activity: RecapitulatifActivity) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialogInterface: DialogInterface, i: Int) {
        // Sends an ArrivalEvent through t.a.b.c_2 before the activity finishes.
        t.a.b.c_2.c().h(ArrivalEvent())
        activity.finish()
    }
}
