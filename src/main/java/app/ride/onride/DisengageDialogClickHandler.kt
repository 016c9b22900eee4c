package app.ride.onride

import android.content.Context
import android.content.DialogInterface

internal class DisengageDialogClickHandler(private val fragment:OnRideFragment, private val context: Context) :(DialogInterface, Int)->Unit{
    /**
     * Dialog and button index are ignored, so any click disengages with loading.
     */
    override fun invoke(di: DialogInterface, i: Int) {

        fragment.disengageWithLoading(context)
    }
}
