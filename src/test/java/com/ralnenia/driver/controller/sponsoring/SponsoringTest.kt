/*
 * Opens the sponsoring part of the main page for a driver whose seed holds three godsons. It
 * checks the figures on the balance and wallet screens, the share chooser and the loading dialog's
 * life. sponsoring() signs in, dismisses the first confirmation dialog and then taps the drawer
 * entry. Tests wait for the api/sponsoring request before reading figures.
 */
package com.ralnenia.driver.controller.sponsoring

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import app.location.format2
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub

/**
 * Sponsoring as Inès (affiliation code INES16) opens it from the drawer. Her godsons (seed
 * sponsoring-profile.json): one of this month (credit 10, value 40, sellable 5), two older ones
 * (credits 15 and 12.5, values 30 and 20, sellable 15 and 0).
 */
@RunWith(RobolectricTestRunner::class)
class SponsoringTest {

    @Before
    fun reset() {
        Stub.reset()
    }

    /** Inès's main page with the sponsoring tapped, its figures asked for. */
    private fun sponsoring(): MainDriverPageActivity {
        val main = Host.mainPage("ines.moreau@ridehub.example")
        // The confirmation dialog comes asynchronously. Waiting for it and dismissing it keeps
        // Host.dialog() free for the sponsoring's own loading dialog.
        Host.idleUntil { main.confirmationDialog != null }
        main.confirmationDialog?.dismiss()
        main.findViewById<View>(R.id.sponsoring).performClick()
        return main
    }

    @Test
    fun figuresFromTheStubOpenedFromTheFragment() {
        val main = sponsoring()
        assertTrue(Host.idleUntil { Stub.requests("api/sponsoring").isNotEmpty() && Host.dialog() == null })

        main.findViewById<View>(R.id.sellable).performClick()
        val solde = Host.next() as SponsoringSoldeActivity
        val soldeTexts = Host.texts(solde)
        // 37.5 is the sum of the three credits, 10 + 15 + 12.5. 10 is this month's credit. The
        // total must come before it on the screen.
        assertTrue(soldeTexts.toString(), soldeTexts.containsAll(listOf(37.5f.format2(), 10f.format2())))
        assertTrue(soldeTexts.indexOf(37.5f.format2()) < soldeTexts.indexOf(10f.format2()))

        main.findViewById<View>(R.id.usable).performClick()
        val wallet = Host.next() as SponsoringWalletActivity
        // The wallet shows 3 godsons, a value of 40 + 30 + 20 = 90 and sellable 5 + 15 + 0 = 20,
        // with 50 in the evolution field.
        assertEquals(listOf("3", 90f.format2(), 50f.format2(), 20f.format2()),
            listOf(R.id.main_count, R.id.header_value, R.id.percent_evolve, R.id.header_sellable_value)
                .map { wallet.findViewById<android.widget.TextView>(it).text.toString() })

        main.findViewById<View>(R.id.main_button).performClick()
        val chooser = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must hold the affiliation code as a separate word and end with the share
        // link carrying that code.
        assertTrue(text, text.contains(" INES16 ") && text.endsWith("share?smile_id=INES16"))
    }

    @Test
    fun leftBeforeItsFiguresCameItsLoadingGoesWithIt() {
        val main = sponsoring()
        // Running the pending transactions starts the sponsoring fragment, whose ProgressDialog is
        // up before the figures arrive.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(Host.dialog() is ProgressDialog)
        // the driver opens the profile before the figures have come
        main.findViewById<View>(R.id.profile).performClick()
        // Leaving for the profile must dismiss the loading at once. The 300 ms idle after the
        // request checks that the late answer does not bring it back.
        main.supportFragmentManager.executePendingTransactions()
        assertEquals(null, Host.dialog())
        assertTrue(Host.idleUntil { Stub.requests("api/sponsoring").isNotEmpty() })
        Host.idleFor(300)
        assertEquals(null, Host.dialog())
    }
}
