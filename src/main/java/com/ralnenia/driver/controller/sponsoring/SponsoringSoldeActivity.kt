/*
 * Shows the credit summary handed over by SponsoringFragment: the SOLDE_PARAM extra is parsed back
 * into a CreditSummary with a plain Gson, and two of its values fill the header. The screen loads
 * nothing itself, so it shows only what the caller sent.
 */
package com.ralnenia.driver.controller.sponsoring

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.message.entity.CreditSummary
import app.location.format2
import com.ralnenia.driver.R
import com.google.gson.GsonBuilder

class SponsoringSoldeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponsoring_solde)

        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }

        // If the screen is started without this extra, the !! throws and the screen never opens.
        val solde = intent.getStringExtra("SOLDE_PARAM")!!

        val summary: CreditSummary = GsonBuilder().create().fromJson(solde, CreditSummary::class.java)

        val totalView=findViewById<TextView>(R.id.header_total_value)
        // Both header values are shown through format2: the total, then this month's credit.
        totalView.text= summary.creditTotal.format2()

        val remainingView=findViewById<TextView>(R.id.header_remaining_value)
        remainingView.text= summary.creditThisMonth.format2()
    }

    /**
     * Returns true for every item, so all menu selections count as handled; only home goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }
}
