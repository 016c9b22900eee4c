/*
 * Tests the profile screen shown inside the main page. profile opens the page for the seeded
 * driver and waits for both vehicles to load. It then dismisses the confirmation dialog if one
 * appears and taps the profile entry. Results are checked against the stub's recorded api/update
 * and vehicle activation requests, its stored vehicles, and SessionManager.userInfos. A system
 * property turns on real spinner selection for each test and is cleared afterwards, so other test
 * classes keep Robolectric's default.
 */
package com.ralnenia.driver.controller.account

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import app.api.VehicleManager
import app.message.entity.SessionManager
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.koushikdutta.ion.bitmap.BitmapInfo
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.Host
import support.Stub
import java.io.File

/**
 * The profile as Inès (seed drivers-mainpage.json, vehicles-mainpage.json: a Toyota Prius, id 41,
 * and the active Peugeot 508, id 42) opens it from the drawer: her details, the city suggested by
 * Google Places, a new picture saved with her names, the vehicle made active.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * The seeded driver's login, also expected among the profile's texts.
     */
    private val ines = "ines.moreau@ridehub.example"

    @Before
    fun reset() {
        // The tests assert on the stub's requests with single() and counts, so nothing recorded by
        // an earlier test may remain.
        Stub.reset()
        // a selection reaches the listener as on a device, with its row's view
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun legacySpinner() {
        // Cleared so tests elsewhere in the same JVM keep the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private fun profile(): MainDriverPageActivity {
        val main = Host.mainPage(ines)
        // Vehicles load asynchronously, and the spinner positions depend on both being there.
        assertTrue(Host.idleUntil { VehicleManager.vehicles.size == 2 })
        // The wait's result is not asserted. If no dialog comes, the safe call skips the dismiss.
        Host.idleUntil { main.confirmationDialog != null }
        main.confirmationDialog?.dismiss()
        main.findViewById<View>(R.id.profile).performClick()
        Host.idleFor(200)
        // a frame: the screen is laid out and drawn
        Host.advance(100)
        return main
    }

    /** Taps the picture button, grants storage access and gives the chooser's answer [uri]. */
    private fun pickPicture(main: MainDriverPageActivity, uri: Uri) {
        main.findViewById<View>(R.id.addd).performClick()
        Host.idleFor(100)
        // The first pick may start the permission request instead of the chooser. Once the
        // permission is granted, later picks reach the chooser directly.
        var chooser = shadowOf(main).nextStartedActivityForResult
        if (chooser.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            // asked once: the driver allows it
            shadowOf(Host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            // The permission answer is delivered as an activity result, with names and grant
            // results in matching order.
            shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
            Host.idleFor(100)
            chooser = shadowOf(main).nextStartedActivityForResult
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The chooser's answer carries only the picked Uri as its data.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun vehicles(): List<JsonObject> = Stub.data("vehicles").asJsonArray.map { it.asJsonObject }

    /**
     * A vehicle counts as active only when _active is present and true. first throws if the id is
     * missing.
     */
    private fun active(id: Long): Boolean = vehicles().first { it["id"].asLong == id }["_active"]?.asBoolean == true

    @Test
    fun showsTheDriverFromTheSession() {
        val main = profile()
        val texts = Host.texts(main)
        // Each text is checked on its own, so a failure names the missing one along with every
        // text found.
        for (t in listOf("<Inès>", "<Moreau>", ines, "0633445566", "<Paris>", "30", "11", "1985", "Peugeot 508 (Berline)")) {
            assertTrue("$t in $texts", texts.contains(t))
        }
    }

    @Test
    fun citySuggestedByPlacesAndSubmittedWithDone() {
        // a driver without a picture
        Stub.put("drivers", Stub.data("drivers").asJsonArray.onEach {
            // The picture is removed before the page opens, so the update that follows keeps no
            // image.
            if (it.asJsonObject["email"].asString == ines) it.asJsonObject.add("image", JsonNull.INSTANCE)
        })
        val main = profile()
        main.findViewById<EditText>(R.id.firstna).setText("Inès-Marie")
        val city = main.findViewById<AutoCompleteTextView>(R.id.city)
        city.requestFocus()
        city.setText("Ly")
        // "Ly" also matches the Gare de Lyon, which is no city
        assertTrue(Host.idleUntil { city.adapter.count > 0 })
        assertEquals(listOf("Lyon, France"), (0 until city.adapter.count).map { city.adapter.getItem(it) })
        city.setText(city.adapter.getItem(0) as String)
        // The keyboard's done action submits the profile without the submit button.
        city.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Votre compte a été mis à jour" })
        // single() also proves the done action sent exactly one update.
        assertEquals("Lyon, France", Stub.requests("api/update").single()["params"].asJsonObject["city"].asString)
        assertEquals("Lyon, France", SessionManager.userInfos!!.city)
        assertEquals("", SessionManager.userInfos!!.image)
        // The drawer greeting follows the new first name.
        assertEquals("Bonjour Inès-Marie", main.findViewById<TextView>(R.id.username).text.toString())
    }

    @Test
    fun savesTheNamesAndPicture() {
        val main = profile()
        // A web URL is refused with the invalid-image dialog, which is confirmed before the next
        // attempt.
        pickPicture(main, Uri.parse("https://example.com/me.png"))
        Host.press(Host.dialog("Image invalide"), android.app.AlertDialog.BUTTON_POSITIVE)
        // from the Downloads of a recent Android version, whose document ids are prefixed
        val downloads = ProviderInfo().apply {
            packageName = Host.app.packageName; name = "DownloadStorageProvider"
            authority = "com.android.providers.downloads.documents"; applicationInfo = Host.app.applicationInfo
        }
        // Registering a provider for the downloads authority lets the document Uri resolve. That
        // Uri is refused with the same dialog.
        shadowOf(Host.app.packageManager).addOrUpdateProvider(downloads)
        shadowOf(Host.app.packageManager).addIntentFilterForProvider(ComponentName(downloads.packageName, downloads.name),
            IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        pickPicture(main, DocumentsContract.buildDocumentUri(downloads.authority, "msf:1000000034"))
        Host.press(Host.dialog("Image invalide"), android.app.AlertDialog.BUTTON_POSITIVE)

        val file = File(Host.app.cacheDir, "me.png")
        // A real 40×40 PNG in the cache directory is the pick that is accepted. Its byte length is
        // checked against the upload.
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xff2080c0.toInt())
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        pickPicture(main, Uri.fromFile(file))
        // the round preview: Ion's drawable loads the picture when the screen draws it
        val pic = main.findViewById<ImageView>(R.id.usr_pic)
        val screen = Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888))
        assertTrue(Host.idleUntil {
            // The draw runs inside the wait so each pass can advance the load. Any drawable other
            // than Ion's, matched by class name, counts as not loaded, and its private info field
            // is read by reflection.
            pic.draw(screen)
            val d = pic.drawable
            val info = if (d?.javaClass?.name == "com.koushikdutta.ion.IonDrawable")
                d.javaClass.getDeclaredField("info").apply { isAccessible = true }.get(d) as BitmapInfo? else null
            info?.bitmap != null
        })

        main.findViewById<EditText>(R.id.firstna).setText("Inès-Marie")
        main.findViewById<View>(R.id.submit).performClick()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Votre compte a été mis à jour" })
        val params = Stub.requests("api/update").single()["params"].asJsonObject
        assertEquals("Inès-Marie", params["prenom"].asString)
        assertEquals("Moreau", params["nom"].asString)
        assertEquals("Paris", params["city"].asString)
        // The stub records the uploaded file by its byte length, which must equal the PNG's size
        // on disk.
        assertEquals("<file ${file.length()} bytes>", params["file"].asString)
        // The session takes the image path returned by the update. The header then requests that
        // path.
        assertEquals("uploads/profile/16/1.png", SessionManager.userInfos!!.image)
        // the drawer header follows the event: the new name, and the new picture fetched
        assertEquals("Bonjour Inès-Marie", main.findViewById<TextView>(R.id.username).text.toString())
        assertTrue(Host.idleUntil { Stub.requests("uploads/profile/16/1.png").isNotEmpty() })

        // An empty last name is refused with a message dialog, and the session keeps the previous
        // name.
        main.findViewById<EditText>(R.id.lastna).setText("")
        main.findViewById<View>(R.id.submit).performClick()
        Host.dialog("Message de Nolaro")
        assertEquals("Moreau", SessionManager.userInfos!!.nom)
    }

    @Test
    fun activatesTheChosenVehicleAndRevertsOnFailure() {
        val main = profile()
        val spinner = main.findViewById<Spinner>(R.id.cars)
        // Position 1 holds the active vehicle 42 at start; position 0 is vehicle 41.
        assertEquals(1, spinner.selectedItemPosition)
        spinner.setSelection(0)
        Host.advance(100)
        // Selecting position 0 activates vehicle 41, and the session's current vehicle id follows
        // once the request succeeds.
        assertTrue(Host.idleUntil { SessionManager.userInfos!!.currentVehiculeId == 41L })
        assertTrue(active(41) && !active(42))

        // the Peugeot is no longer hers on the server: its activation fails
        val changed = JsonArray()
        // Every vehicle is copied into a new array. Vehicle 42 first gets _driver 12, so it is not
        // the seeded driver's vehicle.
        vehicles().forEach { v -> if (v["id"].asLong == 42L) v.addProperty("_driver", 12); changed.add(v) }
        Stub.put("vehicles", changed)
        spinner.setSelection(1)
        Host.advance(100)
        assertTrue(Host.idleUntil { Stub.requests("api/vehicule/42/activate").isNotEmpty() })
        // After the failed activation, the spinner goes back to vehicle 41's row and no dialog
        // remains.
        assertTrue(Host.idleUntil { spinner.selectedItemPosition == 0 && Host.dialog() == null })
        assertEquals(41L, SessionManager.userInfos!!.currentVehiculeId)
        // Reverting the selection must not send a second activation request for 42.
        assertEquals(1, Stub.requests("api/vehicule/42/activate").size)
        assertTrue(active(41))
    }
}
