package app.messaging

import com.ralnenia.driver.controller.calling.CallActivity
import com.ralnenia.driver.services.SinchClientService
import com.sinch.android.rtc.SinchClient

/**
 * Ignores the client passed to invoke and calls through service.client, which must be non-null.
 */
class SinchCallStarter(private val service: SinchClientService, private val userId: String) : Function1<SinchClient, Unit>{
    override fun invoke(client: SinchClient) {
        val call = service.client!!.callClient.callUser(userId)
        val callId = call.callId
        service.startActivity(CallActivity.newIntent(service, callId))
    }
}
