/*
 * Logs out from the main page's logout item and checks the session is gone everywhere it was kept.
 * The test starts the application with a saved session, takes the token, taps logout and follows
 * to the login screen. It then checks the main page is finishing, the token is gone from memory
 * and preferences, and the logout and log-stop requests carried the old token.
 */
package com.ralnenia.driver.controller

import android.view.View
import app.message.entity.SessionManager
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.login.SubscriptionActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.Stub

/** Logging out from the main page's drawer. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    @Test
    fun logOutEndsTheSessionAndShowsTheLoginForm() {
        Host.saveSession("camille.martin@ridehub.example")
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        Host.launch()
        val main = Host.followTo(MainDriverPageActivity::class.java)
        // Taken before logging out, since logging out clears it and the requests are matched
        // against it.
        val token = SessionManager.sessionToken!!
        Host.idleFor(300)

        main.findViewById<View>(R.id.logout).performClick()
        // The latest dialog holds only the progress text.
        assertEquals(listOf("Déconnexion en cours"), Host.texts(ShadowDialog.getLatestDialog()))
        Host.followTo(SubscriptionActivity::class.java)

        assertTrue(main.isFinishing)
        assertNull(SessionManager.sessionToken)
        // The stored token must be cleared too, not only the in-memory one.
        assertNull(Host.app.getSharedPreferences("SP_NAME", 0).getString("PREF_USER_SESSION_TOKEN", null))
        val logout = Stub.requests("api/logout").single()
        assertEquals(token, logout["authorization"].asString)
        // The stub answered the logout request with status 200.
        assertEquals(200, logout["status"].asInt)
        // A log-stop request with the same token must have been sent as well.
        assertTrue(Stub.requests("api/log/stop").any { it["authorization"].asString == token })
    }
}
