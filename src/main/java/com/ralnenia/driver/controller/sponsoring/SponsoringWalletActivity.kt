/*
 * Shows the network stats handed over by SponsoringFragment: the NETWORK_PARAM extra is parsed
 * back into GodsonStats, and four of its values are written into the layout.
 */
package com.ralnenia.driver.controller.sponsoring

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.location.format2
import app.message.entity.GodsonStats
import com.ralnenia.driver.R
import com.google.gson.GsonBuilder

class SponsoringWalletActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponsoring_wallet)

            val ab = supportActionBar
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true)
            }

            // A missing extra throws here through !!.
            val network = intent.getStringExtra("NETWORK_PARAM")!!

        val datePattern= "yyyy/MM/dd"
        val gsonBuilder= GsonBuilder()
        // setDateFormat returns the same builder, so gsonBuilder and datedGsonBuilder are one
        // object; the pattern must match the one the fragment used, or parsing the date fields
        // fails.
        val datedGsonBuilder= gsonBuilder.setDateFormat(datePattern)

        val stats: GodsonStats = datedGsonBuilder.create().fromJson(network, GodsonStats::class.java)

        // The count is shown as a plain integer string, while the other three values go through
        // format2.
        findViewById<TextView>(R.id.main_count).text = stats.godsonCount.toString()
        findViewById<TextView>(R.id.header_value).text = stats.valueEstimated.format2()
        findViewById<TextView>(R.id.percent_evolve).text = stats.evolvePercentage.format2()
        findViewById<TextView>(R.id.header_sellable_value).text = stats.sellableValue.format2()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }
}
