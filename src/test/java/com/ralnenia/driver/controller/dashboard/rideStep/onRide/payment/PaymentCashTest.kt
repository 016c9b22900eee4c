/*
 * Drives the cash-payment screen that the main page opens for ride 622 and checks what its two
 * buttons send. Each test saves a session, runs the application's onCreate again, launches, then
 * follows the app to PaymentCashActivity. An answer is a button click followed by a question
 * dialog, and only the positive button sends a payincar update. The update's params and the ride's
 * stored _payincar value are then checked. When the server already holds a settled payment, the
 * update is refused and the screen stays open with an error dialog.
 */
package com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment

import android.content.DialogInterface
import android.view.View
import com.ralnenia.driver.R
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Host
import support.Stub

/**
 * The cash payment, as the main page opens it for a ride paid in the car that waits for the
 * driver's answer: the amount to take, received or not received, the answer sent.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentCashTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    /** Sarah's arrived ride 622 waits for her answer: the main page opens the payment screen. */
    private fun paymentScreen(): PaymentCashActivity {
        Host.saveSession("sarah.benali@ridehub.example")
        // Clears Gandalf's held instance so that onCreate, called again below, can set it up anew
        // instead of keeping the one from a previous test.
        Gandalf.gandalfInstance = null
        // onCreate is run again by hand so the app's start-up reads the session just saved.
        Host.app.onCreate()
        Host.launch()
        return Host.followTo(PaymentCashActivity::class.java).also { Host.idleFor(100) }
    }

    /**
     * Reads the ride's _payincar value from Stub's rides data; single() fails if the id is missing
     * or appears twice.
     */
    private fun payincar(rideId: Long): String =
        Stub.data("rides").asJsonArray.map { it.asJsonObject }.single { it["id"].asLong == rideId }["_payincar"].asString

    /**
     * The question text picks which dialog must be showing before its positive button is pressed.
     */
    private fun answer(screen: PaymentCashActivity, button: Int, question: String) {
        screen.findViewById<View>(button).performClick()
        Host.press(Host.dialog(question), DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun cashReceivedIsSentAsProcessedAndTheScreenCloses() {
        val screen = paymentScreen()
        // The screen's texts are given as the failure message, so a failure shows what was
        // displayed.
        assertTrue(Host.texts(screen).toString(), Host.texts(screen).contains("Encaissez auprès du client la somme de 19.80 €"))
        // "no" in the question sends nothing
        screen.findViewById<View>(R.id.payment_cash_confirm_button).performClick()
        Host.press(Host.dialog("Confirmez-vous avoir reçu le paiement du client ?"), DialogInterface.BUTTON_NEGATIVE)
        // After 300 ms no update request has been recorded and the screen is still open.
        Host.idleFor(300)
        assertTrue(Stub.requests("reservation/api/payincar/update").isEmpty())
        assertFalse(screen.isFinishing)

        answer(screen, R.id.payment_cash_confirm_button, "Confirmez-vous avoir reçu le paiement du client ?")
        assertTrue(Host.idleUntil { screen.isFinishing })
        // Exactly one update is sent, carrying the ride id and the status. The stored ride then
        // reads the same status, so Stub applied it.
        val sent = Stub.requests("reservation/api/payincar/update").single()["params"].asJsonObject
        assertEquals("622", sent["reservation_id"].asString)
        assertEquals("processed", sent["status"].asString)
        assertEquals("processed", payincar(622))
    }

    @Test
    fun cashNotReceivedIsSentAsFailedAndTheScreenCloses() {
        val screen = paymentScreen()
        answer(screen, R.id.payment_cash_no_confirm_button, "Confirmez-vous ne pas avoir reçu le paiement du client ?")
        assertTrue(Host.idleUntil { screen.isFinishing })
        assertEquals("failed", Stub.requests("reservation/api/payincar/update").single()["params"].asJsonObject["status"].asString)
        assertEquals("failed", payincar(622))
    }

    @Test
    fun aRefusedAnswerShowsItsErrorAndTheScreenStays() {
        val screen = paymentScreen()
        // meanwhile the payment was settled on the server
        val rides = Stub.data("rides").asJsonArray
        rides.map { it.asJsonObject }.single { it["id"].asLong == 622L }.addProperty("_payincar", "processed")
        // put writes the changed array back to Stub before the driver answers.
        Stub.put("rides", rides)
        answer(screen, R.id.payment_cash_confirm_button, "Confirmez-vous avoir reçu le paiement du client ?")
        // The error dialog is found by its title, which carries the 409 status. Its body must hold
        // the app's general error string.
        val error = Host.dialog("unknown error - status: 409")
        assertTrue(Host.texts(error).toString(), Host.texts(error).contains(screen.getString(R.string.general_error)))
        assertFalse(screen.isFinishing)
    }
}
