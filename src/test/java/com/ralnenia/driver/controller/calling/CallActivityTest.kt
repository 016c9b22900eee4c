/*
 * Exercises the driver's call screen under Robolectric with two Sinch clients: the app's own,
 * which SinchClientService starts once the ride screen is open, and a second client for the
 * customer's user that the test builds itself. Calls that reach the customer's client are
 * collected in a list. Each test brings up one or both sides and reaches CallActivity by following
 * the activity the app starts. Taps go to views of the fragment shown in the activity's container
 * and are followed by a short idle. Only then do assertions read the audio manager, the posted
 * notification, the sensor listeners, the vibrator and the wake lock.
 */
package com.ralnenia.driver.controller.calling

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import app.call.CallEstablishedFragment
import app.call.CallIncomingFragment
import app.ride.onride.RideScreen
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralnenia.driver.R
import com.ralnenia.driver.broadcastReceiver.CallNotificationBroadcastReceiver
import com.ralnenia.driver.services.SinchClientService
import com.sinch.android.rtc.ClientRegistration
import com.sinch.android.rtc.Sinch
import com.sinch.android.rtc.SinchClient
import com.sinch.android.rtc.SinchClientListener
import com.sinch.android.rtc.SinchError
import com.sinch.android.rtc.calling.Call
import com.sinch.android.rtc.calling.CallClient
import com.sinch.android.rtc.calling.CallClientListener
import com.sinch.android.rtc.calling.CallState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSensor
import support.Host
import support.Stub

/**
 * Calls between Jules (Sinch user driver-14), on ride 901, and its customer Inès Moreau (Sinch
 * user customer-21), whose side the test drives with its own client.
 */
@RunWith(RobolectricTestRunner::class)
class CallActivityTest {
    /**
     * Calls offered to the customer's client, in arrival order. The tests read the driver's call
     * from here with single(), so exactly one call must arrive. JUnit builds a new instance for
     * each test, so the list starts empty every time.
     */
    private val incoming = ArrayList<Call>()

    @Before
    fun reset() {
        // Runs before each test so that no Stub data or recorded requests from another test carry
        // over.
        Stub.reset()
    }

    /** The ride screen of Jules, once the app has started its calling client. */
    private fun driverReady(): SinchClientService {
        // Adds a proximity sensor to the shadow sensor manager. getDefaultSensor(TYPE_PROXIMITY)
        // then returns it, which gives the call screen a sensor to listen on and gives the second
        // test a sensor to send its event through.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY))
        RideScreen.give(901, 14)
        RideScreen.at(45.7590, 4.8340)
        RideScreen.open("jules.bernard@ridehub.example")
        var service: SinchClientService? = null
        // Polls until the service runs and its client reports started. The service is captured
        // inside the condition because runService can return null on early passes. idleUntil
        // returns whether the condition was met, so a client that never starts fails here.
        assertTrue(Host.idleUntil { Host.runService(SinchClientService::class.java)?.also { service = it }?.client?.isStarted == true })
        return service!!
    }

    /** The customer's client, started and listening. */
    private fun customer(): SinchClient {
        val app = Host.app
        // Built with the same application key and environment host resources as the app, so both
        // clients meet on one Sinch environment; only the user id differs.
        val client = Sinch.getSinchClientBuilder().context(app).userId("customer-21")
            .applicationKey(app.getString(R.string.sinch_application_key))
            .environmentHost(app.getString(R.string.sinch_environement)).build()
        client.addSinchClientListener(object : SinchClientListener {
            override fun onClientStarted(client: SinchClient) {}
            override fun onClientStopped(client: SinchClient) {}
            override fun onClientFailed(client: SinchClient, error: SinchError) {}
            override fun onLogMessage(level: Int, area: String, message: String) {}
            // Answers the credentials request at once with fixed values so the client can finish
            // starting; the other callbacks do nothing.
            override fun onRegistrationCredentialsRequired(client: SinchClient, registration: ClientRegistration) =
                registration.register("customer", 1)
        })
        client.callClient.addCallClientListener(object : CallClientListener {
            override fun onIncomingCall(callClient: CallClient, call: Call) {
                incoming.add(call)
            }
        })
        // Calling support and listening on the active connection are configured before start(),
        // whose completion is then awaited through isStarted.
        client.setSupportCalling(true)
        client.startListeningOnActiveConnection()
        client.start()
        assertTrue(Host.idleUntil { client.isStarted })
        return client
    }

    private fun sensorManager() = Host.app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private fun sensors() = shadowOf(sensorManager())

    private fun audio() = Host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Looks up the call notification by tag "CALL" and id 1. A null result means it was cancelled,
     * which the hang-up checks rely on.
     */
    private fun notification(): Notification? = shadowOf(Host.app.getSystemService(NotificationManager::class.java))
        .getNotification("CALL", 1)

    /**
     * The fragment shown in the activity's container: the incoming fragment while ringing, the
     * established one afterwards.
     */
    private fun fragment(screen: CallActivity) = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Clicks a view of the current fragment's layout, then idles 100 ms so the click's effects
     * have run before the next assertion.
     */
    private fun tap(screen: CallActivity, id: Int) {
        fragment(screen)!!.requireView().findViewById<View>(id).performClick()
        Host.idleFor(100)
    }

    @Test
    fun anIncomingCallIsAnsweredPutOnTheSpeakerMutedAndHungUp() {
        // Granted before the call, so answering runs with the microphone permission already held.
        shadowOf(Host.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        driverReady()
        // The customer calls the driver's user. The app then starts CallActivity, which followTo
        // picks up.
        val call = customer().callClient.callUser("driver-14")
        val screen = Host.followTo(CallActivity::class.java)
        Host.idleUntil { fragment(screen) is CallIncomingFragment }
        assertTrue(Host.texts(screen).containsAll(listOf("Appel entrant", "Inès Moreau", "[Répondre]", "[Raccrocher]")))
        // the ongoing notification offers answer and hang up, both to the receiver, for this call
        val actions = notification()!!.actions.map { shadowOf(it.actionIntent).savedIntent }
        assertEquals(listOf(CallNotificationBroadcastReceiver.ANSWER_ACTION, CallNotificationBroadcastReceiver.HANGUP_ACTION), actions.map { it.action })
        // Each action targets the receiver class explicitly, not through an intent filter.
        assertTrue(actions.all { it.component!!.className == CallNotificationBroadcastReceiver::class.java.name && it.getStringExtra("call_id") == call.callId })

        tap(screen, R.id.answer)
        Host.idleUntil { fragment(screen) is CallEstablishedFragment }
        // Once answered, the audio mode is in-call and the notification keeps only the hang-up
        // action. Exactly one sensor listener is registered.
        assertEquals(CallState.ESTABLISHED, call.state)
        assertTrue(Host.texts(screen).contains("Communication établie"))
        assertEquals(AudioManager.MODE_IN_CALL, audio().mode)
        assertEquals(listOf("Raccrocher"), notification()!!.actions.map { it.title.toString() })
        assertEquals(1, sensors().listeners.size)

        // Two taps on the speaker button leave it off again, which shows that each tap flips the
        // state rather than only setting it.
        tap(screen, R.id.speaker)
        assertTrue(audio().isSpeakerphoneOn)
        tap(screen, R.id.speaker)
        assertFalse(audio().isSpeakerphoneOn)

        tap(screen, R.id.mute)
        val mute = fragment(screen)!!.requireView().findViewById<FloatingActionButton>(R.id.mute)
        assertTrue(audio().isMicrophoneMute)
        // createdFromResId tells which drawable resource the mute button now shows, so the icon is
        // checked to follow the microphone state.
        assertEquals(R.drawable.ic_microphone_off, shadowOf(mute.drawable).createdFromResId)
        tap(screen, R.id.mute)
        assertFalse(audio().isMicrophoneMute)
        assertEquals(R.drawable.ic_microphone_on, shadowOf(mute.drawable).createdFromResId)

        // Hanging up undoes every side effect checked above. The call ends, the activity finishes,
        // the notification is cancelled, the audio mode returns to normal and the sensor listener
        // is removed.
        tap(screen, R.id.hangup)
        assertEquals(CallState.ENDED, call.state)
        assertTrue(screen.isFinishing)
        assertEquals(null, notification())
        assertEquals(AudioManager.MODE_NORMAL, audio().mode)
        assertTrue(sensors().listeners.isEmpty())
    }

    @Test
    fun anOutgoingCallIsPlacedAndEndsWhenTheCustomerHangsUp() {
        driverReady()
        val customer = customer()
        // A start command with a user_id extra asks the driver's app to call that user;
        // CallActivity follows.
        Host.app.startService(Intent(Host.app, SinchClientService::class.java).putExtra("user_id", "customer-21"))
        Host.runService(SinchClientService::class.java)
        val screen = Host.followTo(CallActivity::class.java)
        // The established fragment shows as soon as the call is placed, with the in-progress text
        // and before any answer. The wait also needs the customer's client to have received the
        // call.
        Host.idleUntil { fragment(screen) is CallEstablishedFragment && incoming.isNotEmpty() }
        // On the customer's side remoteUserId is the caller, so this checks that the call came
        // from the driver's user.
        assertEquals("driver-14", incoming.single().remoteUserId)
        assertTrue(Host.texts(screen).containsAll(listOf("Appel en cours", "Inès Moreau")))
        assertEquals(listOf("Raccrocher"), notification()!!.actions.map { it.title.toString() })

        // the driver waits with the call screen in the background: the customer answers meanwhile
        val controller = Host.controller(screen).pause().saveInstanceState(Bundle()).stop()
        // Answered while the activity is stopped: the screen's texts must still change, and the
        // fragment must survive the return to the front.
        incoming.single().answer()
        Host.idleUntil { Host.texts(screen).contains("Communication établie") }
        controller.restart().start().resume()
        Host.idleUntil { fragment(screen) is CallEstablishedFragment }
        assertTrue(fragment(screen) is CallEstablishedFragment)
        // the phone at the ear turns the screen off, until the customer hangs up
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(
            sensorManager().getDefaultSensor(Sensor.TYPE_PROXIMITY), floatArrayOf(0f)).build())
        // A proximity reading of 0 makes the screen take a wake lock, and the customer's hang-up
        // must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        incoming.single().hangup()
        Host.idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals(null, notification())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        // The test built this client, so it terminates it here.
        customer.terminate()
    }

    @Test
    fun aCallAskedForWhileTheClientStartsIsPlacedByTheOneClientLeft() {
        RideScreen.give(901, 14)
        RideScreen.at(45.7590, 4.8340)
        RideScreen.open("jules.bernard@ridehub.example")
        customer()
        // The service's client is captured right after the service runs, before anything waits for
        // it to start.
        val starting = Host.runService(SinchClientService::class.java)!!.client!!
        // the driver calls the customer before the app's client has started
        Host.app.startService(Intent(Host.app, SinchClientService::class.java).putExtra("user_id", "customer-21"))
        // The call request arrives while that first client is still starting.
        val service = Host.runService(SinchClientService::class.java)!!
        Host.followTo(CallActivity::class.java)
        assertTrue(Host.idleUntil { incoming.isNotEmpty() })
        assertEquals("driver-14", incoming.single().remoteUserId)
        // The service ends up with a started client that placed the call, while the first client
        // it held never started, so only one client is left in use.
        assertTrue(service.client!!.isStarted)
        assertFalse(starting.isStarted)
    }

    @Test
    fun aRingingCallScreenLeftWithBackStopsVibrating() {
        driverReady()
        customer().callClient.callUser("driver-14")
        val screen = Host.followTo(CallActivity::class.java)
        Host.idleUntil { fragment(screen) is CallIncomingFragment }
        val vibrator = shadowOf(Host.app.getSystemService(Vibrator::class.java))
        // Ringing makes the shadow vibrator vibrate. Leaving with back and taking the activity
        // through to destroy must stop it.
        assertTrue(vibrator.isVibrating)
        screen.onBackPressed()
        Host.controller(screen).pause().stop().destroy()
        assertFalse(vibrator.isVibrating)
    }
}
