/*
 * Shows the screen for one call held by a bound service, found by the id passed in the starting
 * intent. onCreate only binds; once the service connects, the activity looks up the call and
 * attaches a listener. It then picks the incoming or established fragment, starts ringtone and
 * vibration for an unanswered incoming call, and posts an ongoing notification with answer and
 * hang-up actions. The listener moves the screen and audio mode between call states and, when the
 * call ends, cancels that notification and finishes the activity. onDestroy undoes what the
 * connection set up: it silences ringing, detaches the listeners and unbinds.
 */
package com.ralnenia.driver.controller.calling

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.os.IBinder
import android.os.Vibrator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import app.api.ProximitySensorListener
import app.api.ReservationManager as ReservationStore
import app.call.CallEstablishedFragment
import app.call.CallIncomingFragment
import app.call.CallNotificationListener
import app.events.status.CallEndedEvent
import app.events.status.CallEstablishedEvent

import com.bumptech.glide.request.RequestOptions
import app.permission.RxPermissions

import com.ralnenia.driver.R
import com.ralnenia.driver.broadcastReceiver.CallNotificationBroadcastReceiver
import com.ralnenia.driver.services.SinchClientService
import com.sinch.android.rtc.PushPair
import com.sinch.android.rtc.calling.Call
import com.sinch.android.rtc.calling.CallDirection
import com.sinch.android.rtc.calling.CallListener
import com.sinch.android.rtc.calling.CallState

import i.z.z

import java.io.IOException
import java.util.Random

import org.greenrobot.eventbus.EventBus

/**
 * Started through newIntent or from its own notification, in both cases with the call id as its
 * only extra.
 */
class CallActivity : AppCompatActivity() {

    /**
     * Loops the default ringtone while an incoming call is unanswered. It is non-null only from
     * its start until the call is established, ends or the screen is destroyed; each of these
     * stops, releases and clears it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set only for an unanswered incoming call, and cancelled and cleared at the same points as
     * mediaPlayer.
     */
    private var vibrator: Vibrator? = null
    /**
     * Null until the service connects, and left null when the service has no call with the id;
     * every use after the check below relies on it being set.
     */
    private var call: Call? = null
    /**
     * Kept so onDestroy can unbind the same connection that onCreate bound.
     */
    private var serviceConnection: ServiceConnection? = null
    // The listeners this screen adds to the call, taken off it when the screen is destroyed.
    private val callListeners = ArrayList<CallListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_call)
        // This is empty when the activity was started without the extra, and no call has that id.
        val callId = intent.getStringExtra(EXTRA_ID).orEmpty()

        // Everything in onServiceConnected runs only after binding completes, later than onCreate;
        // until then the screen shows only its layout and call stays null.
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                // A binder of any other type would throw ClassCastException here.
                val sinchService = iBinder as SinchClientService.CallBinder
                call = sinchService.getCall(callId)

                // With no such call there is nothing to show: the call notification, same tag and
                // id as the one posted further down, is removed and the screen closes.
                if (call == null) {
                    val manager = getSystemService(
                        NOTIFICATION_SERVICE
                    ) as NotificationManager
                    manager.cancel("CALL", 1)
                    finish()
                    return
                }

                // First of the two listeners. Recording it in callListeners lets onDestroy detach
                // it.
                call!!.addCallListener(object : CallListener {
                    override fun onCallProgressing(call: Call) {
                        findViewById<TextView>(R.id.call_status).text = "Appel en cours"
                    }

                    override fun onCallEstablished(call: Call) {
                        // Posted before the isFinishing check, so subscribers hear of the
                        // established call even when the screen is going away.
                        EventBus.getDefault().post(CallEstablishedEvent())
                        // update the call status
                        findViewById<TextView>(R.id.call_status).text = "Communication établie"
                        // Stop ringing sound/vibrating if call is established
                        mediaPlayer?.let {
                            it.stop()
                            it.release()
                            mediaPlayer = null
                            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            // Speakerphone is turned off only on this path, i.e. only when a
                            // ringtone had been playing.
                            audioManager.isSpeakerphoneOn = false
                        }
                        vibrator?.let {
                            it.cancel()
                            vibrator = null
                        }
                        // From here the hardware volume keys adjust call volume instead of the
                        // ringer.
                        volumeControlStream = AudioManager.STREAM_VOICE_CALL
                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        audioManager.mode = AudioManager.MODE_IN_CALL
                        // A finishing activity gets no new fragment; the status text and audio
                        // changes above still apply.
                        if (isFinishing) return

                        // A call answered while the screen is in the background (its state saved)
                        // still gets its screen.
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, CallEstablishedFragment.newInstance(callId))
                            .commitAllowingStateLoss()
                    }

                    override fun onCallEnded(call: Call) {
                        // Same cleanup as onCallEstablished, then the audio mode and volume stream
                        // that it set are put back to normal and default.
                        EventBus.getDefault().post(CallEndedEvent())
                        // Stop ringing sound/vibrating if call is ended
                        mediaPlayer?.let {
                            it.stop()
                            it.release()
                            mediaPlayer = null
                            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            audioManager.isSpeakerphoneOn = false
                        }
                        vibrator?.let {
                            it.cancel()
                            vibrator = null
                        }
                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        audioManager.mode = AudioManager.MODE_NORMAL
                        volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
                        val manager = getSystemService(
                            NOTIFICATION_SERVICE
                        ) as NotificationManager
                        // Same tag and id as the notify call below, so this removes that ongoing
                        // notification.
                        manager.cancel("CALL", 1)
                        // finish leads to onDestroy, which detaches both listeners and unbinds the
                        // service.
                        finish()
                    }

                    // Left empty: this screen sends no push for the call.
                    override fun onShouldSendPushNotification(call: Call, list: List<PushPair>) {

                    }
                }.also { callListeners.add(it) })

                // Direction and state at connect time choose one of three paths. Only an incoming
                // call not yet established gets the incoming fragment and ringing. An answered
                // incoming call or any outgoing call, even one still initiating, goes straight to
                // in-call audio and the established fragment.
                if (call!!.direction == CallDirection.INCOMING && call!!.state != CallState.ESTABLISHED) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, CallIncomingFragment().also {
                            // The fragment receives the call id in its arguments under the same
                            // key this activity reads.
                            it.arguments = Bundle().apply {
                                putString(EXTRA_ID, callId)
                            }
                        })
                        .commit()

                        // The ringtone plays only if the permission is granted, and the result
                        // arrives asynchronously, so ringing starts once the request completes. If
                        // it is denied, or setDataSource or prepare throws IOException, only
                        // vibration remains.
                        RxPermissions(this@CallActivity).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe {
                            if (it) {
                                try {
                                    mediaPlayer = MediaPlayer()
                                    mediaPlayer!!.setDataSource(
                                        this@CallActivity,
                                        RingtoneManager.getActualDefaultRingtoneUri(this@CallActivity, RingtoneManager.TYPE_RINGTONE)
                                    )
                                    // STREAM_RING makes the ringer volume setting apply to the
                                    // ringtone.
                                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_RING)
                                    mediaPlayer!!.prepare()
                                    // Looping keeps it ringing until one of the stop points
                                    // releases it.
                                    mediaPlayer!!.isLooping = true
                                    mediaPlayer!!.start()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // Repeat index 0 restarts the pattern from its start: wait 0 ms, buzz 100,
                    // pause 50, buzz 100, pause 1000, a 1250 ms cycle that repeats until
                    // cancelled. It starts whatever the permission result.
                    vibrator?.vibrate(longArrayOf(0, 100, 50, 100, 1000), 0)
                } else if (call!!.direction == CallDirection.INCOMING && call!!.state == CallState.ESTABLISHED) {
                    volumeControlStream = AudioManager.STREAM_VOICE_CALL
                    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.mode = AudioManager.MODE_IN_CALL
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, CallEstablishedFragment.newInstance(callId))
                        .commit()
                } else {
                    volumeControlStream = AudioManager.STREAM_VOICE_CALL
                    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.mode = AudioManager.MODE_IN_CALL
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, CallEstablishedFragment.newInstance(callId))
                        .commit()
                }

                // Show the caller's name and picture
                ReservationStore.currentReservation?.let {
                    // Without a current reservation or customer profile, name and picture keep the
                    // values from the layout.
                    it.toCustomerProfile()?.let { customer ->
                        findViewById<TextView>(R.id.caller_name).text = customer.name
                        val request = z.imageRequestManager(this@CallActivity).asBitmap()
                        // Without a picture (photoUrl is null) Glide shows the fallback.
                        request.load(customer.photoUrl?.let { photo -> getString(R.string.api_base_url) + photo })
                        // A non-null photo path is appended to the api_base_url string. The image
                        // is circle-cropped, with ic_logo while loading, on error and for a null
                        // url.
                        request.apply(RequestOptions.circleCropTransform())
                            .placeholder(R.drawable.ic_logo)
                            .error(R.drawable.ic_logo)
                            .fallback(R.drawable.ic_logo)
                            .into(findViewById<ImageView>(R.id.caller_picture))
                    }
                }


                // Request codes are drawn at random, so each PendingIntent here is a distinct one,
                // not an update of an earlier one that matches it.
                val random = Random()
                val answerIntent = Intent().apply {
                    action = CallNotificationBroadcastReceiver.ANSWER_ACTION
                    setClass(this@CallActivity, CallNotificationBroadcastReceiver::class.java)
                    putExtra(EXTRA_ID, call!!.callId)
                }
                val hangupIntent = Intent().apply {
                    action = CallNotificationBroadcastReceiver.HANGUP_ACTION
                    setClass(this@CallActivity, CallNotificationBroadcastReceiver::class.java)
                    putExtra(EXTRA_ID, call!!.callId)
                }
                val answerAction = NotificationCompat.Action(
                    R.drawable.ic_call_answer,
                    "Accepter",
                    PendingIntent.getBroadcast(
                        this@CallActivity,
                        random.nextInt(),
                        answerIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )

                val hangupAction = NotificationCompat.Action(
                    R.drawable.ic_call_hangup,
                    "Raccrocher",
                    PendingIntent.getBroadcast(
                        this@CallActivity,
                        random.nextInt(),
                        hangupIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )

                // On Android 8 and later the notification shows only if a channel with this id
                // exists.
                val builder = NotificationCompat.Builder(this@CallActivity, "firebase_push_notification_default")
                builder.setSmallIcon(R.drawable.ic_notification)
                builder.setContentTitle(getString(R.string.app_name))

                val intentCall = Intent(
                    this@CallActivity,
                    CallActivity::class.java
                )
                // Same flags as newIntent, so tapping the notification brings back this screen for
                // the same call.
                intentCall.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intentCall.putExtra(EXTRA_ID, call!!.callId)
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        this@CallActivity,
                        random.nextInt(),
                        intentCall,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                builder.setContentText("Appel en cours")

                // Alert defaults, and the answer action while an incoming call is not yet established
                if (call!!.direction == CallDirection.INCOMING) {
                    if (call!!.state != CallState.ESTABLISHED) {
                        builder.setDefaults(NotificationCompat.DEFAULT_ALL) // Sound, vibration and lights
                        builder.addAction(answerAction)
                    } else {
                        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS) // Lights only
                    }
                } else {
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS) // Lights only
                }
                // Hang-up is always offered, whatever the direction or state.
                builder.addAction(hangupAction)

                // Not cancelled when tapped
                builder.setAutoCancel(false)

                // Cannot be swiped away
                builder.setOngoing(true)

                // Shown on Lock-screen
                if (ContextCompat.checkSelfPermission(
                        this@CallActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED) {
                    // Without READ_EXTERNAL_STORAGE granted, visibility stays at the builder's
                    // default.
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                }

                // Build notification
                val manager = getSystemService(
                    NOTIFICATION_SERVICE
                ) as NotificationManager
                // Tag "CALL" with id 1 is fixed, so a later call's notification replaces this one,
                // and the cancels above target it.
                manager.notify("CALL", 1, builder.build())

                // Setup call listener for changes in call state
                call!!.addCallListener(CallNotificationListener(this@CallActivity, builder, answerAction).also { callListeners.add(it) })

                // Update call status
                if (call!!.state == CallState.ESTABLISHED) {
                    findViewById<TextView>(R.id.call_status).text = "Communication établie"
                } else {
                    if (call!!.direction == CallDirection.INCOMING) {
                        if (call!!.state == CallState.INITIATING) {
                            findViewById<TextView>(R.id.call_status).text = "Appel entrant"
                        }
                    } else {
                        if (call!!.state == CallState.INITIATING) {
                            findViewById<TextView>(R.id.call_status).text =
                                "Numérotation en cours"
                        } else if (call!!.state == CallState.PROGRESSING) {
                            findViewById<TextView>(R.id.call_status).text = "Appel en cours"
                        }
                    }
                }

                // Proximity sensor handling during the call
                ProximitySensorListener(this@CallActivity)
            }

            // Nothing is cleared here; call and its listeners stay as they are until onDestroy.
            override fun onServiceDisconnected(componentName: ComponentName) {
            }
        }

        // BIND_AUTO_CREATE creates the service if it isn't running; the binding lasts until
        // onDestroy unbinds it.
        bindService(Intent(this, SinchClientService::class.java), serviceConnection as ServiceConnection, BIND_AUTO_CREATE)

    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen closed while the call still rings (a rotation, back) stops its ringtone and
        // vibration, and the call keeps none of its listeners; a new screen brings its own.
        mediaPlayer?.run {
            stop()
            release()
        }
        mediaPlayer = null
        vibrator?.cancel()
        vibrator = null
        // If the service never connected, call is null and the list is empty, so nothing is
        // removed.
        callListeners.forEach { call?.removeCallListener(it) }
        // onCreate always assigns serviceConnection, so this unbinds whenever onCreate ran.
        if (serviceConnection != null)
            unbindService(serviceConnection!!)
    }

    companion object {
        /**
         * Shared key for this activity's intents, the incoming fragment's arguments and the answer
         * and hang-up broadcasts.
         */
        private const val EXTRA_ID = "call_id"
        /**
         * NEW_TASK lets a non-activity context start the screen. REORDER_TO_FRONT brings an
         * instance already in the task to the front instead of stacking another.
         * EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
         */
        fun newIntent(context: Context, callId: String): Intent {
            return Intent(context, CallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                putExtra(EXTRA_ID, callId)
            }
        }
    }
}
