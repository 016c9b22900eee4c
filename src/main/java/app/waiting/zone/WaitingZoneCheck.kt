package app.waiting.zone

import android.content.Context
import app.events.ChatEvent
import app.events.TokenEvent
import app.message.entity.SessionManager
import app.network.headers.HeaderInterceptor
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.WaitingZone
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Asks the server which waiting zone the driver is in now (awaiting/api/current/zone: "datas"
 * holds the zone, none outside every zone). When it changed, SessionManager.waitingZone keeps the
 * new one and the screens are told: a sticky TokenEvent with the name of the zone left, then
 * ChatEvent when a zone is entered. A failed request changes nothing.
 */
object WaitingZoneCheck {

    fun run(context: Context) {
        // Built once and kept on WaitingZone, as WaitingZoneFragment does
        val api = WaitingZone.api ?: Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .client(OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor()).addInterceptor(HeaderInterceptor(context)).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(WaitingZone.WaitingZoneApi::class.java)
            .also { WaitingZone.api = it }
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
            EventBus.getDefault().postSticky(TokenEvent(previous.name))
        }
        if (zone != null) {
            EventBus.getDefault().post(ChatEvent())
        }
    }
}
