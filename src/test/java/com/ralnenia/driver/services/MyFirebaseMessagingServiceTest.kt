/*
 * Calls MyFirebaseMessagingService directly with built RemoteMessages and a new token. It checks
 * the notifications posted, the dialogs on the page in front, the rides read again and the
 * requests the stub receives. signedIn saves a session, clears Gandalf's static instance and runs
 * the application's onCreate again, so the app starts as a signed-in process. Other tests build
 * the main page through Scene instead. Each message goes to a freshly created service.
 */
package com.ralnenia.driver.services

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import app.api.DeviceTokenStore
import app.api.NotificationFactory
import app.api.ReservationManager
import app.dashboard.Scene
import app.planning.ui.PlanningFragment
import app.ride.onride.OnRideFragment
import com.google.firebase.messaging.RemoteMessage
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.SplashActivity
import com.ralnenia.driver.controller.dashboard.rideStep.AwaitingRideFragment
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Push messages and the token, the test's calls to the service standing in for Firebase's servers. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    /**
     * Creates the service through Robolectric's lifecycle, so onCreate runs before any message.
     */
    private fun service() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    /**
     * Builds a data-only message. The sender address only fills the builder's required target.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("driver@fcm.googleapis.com").setData(mapOf(*data)).build()

    private fun notifications() =
        shadowOf(Host.app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The texts of the dialog last shown. */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?.let { v -> listOf(android.R.id.message, androidx.appcompat.R.id.alertTitle).mapNotNull { v.findViewById<TextView>(it)?.text?.toString() } }
        .orEmpty()

    private fun signedIn() {
        Host.saveSession(Scene.INES)
        // Clears the static instance so the repeated onCreate sets it up again.
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
    }

    @Test
    fun aPlanningNotificationTappedOpensThePlanning() {
        signedIn()
        service().onMessageReceived(message("event" to "chat.message", "content" to "Je suis devant la gare"))
        service().onMessageReceived(message("event" to "wiplanning.update",
            "title_loc_key" to "push_planning_update_title", "body_loc_key" to "push_planning_update_body"))
        // Both messages post a notification. The planning one has its own channel, and its body
        // comes from the resource named by body_loc_key.
        assertEquals(2, notifications().size)
        val notification = notifications().single { it.channelId == "firebase_push_notification_planning_update" }
        assertEquals("De nouvelles courses sont disponibles dans votre planning.",
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // each unread notification opens its own event, the other one too once this one is tapped
        while (shadowOf(Host.app).nextStartedActivity != null) continue
        // The started-activity queue was drained first, so the next entry is this tap's intent.
        // Sending the other notification next shows that it still carries its own event,
        // chat.message.
        notification.contentIntent.send()
        val tapped = shadowOf(Host.app).nextStartedActivity
        notifications().single { it !== notification }.contentIntent.send()
        assertEquals("chat.message", shadowOf(Host.app).nextStartedActivity.getStringExtra(NotificationFactory.EXTRA_EVENT_INTENT))
        // Starting the splash with the tapped intent leads to the main page, which opens the
        // planning fragment and its title.
        Host.start<SplashActivity>(tapped)
        val main = Host.followTo(MainDriverPageActivity::class.java)
        assertTrue(Host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.container) is PlanningFragment })
        assertEquals("Planning", main.findViewById<TextView>(R.id.title_page).text.toString())
    }

    @Test
    fun aPushWithPlainTextsOrKeysOfANewerAppShowsItsTexts() {
        signedIn()
        // a notification block with a plain title and body, no keys
        service().onMessageReceived(RemoteMessage(android.os.Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Bonjour")
            putString("gcm.n.body", "Votre compte est validé")
        }))
        // a title key that this version of the app does not know
        service().onMessageReceived(message("event" to "wiplanning.update",
            "title_loc_key" to "push_planning_changed_title", "body_loc_key" to "push_planning_update_body"))
        // The unknown title key gives an empty title, while the known body key still resolves. The
        // set ignores the order of the two notifications.
        val texts = notifications().map {
            it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to it.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        }
        assertEquals(setOf("Bonjour" to "Votre compte est validé",
            "" to "De nouvelles courses sont disponibles dans votre planning."), texts.toSet())
    }

    @Test
    fun aReservationUpdateRefreshesTheRideAndItsNotificationOpensItsDetail() {
        // The first update adds ride 602 to the upcoming reservations.
        val main = Scene.mainPage(Scene.INES).get()
        val update = message("event" to "reservation.update", "id" to "602",
            "title_loc_key" to "push_reservation_update_title", "body_loc_key" to "push_reservation_update_body")
        service().onMessageReceived(update)
        assertTrue(Host.idleUntil { ReservationManager.upcomingReservations.any { it.rideId == 602L } })
        // the customer changes the departure: the ride, already known, is read again
        Scene.ride(602, "adresse_depart" to "3 rue La Fayette, 75009 Paris")
        // Counting the current-ride reads before the second push shows that this push caused a new
        // read.
        val refreshes = Stub.requests("api/reservation/current").size
        service().onMessageReceived(update)
        assertTrue(Host.idleUntil { ReservationManager.findById(602)?.departureAddress == "3 rue La Fayette, 75009 Paris" })
        // the dashboard reads the current ride again; the page in front shows the message
        assertTrue(Host.idleUntil { Stub.requests("api/reservation/current").size > refreshes })
        // dialogTexts reads only the latest dialog, and only while it is showing.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Votre client a apporté une modification à sa réservation."))

        // Takes the last notification whose text starts with the modification message. Its saved
        // intent opens the detail, which must stay open and show the new departure address.
        val notification = notifications().last { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.startsWith("Votre client") == true }
        val detail = Host.start<RecapitulatifActivity>(shadowOf(notification.contentIntent).savedIntent)
        assertFalse(detail.isFinishing)
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("3 rue La Fayette, 75009 Paris"))
    }

    @Test
    fun aRideCanceledByTheServerShowsItsMessage() {
        // Ride 601, accepted and leaving at Scene.at(60), makes the dashboard show the
        // manual-departure reminder.
        Scene.ride(601, "status" to "driver_accepted", "date_depart" to Scene.at(60))
        val main = Scene.mainPage(Scene.INES).get()
        val reminder = main.findViewById<View>(R.id.dashboard_manual_departure_view)
        assertTrue(Host.idleUntil { reminder.visibility == View.VISIBLE })
        // The stub marks the ride canceled before the push, so the reload finds it canceled. The
        // dialog then shows, and the panel returns to AwaitingRideFragment with the reminder gone.
        Scene.ride(601, "status" to "canceled")
        service().onMessageReceived(message("event" to "reservation.canceled", "id" to "601"))
        assertTrue(Host.idleUntil { dialogTexts().contains("Votre prochaine course a été annulée.") })
        assertTrue(Host.idleUntil { Scene.panel(main) is AwaitingRideFragment && reminder.visibility == View.GONE })
    }

    @Test
    fun aRideEventReachesTheRideScreenOnceTheRideIsReadAgain() {
        // A started ride puts OnRideFragment in the panel. The destination changes in the stub
        // before the push, so the dialog quotes the address read again.
        Scene.ride(601, "status" to "started", "date_depart" to Scene.at(-5))
        val main = Scene.mainPage(Scene.INES).get()
        assertTrue(Host.idleUntil { Scene.panel(main) is OnRideFragment })
        Scene.ride(601, "adresse_arrivee" to "Gare de l'Est, 75010 Paris")
        service().onMessageReceived(message("event" to "reservation.destination", "id" to "601"))
        assertTrue(Host.idleUntil { dialogTexts().contains("La nouvelle destination est Gare de l'Est, 75010 Paris") })
    }

    @Test
    fun aNewTokenIsKeptForTheRequestsAndHandedToTheServer() {
        signedIn()
        // The token is kept locally at once. It is also sent through api/driver/update/mobileId,
        // and the stub writes it to driver 17's _mobile_id.
        service().onNewToken("fcm-token-17")
        assertEquals("fcm-token-17", DeviceTokenStore.getFirebaseToken())
        assertTrue(Host.idleUntil { Stub.requests("api/driver/update/mobileId").isNotEmpty() })
        val driver = Stub.data("drivers").asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == 17 }
        assertEquals("fcm-token-17", driver["_mobile_id"].asString)
    }
}
