/*
 * A test screen with four buttons. One collects the device log and posts it to a logging endpoint,
 * two open Google Maps toward a fixed point with or without an itinerary, and one opens Waze
 * toward the same point. Each button gets a ButtonClickListener whose action number picks the
 * branch, and every branch casts its owner back to TestingActivity. Before it launches a
 * navigation app, the code asks the package manager whether that app is installed and shows a
 * toast if it is not.
 */
package com.ralnenia.driver.controller.testing

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivityForAlerts
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.net.request.HttpClient
import app.util.trace.StackUtils
import ui.helpers.launchGoogleMaps
import ui.helpers.launchWaze
import ui.helpers.showToast
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder

class TestingActivity : BaseActivityForAlerts()
{
    val logTag = StackUtils.simpleClassName(TestingActivity::class.java.name)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        StackUtils.callerMethodName()

        this.setContentView(R.layout.activity_testing)
        this.title = "Testing"

        this.findViewById<FloatingActionButton>(R.id.testing_fab).setOnClickListener(ButtonClickListener(0, this))

        this.findViewById<Button>(R.id.testing_google_maps_with_itinerary_button).setOnClickListener(ButtonClickListener(1, this))
        this.findViewById<Button>(R.id.testing_google_maps_without_itinerary_button).setOnClickListener(ButtonClickListener(2, this))
        this.findViewById<Button>(R.id.testing_waze_button).setOnClickListener(ButtonClickListener(3, this))
    }

    /**
     * action follows the order set in onCreate: 0 is the log button, 1 and 2 are Google Maps with
     * and without an itinerary, and 3 is Waze; any other number does nothing. owner is typed Any,
     * so an owner that is not a TestingActivity would fail at the cast.
     */
    private class ButtonClickListener(private val action: Int, private val owner: Any) : View.OnClickListener
    {
        override fun onClick(v: View?)
        {
            when (action)
            {
                0 ->
                {
                    var log = ""
                    // An IOException leaves log empty, and the empty string is still posted below.
                    try
                    {
                        // logcat -d dumps the current buffer and exits, so the loop ends when
                        // readLine returns null at the end of the stream.
                        val process = Runtime.getRuntime().exec("logcat -d")
                        val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
                        val logText = StringBuilder()

                        while (true)
                        {
                            logText.append(bufferedReader.readLine() ?: break)
                        }

                        log = logText.toString()
                    }
                    catch (exception: IOException) {
                    }

                    // The text is URL-encoded as UTF-8 before posting. Both result callbacks are
                    // empty, so the toast below appears without waiting for the reply or checking
                    // it.
                    HttpClient.request((owner as TestingActivity), HttpClient.HttpMethod.POST, "https://logs.example/api/gettingLogs.php", null, null, hashMapOf("logs" to URLEncoder.encode(log, "UTF-8")), null, 20000, 0, false, { _, _ -> }, { })

                    owner.showToast("Logs sent")
                }
                1 ->
                {
                    openGoogleMaps(owner as TestingActivity, true)
                }
                2 ->
                {
                    openGoogleMaps(owner as TestingActivity, false)
                }
                3 ->
                {
                    val activity = owner as TestingActivity

                    StackUtils.callerMethodName()

                    val packageManager = activity.packageManager
                    var isInstalled = true
                    try
                    {
                        // getPackageInfo throws NameNotFoundException when no package of that name
                        // is installed, and that is the only thing that clears isInstalled.
                        packageManager.getPackageInfo("com.waze", 0)
                    }
                    catch (e: PackageManager.NameNotFoundException)
                    {
                        isInstalled = false
                    }

                    if (isInstalled)
                    {
                        val destinationLatLng = LatLng(43.695068, 7.266165)

                        activity.launchWaze(destinationLatLng)
                    }
                    else
                    {
                        StackUtils.callerMethodName()

                        activity.showToast("Waze not installed")
                    }
                }
            }
        }
    }

    companion object
    {
        // Shared by actions 1 and 2; isWithItinerary is passed straight to launchGoogleMaps.
        fun openGoogleMaps(activity: TestingActivity, isWithItinerary: Boolean)
        {
            StackUtils.callerMethodName()

            val packageManager = activity.packageManager
            var isInstalled = true
            try
            {
                packageManager.getPackageInfo("com.google.android.apps.maps", 0)
            }
            catch (e: PackageManager.NameNotFoundException)
            {
                isInstalled = false
            }

            if (isInstalled)
            {
                val destinationLatLng = LatLng(43.695068, 7.266165)

                activity.launchGoogleMaps(destinationLatLng, isWithItinerary)
            }
            else
            {
                StackUtils.callerMethodName()

                activity.showToast("Google Maps not installed")
            }
        }
    }
}
