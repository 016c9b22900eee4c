package app.waiting.zone

import android.content.Context
import app.events.WaitingZoneEntered
import app.events.WaitingZoneExited
import app.message.entity.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.WaitingZone
import com.ralnenia.driver.apiConnector.buildApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Asks the server which waiting zone the driver is in now (awaiting/api/current/zone: "datas"
 * holds the zone, none outside every zone). When it changed, SessionManager.waitingZone keeps the
 * new one and the screens are told: a sticky WaitingZoneExited with the name of the zone left, then
 * WaitingZoneEntered when a zone is entered. A failed request changes nothing.
 */
object WaitingZoneCheck {

    fun run(context: Context) {
        // Built once and kept on WaitingZone, as WaitingZoneFragment does
        val api = WaitingZone.waitingZoneApi
            ?: buildApi(context, R.string.api_base_url, WaitingZone.WaitingZoneApi::class.java).also { WaitingZone.waitingZoneApi = it }
        api.currentZone()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(JsonObject())
            .subscribe { result -> onResult(result) }
    }

    private fun onResult(result: JsonObject) {
        if (result.get("status")?.asString != "200") return
        val datas = result.get("datas")
        val zone = if (datas != null && datas.isJsonObject) Gson().fromJson(datas, SessionManager.WaitingZone::class.java) else null
        val previous = SessionManager.waitingZone
        if (zone?.name == previous?.name) return
        SessionManager.waitingZone = zone
        if (previous != null) {
            EventBus.getDefault().postSticky(WaitingZoneExited(previous.name))
        }
        if (zone != null) {
            EventBus.getDefault().post(WaitingZoneEntered())
        }
    }
}
