/*
 * Blanks the screen while the phone is near the face during a call. Construction subscribes it to
 * the default EventBus. An established call starts proximity readings, and each reading acquires
 * or releases a screen-off wake lock. A call end stops readings, releases the lock and
 * unsubscribes, so this instance hears no later calls.
 */
package app.api

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import app.events.status.CallEndedEvent
import app.events.status.CallEstablishedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProximitySensorListener(context: Context) : SensorEventListener {

    private var wakeLock: PowerManager.WakeLock? = null
    private val powerManager: PowerManager
    private val sensorManager: SensorManager


    init {
        // The isRegistered check keeps a repeated register call from throwing when this instance
        // is already subscribed.
        if ( ! EventBus.getDefault()!!.isRegistered( this ) ) {
            EventBus.getDefault().register( this )
        }

        powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    @Subscribe
    fun onCallEnded(event: CallEndedEvent) {
        sensorManager.unregisterListener(this)
        // A call ended near the face gives the screen back.
        if (wakeLock?.isHeld == true) wakeLock!!.release()

        if ( EventBus.getDefault()!!.isRegistered( this ) ) {
            EventBus.getDefault().unregister( this )
        }
    }

    @Subscribe
    fun onCallEstablished(event: CallEstablishedEvent): Boolean {
        // Returns false when the device has no proximity sensor or registration fails; no readings
        // then arrive.
        return sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL)
    }

    @SuppressLint("WakelockTimeout")
    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (wakeLock == null) {
            @Suppress("DEPRECATION")
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CALL_ACTIVITY")
        }

        // Readings above 5 count as far and give the screen back; 5 or below count as near.
        if (sensorEvent.values[0] > 5) {
            if (wakeLock!!.isHeld) wakeLock!!.release()
        } else {
            if (!wakeLock!!.isHeld) {
                wakeLock!!.acquire()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }
}
