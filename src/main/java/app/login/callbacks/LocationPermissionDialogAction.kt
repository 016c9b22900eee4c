package app.login.callbacks

import android.content.DialogInterface
import com.ralnenia.driver.controller.login.LocationServicesPermissionActivity

/**
 * Dialog button action that forwards the click to the location permission screen.
 */
class LocationPermissionDialogAction(val activity: LocationServicesPermissionActivity) : (DialogInterface, Int) -> Unit {
    /**
     * The dialog and the button index are ignored; any button accepts and finishes.
     */
    override fun invoke(dialog: DialogInterface, which: Int) {
        LocationServicesPermissionActivity.acceptAndFinish(activity)
    }
}
