/*
 * Checks where a launcher start leads, before each test resetting the stub. Without a session the
 * start ends on SubscriptionActivity, showing a bracketed label containing "connect". With a saved
 * session and the application restarted, it ends on the main page after the current-ride request,
 * and the session's user info gets its first name.
 */
package com.ralnenia.driver

import app.message.entity.SessionManager
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.login.SubscriptionActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Host
import support.Stub

/** The app's start, as a driver starts it from the launcher: FredDriver, then SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    @Test
    fun withoutSessionTheLoginFormShows() {
        Host.launch()
        val subscription = Host.followTo(SubscriptionActivity::class.java)
        Host.idleFor(200)
        val screen = Host.texts(subscription)
        // The screen's texts are the failure message; the match ignores case.
        assertTrue(screen.toString(), screen.any { it.startsWith("[") && it.contains("connect", ignoreCase = true) })
    }

    @Test
    fun withSavedSessionTheMainPageOpensAfterTheCurrentRide() {
        Host.saveSession("camille.martin@ridehub.example")
        // a new process: the application starts again with the saved session
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        Host.launch()
        Host.followTo(MainDriverPageActivity::class.java)
        // The current-ride request is already recorded by the time the main page has been reached.
        assertTrue(Stub.requests("api/reservation/current").isNotEmpty())
        // The wait's result is not asserted; the !! below fails the test if the user info never
        // arrives.
        Host.idleUntil { SessionManager.userInfos != null }
        assertEquals("Camille", SessionManager.userInfos!!.prenom)
    }
}
