/*
 * Chat screen for the current reservation's customer. The title shows the customer's name, and the
 * message list is a ChatAdapter that is rebuilt on every resume. The send button builds or reuses
 * the static Chat API client and posts the typed text behind a progress dialog. The list reloads
 * when a MessageSent event arrives on EventBus. Events are received only between onStart and
 * onStop, when this activity is registered.
 */
package com.ralnenia.driver.controller

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.reservations.ui.ChatAdapter
import app.reservation.callbacks.IgnoreErrorFunction
import app.reservation.callbacks.ProgressDismissConsumer
import app.reservation.callbacks.SendMessageConsumer
import app.events.reservation.MessageSent
import app.api.ReservationManager
import app.network.headers.HeaderInterceptor

import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Chat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class MessagingActivity : AppCompatActivity() {

    companion object {
        /**
         * Dispatches on action: 0 sends the typed message, 1 returns to the main page, and any
         * other value throws. target must be a MessagingActivity or the cast fails.
         */
        class ButtonClickListener(val action: Int, val target: Any) : View.OnClickListener {
            override fun onClick(v: View?) {
                when (action) {
                    0 -> sendChatMessage(target as MessagingActivity)
                    1 -> returnToMainPage(target as MessagingActivity)
                    else -> throw NullPointerException()
                }
            }
        }

        /**
         * Finishing right after the start removes this chat screen from the back stack.
         */
        fun returnToMainPage(activity: MessagingActivity) {
            activity.startActivityIfNeeded(Intent(activity, MainDriverPageActivity::class.java), 0)
            activity.finish()
        }

        fun sendChatMessage(activity: MessagingActivity) {
            val message = activity.findViewById<EditText>(R.id.message_edittext)
            // Empty text returns before any dialog or request, so a blank send does nothing.
            if (message.text.toString().isEmpty()) {
                return
            }

            val loading = "Envoi en cours"
            val loadingDialogue = ProgressDialog(activity, R.style.AppCompatAlertDialogStyle)
            loadingDialogue.setMessage(loading)
            loadingDialogue.setCancelable(false)
            loadingDialogue.show()

            // The API client is built once and then reused
            var api = Chat.chatApi
            if (api == null) {
                val clientBuilder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor())
                val retrofitBuilder = Retrofit.Builder().baseUrl(activity.getString(R.string.api_base_url))
                clientBuilder.addInterceptor(HeaderInterceptor(activity))
                api = retrofitBuilder.client(clientBuilder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(Chat.ChatApi::class.java)
                Chat.chatApi = api
            }
            // Reads the same field checked above, so the text sent is never empty.
            val text = activity.findViewById<EditText>(R.id.message_edittext).text.toString()
            // doOnEvent comes before onErrorReturn here, so the dialog is dismissed on both
            // success and error before the error mapping runs.
            api!!.sendMessage(text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent(ProgressDismissConsumer(loadingDialogue))
                    .onErrorReturn(ErrorToNullFunction)
                    .subscribe(SendMessageConsumer(activity))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the main page is opened and this screen finished, as
        // with the back button.
        startActivityIfNeeded(Intent(this@MessagingActivity, MainDriverPageActivity::class.java), 0)
        this@MessagingActivity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_messaging)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val reservation = ReservationManager.currentReservation

        val customer = reservation?.toCustomerProfile()
        // Closes the screen when there is no current reservation or it yields no customer profile,
        // because the title needs the name.
        if (customer == null) {
            finish()
            return
        }

        val title = findViewById<TextView>(R.id.title)
        // The title string is a format pattern filled with the customer name, for example "%s"
        // becomes that name.
        title.text = getString(R.string.messaging_title).format(customer.name)
        // Action codes match ButtonClickListener: 0 for submit, 1 for the back button.
        findViewById<View>(R.id.submit).setOnClickListener(ButtonClickListener(0, this@MessagingActivity))
        findViewById<View>(R.id.back_button).setOnClickListener(ButtonClickListener(1, this@MessagingActivity))
    }

    /**
     * Runs on the main thread for each MessageSent event while registered, from onStart to
     * onStop. It reloads the list and scrolls to the last row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSent(messageSent: MessageSent) {
        val list = findViewById<ListView>(R.id.list_messages)
        val adapter = list.adapter as ChatAdapter
        adapter.reloadMessages()
        // Selecting index count - 1 scrolls to the newest row; with 8 rows it selects index 7.
        list.setSelection(list.count - 1)
    }

    override fun onResume() {
        super.onResume()
        // A new adapter on each resume reloads the list when the user comes back to this screen.
        findViewById<ListView>(R.id.list_messages).adapter = ChatAdapter(this@MessagingActivity, R.layout.chat_item)
    }

    override fun onStart() {
        super.onStart()

        // The check avoids a second register, which EventBus rejects for an already registered
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
