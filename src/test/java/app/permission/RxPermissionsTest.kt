package app.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host

/** A runtime permission request for two permissions, answered in the system's dialog. */
@RunWith(RobolectricTestRunner::class)
class RxPermissionsTest {
    private val asked = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)

    @Test
    fun oneRefusedPermissionMakesTheRequestRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = ArrayList<Boolean>()
        RxPermissions(activity).request(*asked).subscribe { answers.add(it) }

        // the system's dialog asks for both; the user allows the location and refuses the microphone
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertArrayEquals(asked, dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
        shadowOf(Host.app).grantPermissions(asked[0])
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)))
        assertEquals(listOf(false), answers)

        // once both are granted (in the settings), a new request answers true without asking
        shadowOf(Host.app).grantPermissions(asked[1])
        RxPermissions(activity).request(*asked).subscribe { answers.add(it) }
        assertEquals(listOf(false, true), answers)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
