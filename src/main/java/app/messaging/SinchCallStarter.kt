package app.messaging

import com.ralnenia.driver.controller.calling.CallActivity
import com.ralnenia.driver.services.SinchClientService
import com.sinch.android.rtc.SinchClient

/**
 * Places the call through the started client passed to invoke (the service's own client).
 */
class SinchCallStarter(private val service: SinchClientService, private val userId: String) : (SinchClient) -> Unit {
    override fun invoke(client: SinchClient) {
        val call = client.callClient.callUser(userId)
        val callId = call.callId
        service.startActivity(CallActivity.newIntent(service, callId))
    }
}
