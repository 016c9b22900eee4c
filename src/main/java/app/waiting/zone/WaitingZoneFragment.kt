/*
 * Shows the driver's place in the waiting zone on a circular progress view. onViewCreated fetches
 * the waiting count once, sets the map's bottom padding and fills in the zone name. onStart
 * schedules a task that refetches the count every minute and reschedules itself while answers
 * carry status "200". onStop cancels that task, disposes any request in flight and unregisters
 * from EventBus. While the fragment is registered, a FREE status event shows a dialog with the
 * driver's rank. Every instance shares the API client cached on WaitingZone.
 */
package app.waiting.zone

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.events.StatusEvent
import app.message.entity.SessionManager
import app.ui.dialog.AlertDialogs
import at.grabner.circleprogress.CircleProgressView
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.WaitingZone
import app.network.headers.HeaderInterceptor
import androidx.core.view.doOnLayout
import com.ralnenia.driver.controller.dashboard.rideStep.FragmentWithMap
import com.ralnenia.driver.view.pelriRix.PelriRixLayout
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class WaitingZoneFragment : androidx.fragment.app.Fragment() {

    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment, so
     * scheduled refreshes run on that thread.
     */
    private val handler: Handler = Handler()
    /**
     * Looked up in the current view on each use, which must come after onCreateView since view!!
     * throws before it: a view made again has its own.
     */
    private val progressViewLazy get() = lazyOf(view!!.findViewById<CircleProgressView>(com.ralnenia.driver.R.id.progress_in_waiting_zone))
    /**
     * Only one instance exists, so removeCallbacks in onStop matches every post made by onStart
     * and by the task itself.
     */
    private val refreshTask = ProgressRefreshTask()
    /**
     * The minute refresh's request in flight, disposed in onStop so that its answer posts no
     * refresh.
     */
    private var refreshRequest: Disposable? = null

    // Refreshes the waiting count and reschedules itself every minute while the result is valid
    private inner class ProgressRefreshTask : Runnable {
        override fun run() {
            // The task runs only between onStart and onStop, and the view still exists in that
            // span.
            val progressView = progressViewLazy.value
            val waitingZoneApi = obtainWaitingZoneApi(progressView.context)
            refreshRequest = waitingZoneApi.countAwaiting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(JsonObject())
                .subscribe(RefreshResultConsumer(progressView))
        }

        private inner class RefreshResultConsumer(private val progressView: CircleProgressView) : Consumer<JsonObject> {
            override fun accept(t: JsonObject) {
                t.get("status")?.asString?.let { status ->
                    if (status == "200")
                    {
                        // The maximum only grows. For example, with a maximum of 10, a count of 12
                        // sets the block count and the maximum to 12. A later count of 8 leaves
                        // the maximum at 12 and shows 8.
                        if (t.get("datas").asInt > progressView.maxValue)
                        {
                            progressView.blockCount = t.get("datas").asInt
                            progressView.maxValue = t.get("datas").asInt.toFloat()
                        }
                        progressView.value = t.get("datas").asInt.toFloat()
                        // The task is rescheduled only here. Any other status, or a missing one,
                        // stops the minute loop until the next onStart.
                        handler.postDelayed(this@ProgressRefreshTask, DateUtils.MINUTE_IN_MILLIS)
                    }
                    else
                    {
                        progressView.value = 0f
                    }

                } ?:
                run {
                    progressView.value = 0f
                }
            }
        }
    }

    // Builds the waiting zone API client once and keeps it on WaitingZone
    private fun obtainWaitingZoneApi(context: Context): WaitingZone.WaitingZoneApi {
        // The first caller's context fixes the base URL and the header interceptor's context for
        // every later caller.
        WaitingZone.waitingZoneApi?.let { return it }
        val clientBuilder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor()).addInterceptor(HeaderInterceptor(context))
        val api = Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(WaitingZone.WaitingZoneApi::class.java)
        WaitingZone.waitingZoneApi = api
        return api
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.ralnenia.driver.R.layout.in_waiting_zone_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeCallbacks in onStop, so no refresh is pending while the fragment is
        // stopped.
        // The first count is onViewCreated's, so the minute refresh starts a minute later.
        handler.postDelayed(refreshTask, DateUtils.MINUTE_IN_MILLIS)
        EventBus.getDefault().apply {
            // The guard is needed because greenrobot EventBus throws if the same subscriber
            // registers twice.
            if (!isRegistered(this@WaitingZoneFragment)) {
                register(this@WaitingZoneFragment)
            }
        }
    }


    /**
     * MAIN mode delivers the event on the main thread, which the view lookup and the dialog need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusSwitched(event: StatusEvent) {
        // Every status other than FREE is ignored.
        if (event.status == SessionManager.UserInfos.UserStatus.FREE) {
            AlertDialogs.showError(
                activity = requireActivity(),
                title = buildString { append("Zone d'attente ") ; append(SessionManager.waitingZone?.name) },
                message = buildString {
                    append("Vous êtes dans la zone d'attente de ")
                    append(SessionManager.waitingZone?.name)
                    append(".\nVous êtes le chauffeur #")
                    // The rank is the number of drivers shown as waiting plus one. For example, a
                    // current value of 3 gives "#4", and toInt drops any fraction.
                    append((requireView().findViewById<CircleProgressView>(com.ralnenia.driver.R.id.progress_in_waiting_zone).currentValue + 1).toInt())
                    append('.')
                }
            )
        }
    }

    /**
     * Consumer for the single fetch in onViewCreated. When the request fails, t arrives as null
     * and the value falls to 0.
     */
    private class ProgressUpdateConsumer(private val progressView: CircleProgressView) : BiConsumer<JsonObject?, Throwable?> {
        override fun accept(t: JsonObject?, u: Throwable?) {
            t?.get("status")?.asString?.let { status ->
                if (status == "200")
                {
                    // Unlike the minute refresh, this sets the maximum to exactly the count, so
                    // the maximum can shrink. It also leaves the block count and the schedule
                    // untouched.
                    progressView.maxValue = t!!.get("datas").asInt.toFloat()
                    progressView.value = t.get("datas").asInt.toFloat()
                }
                else
                {
                    progressView.value = 0f
                }

            } ?:
            run {
                progressView.value = 0f
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The pending task is removed first, so nothing new starts while the in-flight request is
        // being disposed.
        handler.removeCallbacks(refreshTask)
        refreshRequest?.dispose()
        EventBus.getDefault().apply {
            if (isRegistered(this@WaitingZoneFragment)) {
                unregister(this@WaitingZoneFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment as? FragmentWithMap)?.map?.apply {
            // The padding follows the indicator's height rather than the whole fragment's, and it
            // is applied once the indicator has been laid out.
            val waitingZoneIndicator = requireView().findViewById<TextView>(com.ralnenia.driver.R.id.waiting_zone_indicator)
            waitingZoneIndicator.doOnLayout { applyPadding(bottom = it.height) }
        }
        // The resource is a format pattern filled with the zone name, or with an empty string when
        // no zone is set.
        view.context.getString(com.ralnenia.driver.R.string.waiting_zone_indicator).apply {
            requireView().findViewById<TextView>(com.ralnenia.driver.R.id.waiting_zone_indicator).text =
                String.format(this, SessionManager.waitingZone?.name ?: "")
        }
        // This is the first count. The minute loop that onStart schedules follows it.
        progressViewLazy.value.apply {
            val waitingZoneApi = obtainWaitingZoneApi(context)
            waitingZoneApi.countAwaiting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { null }
                .subscribe(ProgressUpdateConsumer(this))
        }
        // The switch layout is hidden whenever the view is created.
        requireView().findViewById<PelriRixLayout>(com.ralnenia.driver.R.id.switch_pelririx).visibility = View.GONE
    }

}
