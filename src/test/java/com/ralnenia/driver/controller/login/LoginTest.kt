/*
 * Runs the login screen from a launch of the app and checks each path out of it against Stub's
 * recorded requests and data. Tests reach SubscriptionActivity through loginForm, fill both fields
 * with type and click buttons, then follow the next activity or find dialogs by title. A full
 * login passes through the location-permission activity, whose result is handed back to the form
 * by hand before the main page opens. A screen turn is simulated by saving state, destroying the
 * activity and building a new one from that state. This checks that no dialog or network callback
 * of the old instance is left behind.
 */
package com.ralnenia.driver.controller.login

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import app.message.entity.SessionManager
import com.google.gson.JsonParser
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.Stub

/**
 * The login screen as a driver meets it from the launcher: the form, its answers from the server,
 * the location permission, the forgotten password and the update check.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    private fun loginForm(): SubscriptionActivity {
        // Launches the app and follows it to the form. The 100 ms idle lets the form finish
        // starting before the test types.
        Host.launch()
        return Host.followTo(SubscriptionActivity::class.java).also { Host.idleFor(100) }
    }

    /**
     * Sets the text directly, so typing fires no editor action.
     */
    private fun type(form: Activity, email: String, password: String) {
        form.findViewById<EditText>(R.id.email).setText(email)
        form.findViewById<EditText>(R.id.pwd).setText(password)
    }

    @Test
    fun logInThroughTheFormReachesTheMainPage() {
        val form = loginForm()
        type(form, "lea.moreau@ridehub.test", "Lea-2026")
        form.findViewById<View>(R.id.login).performClick()
        // The progress dialog shows right after the click, before any answer is handled.
        assertEquals(listOf("Connexion en cours"), Host.texts(ShadowDialog.getLatestDialog()))

        val permission = Host.followTo(LocationServicesPermissionActivity::class.java)
        permission.findViewById<Button>(R.id.location_services_permission_accept_button).performClick()
        // the system's prompt: the driver allows
        val asked = shadowOf(permission).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions.single())
        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(permission.isFinishing)
        shadowOf(form).receiveResult(permission.intent, shadowOf(permission).resultCode, shadowOf(permission).resultIntent)

        Host.followTo(MainDriverPageActivity::class.java)
        // The token stored in shared preferences must equal the in-memory session token, so both
        // places hold the new session.
        val token = Host.app.getSharedPreferences("SP_NAME", 0).getString("PREF_USER_SESSION_TOKEN", null)
        assertEquals(token, SessionManager.sessionToken)
        val login = Stub.requests("api/login").single()["params"].asJsonObject
        assertEquals("lea.moreau@ridehub.test", login["email"].asString)
        assertEquals("0", login["device_type"].asString)
        // the activity log starts under the new session
        assertTrue(Host.idleUntil { Stub.requests("api/log/start").any { it["authorization"].asString == token && it["status"].asInt == 200 } })
        // User info arrives after the main page opens, so the test waits for it before reading the
        // first name.
        Host.idleUntil { SessionManager.userInfos != null }
        assertEquals("Léa", SessionManager.userInfos!!.prenom)
    }

    @Test
    fun theDoneActionChecksTheFormAndSendsNothingWhenAFieldIsMissing() {
        val form = loginForm()
        type(form, "lea.moreau@ridehub.test", "")
        // The done action on the password field runs the form's checks. An empty password gets the
        // required-field error, then an email with nothing after the @ gets the syntax error. No
        // login request is sent in either case.
        form.findViewById<EditText>(R.id.pwd).onEditorAction(EditorInfo.IME_ACTION_DONE)
        Host.idleFor(300)
        assertEquals("Champ obligatoire", form.findViewById<EditText>(R.id.pwd).error)
        type(form, "lea.moreau@", "Lea-2026")
        form.findViewById<EditText>(R.id.pwd).onEditorAction(EditorInfo.IME_ACTION_DONE)
        Host.idleFor(300)
        assertEquals("Syntaxe erronée", form.findViewById<EditText>(R.id.email).error)
        assertTrue(Stub.requests("api/login").isEmpty())
    }

    @Test
    fun anInactiveAccountIsToldSoAndStaysOnTheForm() {
        val form = loginForm()
        type(form, "hugo.roux@ridehub.test", "Hugo-2026")
        form.findViewById<View>(R.id.login).performClick()
        // For this account the login answer leads to a message dialog. No activity is started, so
        // nextStartedActivity is null.
        val dialog = Host.dialog("Message de Novacab")
        assertTrue(Host.texts(dialog).toString(), Host.texts(dialog).any { it.contains("ne soit pas activé") })
        assertEquals(null, shadowOf(Host.app).nextStartedActivity)
    }

    @Test
    fun aForgottenPasswordSendsTheResetMail() {
        val form = loginForm()
        // The forgotten-password link opens a form with its own email field and submit button.
        form.findViewById<View>(R.id.forg_pwd).performClick()
        Host.idleFor(300)
        form.findViewById<EditText>(R.id.edit_email).setText("lea.moreau@ridehub.test")
        form.findViewById<View>(R.id.submit).performClick()
        val dialog = Host.dialog("Information")
        assertTrue(Host.texts(dialog).any { it.contains("réinitialiser votre mot de passe") })
        val asked = Stub.requests("api/driver/password/forgotten").single()
        assertEquals("lea.moreau@ridehub.test", asked["params"].asJsonObject["email"].asString)
    }

    /** Turns the phone: Android saves the screen's state, destroys it and creates it anew from that state. */
    private fun turn(screen: SubscriptionActivity, checkBetween: () -> Unit): SubscriptionActivity {
        val controller = Host.controller(screen)
        val state = Bundle()
        controller.pause().saveInstanceState(state).stop().destroy()
        // checkBetween runs while no instance of the screen exists, so it can check that no dialog
        // of the old one outlives it.
        checkBetween()
        // The new instance gets the old intent and the saved bundle, as a recreation after a turn
        // would.
        return Robolectric.buildActivity(SubscriptionActivity::class.java, screen.intent).setup(state).get()
    }

    @Test
    fun aScreenTurnedWhileItsRequestRunsLeavesNothingOfTheOldOneBehind() {
        val form = loginForm()
        val network = shadowOf(Host.app.getSystemService(ConnectivityManager::class.java))
        // Counts the network callbacks once the form is open. After the turn the count must come
        // back to this number and not grow, so the destroyed instance has taken its own callback
        // away.
        assertTrue(Host.idleUntil { network.networkCallbacks.isNotEmpty() })
        val watching = network.networkCallbacks.size
        type(form, "lea.moreau@ridehub.test", "Lea-2026")
        form.findViewById<View>(R.id.login).performClick()
        assertTrue(Host.dialog() is ProgressDialog)
        // A login request is in flight when the screen turns, and no dialog may stay showing once
        // the old instance is gone.
        val turned = turn(form) { assertEquals(null, Host.dialog()) }
        Host.idleUntil { network.networkCallbacks.size >= watching }
        // Lets the pending request finish on the new instance before the count is compared.
        Host.idleFor(300)
        assertEquals(watching, network.networkCallbacks.size)

        turned.findViewById<View>(R.id.forg_pwd).performClick()
        Host.idleFor(300)
        turned.findViewById<EditText>(R.id.edit_email).setText("lea.moreau@ridehub.test")
        turned.findViewById<View>(R.id.submit).performClick()
        assertTrue(Host.dialog() is ProgressDialog)
        turn(turned) { assertEquals(null, Host.dialog()) }
        assertTrue(Host.idleUntil { Stub.requests("api/driver/password/forgotten").isNotEmpty() })
        Host.idleFor(300)
        // The reset-mail answer comes in after the turn and must not bring a dialog up on the new
        // screen.
        assertEquals(null, Host.dialog())
    }

    @Test
    fun aRequiredUpdateSendsTheDriverToTheStore() {
        // A required update with minimum version 29 is stored in Stub's versions data before
        // launch, so the update check finds it when the app starts.
        Stub.put("versions", JsonParser.parseString(
            """{"com.ralnenia.driver": {"android": {"requiredUpdate": {"minimumVersion": "29", "message": "Une nouvelle version est nécessaire."}}}}"""))
        val form = loginForm()
        val dialog = Host.dialog("Mise à jour obligatoire")
        assertTrue(Host.texts(dialog).contains("Une nouvelle version est nécessaire."))
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE)
        val store = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.ralnenia.driver", store.dataString)
        assertTrue(!form.isFinishing)
    }
}
