/*
 * Called after a driver is chosen: hides loading, stores the driver on the activity's reservation
 * and returns it through DispatchToDriverActivity.returnSelectedDriver.
 */
package app.reservations.recapitulatif

import app.message.entity.DriverInfo
import com.ralnenia.driver.controller.reservations.recapitulatif.DispatchToDriverActivity

internal class DispatchConfirmAction(private val activity: DispatchToDriverActivity, private val driver: DriverInfo) : Function0<Unit> {

    override fun invoke() {
        activity.hideLoading()
        // A driverId of 0 clears the driver profile, yet returnSelectedDriver still receives that
        // DriverInfo.
        if (driver.driverId == 0) {
            activity.reservation.setDriverProfile(null)
        } else {
            activity.reservation.setDriverProfile(driver)
        }
        DispatchToDriverActivity.returnSelectedDriver(activity,driver)
    }
}
