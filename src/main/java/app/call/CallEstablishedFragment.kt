/*
 * Shows the in-call screen for a call that is already established. When the view is created it
 * binds to SinchClientService. Only once the binding delivers a CallBinder does it look up the
 * call by the id passed through newInstance and wire the hang-up, speaker and mute buttons. The
 * call field is lateinit and set only inside onServiceConnected, so any use before the service
 * connects throws. The binding made in onViewCreated is released in onDestroyView, so the two stay
 * paired each time the view is recreated.
 */
package app.call

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.api.ReflectionLog
import com.ralnenia.driver.R
import com.ralnenia.driver.services.SinchClientService
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sinch.android.rtc.calling.Call

class CallEstablishedFragment : Fragment() {

    /**
     * Assigned only in onServiceConnected; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var call: Call

    lateinit var serviceConnection: ServiceConnection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.call_established_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding made in onViewCreated; requireContext throws if the fragment is
        // already detached at this point.
        requireContext().unbindService(serviceConnection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                // If the arguments or the call id are missing, no listener is attached, so the
                // screen shows but its buttons do nothing.
                val args = arguments ?: run {
                    Log.d(javaClass.name, "${ReflectionLog.getCallerMethodName()} - arguments is null")
                    return
                }
                val callId = args.getString("call_id") ?: run {
                    Log.d(javaClass.name, "${ReflectionLog.getCallerMethodName()} - call_id is null or not a String")
                    return
                }
                // The cast throws ClassCastException if the binder is not a CallBinder, and !!
                // throws if no call matches the id.
                call = (iBinder as SinchClientService.CallBinder).getCall(callId)!!

                val hangup: FloatingActionButton = view.findViewById(R.id.hangup)
                hangup.backgroundTintList = ColorStateList.valueOf(Color.RED)

                hangup.setOnClickListener {
                    call.hangup()
                }

                // Speakers
                view.findViewById<View>(R.id.speaker).setOnClickListener(object : View.OnClickListener {

                    // Starts false whatever the real speakerphone state is, so the first tap
                    // always turns the speaker on and tints the button.
                    private var speakerOn = false

                    override fun onClick(button: View) {
                        speakerOn = !speakerOn
                        val am = button.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        am.isSpeakerphoneOn = speakerOn
                        if (speakerOn) {
                            (button as FloatingActionButton).setColorFilter(ContextCompat.getColor(button.context, R.color.bleu_clair))
                        } else {
                            (button as FloatingActionButton).colorFilter = null
                        }
                    }
                })

                // One shared listener serves this button; it keeps no state and toggles whatever
                // the AudioManager currently reports.
                view.findViewById<FloatingActionButton>(R.id.mute).setOnClickListener(MuteToggleListener.instance)
            }

            override fun onServiceDisconnected(componentName: ComponentName) {}
        }

        view.context.bindService(
                Intent(view.context, SinchClientService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
        )
    }

    companion object {

        /**
         * Stores callId under "call_id", the key onServiceConnected reads back; fragment arguments
         * are restored when the system recreates the fragment.
         */
        fun newInstance(callId: String): CallEstablishedFragment {
            val fragment = CallEstablishedFragment()
            val args = Bundle()
            args.putString("call_id", callId)
            fragment.arguments = args
            return fragment
        }
    }
}
