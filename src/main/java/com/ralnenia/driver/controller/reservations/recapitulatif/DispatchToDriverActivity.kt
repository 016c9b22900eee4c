/*
 * Lists the drivers who can take an open ride and lets the user pick one. onCreate finds the ride
 * through the "reservationIDKey" extra and closes the activity if the ride is missing or not OPEN.
 * It keeps the partners whose ids appear in the ride's compatibleDriverIds. When more than one
 * driver qualifies, it puts a synthetic "all" entry with driverId 0 at the top. Clicks go to
 * DriverItemClickListener, which holds the same list. The companion gives two outcomes: sending a
 * dispatch request for the chosen driver, or returning the driver's id to the calling activity.
 */
package com.ralnenia.driver.controller.reservations.recapitulatif

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.api.APIManager
import app.api.DispatchErrorRelay
import app.api.PartnerManager
import app.api.ReservationManager
import app.api.SuccessNotifier
import app.message.entity.DriverInfo
import app.message.entity.Ride
import app.message.entity.RideStatus
import app.net.request.HttpClient
import app.reservations.recapitulatif.DispatchConfirmAction
import app.reservations.recapitulatif.DispatchErrorHandler
import app.reservations.recapitulatif.DriverItemClickListener
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivityForAlerts

class DispatchToDriverActivity : BaseActivityForAlerts() {
    lateinit var reservation : Ride

    private lateinit var listView: ListView

    companion object {
        @JvmStatic
        fun dispatchToDriver(activity: DispatchToDriverActivity, selectedDriver: DriverInfo) {
            // Loading is shown before the request starts; this function itself never hides it.
            activity.showLoading()

            // Success is routed through SuccessNotifier to DispatchConfirmAction for the chosen
            // driver, and failure through DispatchErrorRelay to DispatchErrorHandler.
            val successHandler = DispatchConfirmAction(activity, selectedDriver)
            val errorHandler = DispatchErrorHandler(activity)
            APIManager.sendRequest(
                context         = activity,
                method          = HttpClient.HttpMethod.GET,
                url             = "https://partner.drivers.example/api/dispatch-driver",
                params          = hashMapOf(
                    "reservationId" to activity.reservation.rideId.toString(),
                    "driverId" to selectedDriver.driverId.toString()
                ),
                onSuccess       = SuccessNotifier(successHandler),
                onError         = DispatchErrorRelay(errorHandler)
            )
        }

        @JvmStatic
        fun returnSelectedDriver(activity: DispatchToDriverActivity, selectedDriver: DriverInfo) {
            val intent = Intent()
            // The caller reads the result under "driverIDIntentExtra"; picking the "all" entry
            // returns 0.
            intent.putExtra("driverIDIntentExtra", selectedDriver.driverId)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())

        setContentView(R.layout.activity_dispatch_to_driver)

        setTitle(getString(R.string.history_dispatch_action_text))

        val result = ReservationManager.findById(intent.extras!!.getLong("reservationIDKey"))
        if (result == null) {
            finish()
            return
        }
        reservation = result
        // This is an identity comparison against RideStatus.OPEN; any other status closes the
        // activity.
        if (result.displayStatus !== RideStatus.OPEN) {
            finish()
        }

        listView = findViewById(R.id.dispatch_to_driver_list_view)

        // Drivers keep the order of PartnerManager.partners.
        val compatibleDrivers = arrayListOf<DriverInfo>()
        for (driverInfo in PartnerManager.partners) {
            if (reservation.compatibleDriverIds.contains(driverInfo.driverId)) {
                compatibleDrivers.add(driverInfo)
            }
        }
        // Example: with 3 compatible drivers the list grows to 4, and index 0 is the "all" entry.
        // With exactly one driver, no such entry is added.
        if (compatibleDrivers.size > 1) {
            compatibleDrivers.add(
                0, DriverInfo(
                    driverId = 0,
                    driverFirstName = getString(R.string.history_dispatch_all),
                    driverLastName = "",
                    hasActiveVehicle = false,
                    ecologicVehicle = false
                )
            )
        }

        // Labels are built in the same order as compatibleDrivers, so row position i matches
        // compatibleDrivers[i] in the click listener.
        val driverLabels = arrayListOf<String>().apply {
            for (driver in compatibleDrivers) {
                add(driver.getDisplayName(reservation.ecologyPriority))
            }
        }
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, android.R.id.text1, driverLabels)
        listView.onItemClickListener = DriverItemClickListener(this, compatibleDrivers)
    }
}
