/*
 * Drives the chat screen through Robolectric. Each test clears the stub server and gives the
 * driver ride 901. It then opens the main page and taps its message button to reach the chat. send
 * types and submits a message, then waits for the outcome. Results are read three ways: from the
 * stub's recorded requests and stored messages, from the local object box through stored, and from
 * the list through rows. In rows, right alignment marks the driver's own messages. Incoming
 * messages are fed as push data straight into the Firebase messaging service.
 */
package com.ralnenia.driver.controller

import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.location.getBoxStore
import app.ride.onride.RideScreen
import com.google.firebase.messaging.RemoteMessage
import com.ralnenia.driver.R
import com.ralnenia.driver.model.Message
import com.ralnenia.driver.services.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.Host
import support.Stub

/** The chat with the customer of Jules's current ride (901, Inès Moreau), opened from the ride screen. */
@RunWith(RobolectricTestRunner::class)
class MessagingActivityTest {
    /**
     * The stub endpoint that receives the driver's messages. send waits on it, and the first test
     * reads the posted body from it.
     */
    private val path = "reservation/api/messaging/customer"

    @Before
    fun reset() {
        // The assertions count stub requests and stored rows, so nothing recorded by an earlier
        // test may remain.
        Stub.reset()
    }

    private fun openChat(): MessagingActivity {
        // Ride 901 must be the current ride before the main page opens. The refusal test later
        // reseeds it through the same call.
        RideScreen.give(901, 14)
        RideScreen.at(45.7590, 4.8340)
        val main = RideScreen.open("jules.bernard@ridehub.example")
        RideScreen.view(main, R.id.sms).performClick()
        return Host.followTo(MessagingActivity::class.java)
    }

    private fun send(chat: MessagingActivity, text: String) {
        chat.findViewById<EditText>(R.id.message_edittext).setText(text)
        chat.findViewById<TextView>(R.id.submit).performClick()
        // Both conditions are needed because a request can be recorded while the ProgressDialog is
        // still up. A refusal dialog is not a ProgressDialog, so the wait also ends when the
        // server says no.
        Host.idleUntil { Stub.requests(path).isNotEmpty() && Host.dialog()?.let { it is android.app.ProgressDialog } != true }
    }

    /** The rows of the list: each message's text and whether it sits on the right. */
    private fun rows(chat: MessagingActivity): List<Pair<String, Boolean>> {
        val list = chat.findViewById<ListView>(R.id.list_messages)
        // Each row is built fresh through getView with no recycled view, so the adapter's data is
        // read rather than what is on screen. A rule value of 0 means ALIGN_PARENT_RIGHT is unset,
        // so only right-aligned bubbles give true.
        return (0 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            val bubble = row.findViewById<TextView>(R.id.message)
            val rules = (bubble.parent as android.view.View).layoutParams as RelativeLayout.LayoutParams
            bubble.text.toString() to (rules.rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0)
        }
    }

    /**
     * Every Message in the local box, as content and sender pairs in the box's order.
     */
    private fun stored(chat: MessagingActivity) = chat.getBoxStore().boxFor(Message::class.java).all.map { it.content to it.sentBy }

    @Test
    fun aMessageSentIsPostedStoredAsTheDriversAndShownOnTheRight() {
        val chat = openChat()
        assertTrue(Host.texts(chat).contains("Discussion avec Inès Moreau"))

        send(chat, "Je suis devant la fontaine")
        assertEquals("Je suis devant la fontaine", RideScreen.sent(path)["content"].asString)
        // single() fails unless the stub kept exactly one message.
        val kept = Stub.data("messages").asJsonArray.single().asJsonObject
        assertEquals(901, kept["reservation_id"].asInt)
        assertEquals(listOf<Pair<String?, Int>>("Je suis devant la fontaine" to Message.SENT_BY_DRIVER), stored(chat))
        assertEquals("", chat.findViewById<EditText>(R.id.message_edittext).text.toString())
        assertEquals(listOf("Je suis devant la fontaine" to true), rows(chat))

        // back closes the chat over the main page, which is still there
        chat.findViewById<TextView>(R.id.back_button).performClick()
        assertTrue(chat.isFinishing)
    }

    @Test
    fun aMessageRefusedByTheServerShowsItsDialogAndIsNotStored() {
        val chat = openChat()
        // the ride was canceled meanwhile: the driver has no current ride to message about
        RideScreen.give(901, 14) { it.addProperty("status", "canceled") }

        send(chat, "J'arrive")
        assertTrue(Host.texts(Host.dialog("Message de Vanto")).isNotEmpty())
        assertEquals(0, Stub.data("messages").asJsonArray.size())
        assertEquals(emptyList<Pair<String?, Int>>(), stored(chat))
        // On refusal the typed text is left in the field for another try.
        assertEquals("J'arrive", chat.findViewById<EditText>(R.id.message_edittext).text.toString())
    }

    @Test
    fun aCustomersMessagesByPushAreStoredAndShownOnTheLeftInTheOpenChat() {
        val chat = openChat()
        val texts = listOf("Je vous attends devant la gare", "Sous l'horloge")
        for (text in texts) {
            // A fresh service is created for each push. The data map carries the event type and
            // the text.
            Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
                RemoteMessage.Builder("driver@fcm.googleapis.com")
                    .setData(mapOf("event" to "chat.message", "content" to text)).build())
            // the ride screen below opens the chat again: the open one is reached
            assertEquals(chat, Host.next())
        }
        // Rows arrive asynchronously, so the wait covers both before any comparison.
        Host.idleUntil { rows(chat).size == 2 }

        // Customer rows sit on the left (false), in arrival order.
        assertEquals(texts.map { it to false }, rows(chat))
        assertEquals(texts.map { it to Message.SENT_BY_CUSTOMER }, stored(chat))
    }
}
