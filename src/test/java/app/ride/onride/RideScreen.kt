package app.ride.onride

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import io.github.btkelly.gandalf.Gandalf
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.Stub

/** The ride screen as a driver reaches it: a ride of the stub given to a driver, the app started. */
object RideScreen {
    /** Gives ride [id] to driver [driver], changed by [change]; the driver's other rides go to nobody. */
    fun give(id: Int, driver: Int, change: (JsonObject) -> Unit = {}) {
        val rides = Stub.data("rides").asJsonArray
        for (e in rides) {
            val ride = e.asJsonObject
            if (ride["id"].asInt == id) {
                ride.addProperty("_driver", driver)
                change(ride)
            } else if (ride["_driver"]?.takeUnless { it.isJsonNull }?.asInt == driver) {
                ride.add("_driver", JsonNull.INSTANCE)
            }
        }
        Stub.put("rides", rides)
    }

    /** Ride [id] as the stub holds it. */
    fun ride(id: Int): JsonObject = Stub.data("rides").asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }

    /** The device's position, as the location providers give it. */
    fun at(latitude: Double, longitude: Double): Location {
        val manager = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
            accuracy = 5f
        }
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(location)
        return location
    }

    /** Starts the app with the driver's saved session (location allowed) up to the ride screen. */
    fun open(email: String): MainDriverPageActivity {
        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Host.saveSession(email)
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        Host.launch()
        val main = Host.followTo(MainDriverPageActivity::class.java)
        // the dashboard shows the ride screen again on each answer of the current ride: the splash's,
        // its refresh on resume and its refresh once the connection check succeeds
        Host.idleUntil(30_000) { panel(main) != null && Stub.requests("api/reservation/current").size >= 3 }
        Host.idleFor(2_000)
        Host.idleUntil { panel(main) != null }
        return main
    }

    fun onRide(main: MainDriverPageActivity): OnRideFragment? =
        main.dashboardFragment.childFragmentManager.fragments.filterIsInstance<OnRideFragment>().firstOrNull()

    /** The bottom panel of the ride screen, once the map is ready. */
    fun panel(main: MainDriverPageActivity): Fragment? =
        onRide(main)?.takeIf { it.map != null }?.childFragmentManager?.findFragmentById(R.id.bottom_container)

    fun view(main: MainDriverPageActivity, id: Int): View = onRide(main)!!.requireView().findViewById(id)

    /** Slides the panel's bar to its end. */
    fun slide(main: MainDriverPageActivity) {
        val bar = panel(main)!!.requireView().findViewById<SeekBar>(R.id.seekbar)
        bar.progress = 0
        bar.progress = bar.max
    }

    /** Taps resync and waits for its dialog to close. */
    fun resync(main: MainDriverPageActivity) {
        view(main, R.id.resync).performClick()
        val progress = ShadowDialog.getLatestDialog()
        Host.idleUntil { !progress.isShowing }
        Host.idleFor(500)
    }

    /** The dialog shown last, while it shows. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts and buttons of the dialog shown last. */
    fun dialogTexts(): List<String> = dialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is Button) out.add("[${v.text}]") else if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** The parameters of the last request the stub received on [path]. */
    fun sent(path: String): JsonObject = Stub.requests(path).last()["params"].asJsonObject
}
