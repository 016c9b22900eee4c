/*
 * Tests the address picker two ways. Opened from the planning filters, a search result is picked
 * and its coordinates and address end up back in the filters. Started directly on coordinates
 * where no address is found, typing must still bring suggestions. The stub server answers
 * geocoding and autocomplete, and each test starts with a known device position. Both tests run
 * under Host.clockRunning, and idleUntil and idleFor let lookups and UI updates finish before each
 * assertion.
 */
package com.ralnenia.driver.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.message.entity.AddressInfo
import com.google.android.gms.maps.model.LatLng
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.planning.WiPlanningFiltersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import support.Host
import support.Stub

/** The address picker, as the planning filters open it, on a French driver's device. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rFR")
class SimpleAdressPickerTest {
    @Before
    fun reset() {
        Stub.reset()
        // Seeded before the filters open, which fill their address field from it; the test waits
        // for that text.
        Host.knownPosition(48.8557, 2.3581)
    }

    @Test
    fun anAutocompleteResultPickedIsSubmittedToTheFilters() = Host.clockRunning {
        val filters = Host.start<WiPlanningFiltersActivity>(Intent(Host.app, WiPlanningFiltersActivity::class.java))
        val filterAddress = filters.findViewById<TextView>(R.id.adresse_textview)
        assertTrue(Host.idleUntil { filterAddress.text.isNotEmpty() })

        // no position any more: the map stays where it is, the address handed in stays in the field
        shadowOf(Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        filters.findViewById<View>(R.id.container_adresse).performClick()
        val picker = Host.next() as SimpleAdressPickerActivity
        val search = picker.findViewById<EditText>(R.id.adresse_search)
        // The short idle lets the picker fill its search field from the filters' address before it
        // is read.
        Host.idleFor(200)
        assertEquals("10 Rue de Rivoli, 75004 Paris, France", search.text.toString())

        // Typing starts the autocomplete lookup. The results container turns visible only once
        // results have come.
        search.setText("gare de lyon")
        val results = picker.findViewById<ListView>(R.id.search_results)
        assertTrue(Host.idleUntil { picker.findViewById<View>(R.id.results_container).visibility == View.VISIBLE })
        // Items are AddressInfo; only their address strings are compared, in adapter order.
        val listed = (0 until results.adapter.count).map { (results.adapter.getItem(it) as AddressInfo).address }
        assertEquals(listOf("Gare de Lyon, Place Louis-Armand, 75012 Paris, France",
            "Gare de Lyon Part-Dieu, 5 Place Charles Béraudier, 69003 Lyon, France"), listed)

        // the result picked moves the marker; the map centred on it is reverse-geocoded into the field
        results.performItemClick(results.adapter.getView(0, null, results), 0, 0)
        // The expected position goes through Float first, so the marker holds float-precision
        // coordinates. For example, 48.8443f widened to Double is not exactly 48.8443.
        assertEquals(LatLng(48.8443f.toDouble(), 2.3744f.toDouble()), picker.marker!!.position)
        // The field gets the shorter reverse-geocoded address, without postcode and country. The
        // filters later show the full one.
        assertTrue(Host.idleUntil { search.text.toString() == "Gare de Lyon, Place Louis-Armand" })
        picker.findViewById<View>(R.id.submit).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        // The 1e-4 tolerance absorbs the float rounding seen on the marker.
        assertEquals(48.8443, result.getDoubleExtra("latitude", 0.0), 1e-4)
        assertEquals(2.3744, result.getDoubleExtra("longitude", 0.0), 1e-4)
        // Host.back hands the picker's result to the filters, and the idle lets them update their
        // field.
        Host.back(filters, picker)
        Host.idleFor(100)
        assertEquals("Gare de Lyon, Place Louis-Armand, 75012 Paris, France", filterAddress.text.toString())
    }

    /** An English-speaking driver in France, the map first put at sea, where no address is found. */
    @Test
    @Config(qualifiers = "en-rFR")
    fun typingAfterTheMapMovedOverNoAddressSuggestsFrenchPlaces() = Host.clockRunning {
        val picker = Host.start<SimpleAdressPickerActivity>(Intent(Host.app, SimpleAdressPickerActivity::class.java)
            .putExtra("latitude", 43.0).putExtra("longitude", 5.0))
        // The start point's reverse geocode must be requested, and its answer handled during the
        // idle, before typing begins.
        assertTrue(Host.idleUntil { Stub.requests("maps/api/geocode/json").isNotEmpty() })
        Host.idleFor(300)
        picker.findViewById<EditText>(R.id.adresse_search).setText("gare de lyon")
        // The test passes once suggestions show despite the English locale and the empty result at
        // the start point.
        assertTrue(Host.idleUntil { picker.findViewById<View>(R.id.results_container).visibility == View.VISIBLE })
    }
}
