/*
 * Shows the incoming-call screen. It binds to SinchClientService when the view is created and,
 * once connected, resolves the call from the "call_id" argument and wires the answer and hang-up
 * buttons. Answering first requests RECORD_AUDIO through RxPermissions and calls answer only if
 * the permission is granted. Unlike CallEstablishedFragment there is no factory here, so whoever
 * creates this fragment must set the "call_id" argument. The binding is released in onDestroyView.
 */
package app.call

import android.Manifest.permission.RECORD_AUDIO
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.api.ReflectionLog
import com.ralnenia.driver.R
import com.ralnenia.driver.services.SinchClientService
import com.sinch.android.rtc.calling.Call
import app.permission.RxPermissions
import io.reactivex.functions.Consumer

class CallIncomingFragment : Fragment() {

    lateinit var call: Call

    lateinit var serviceConnection: ServiceConnection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.call_incoming_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // context!! throws if the fragment is already detached when its view is destroyed.
        context!!.unbindService(serviceConnection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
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

                view.findViewById<View>(R.id.answer).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(button: View) {
                        // Looked up at click time rather than at connect time, and throws if the
                        // fragment has no host activity by then.
                        val activity = this@CallIncomingFragment.activity!!

                        RxPermissions(activity)
                                .request(RECORD_AUDIO)
                                .subscribe(object : Consumer<Boolean> {
                                    override fun accept(granted: Boolean) {
                                        // A refusal reaches accept as false, which skips answer
                                        // and leaves the call ringing.
                                        if (granted) {
                                            call.answer()
                                        }
                                    }
                                })
                    }
                })

                view.findViewById<View>(R.id.hangup).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(button: View) {
                        // Also serves to decline, since hangup ends the call whether or not it was
                        // answered.
                        call.hangup()
                    }
                })
            }

            override fun onServiceDisconnected(componentName: ComponentName) {}
        }

        view.context.bindService(
                Intent(view.context, SinchClientService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
        )
    }
}
