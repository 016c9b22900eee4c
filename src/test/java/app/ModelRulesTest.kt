/*
 * Checks, under Robolectric, the rules the models and chart formatters follow. JSON text goes
 * through Gson into Ride.parseRide, rides are sorted with ReservationComparator, and each
 * formatter is called directly with a blank Entry and ViewPortHandler.
 * ReservationManager.pendingReservations is process-wide state that parseRide consults by ride id,
 * so it is emptied after every test.
 */
package app

import app.api.ReservationComparator
import app.api.ReservationManager
import app.chart.AxisLabelFormatter
import app.chart.format.IntegerFormatter
import app.chart.format.ZeroBlankFormatter
import app.message.entity.Ride
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.ViewPortHandler
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

/** The rules that the models and formatters carry: a server ride parsed, rides ordered, chart labels. */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    @After
    fun clearStore() {
        // Without this, a ride stored in the pending list by one test could be returned by
        // parseRide in a later test that uses the same id.
        ReservationManager.pendingReservations.clear()
    }

    /**
     * asJsonObject throws if the text is not a JSON object, and parseRide may return null.
     */
    private fun ride(json: String) = Ride.parseRide(JsonParser.parseString(json).asJsonObject)

    @Test
    fun parsesAServerRide() {
        // The ride has no arrival address and no tip, so the test also checks their defaults: ""
        // and "0".
        val ride = ride("""{"id": 41, "adresse_depart": "1 rue A", "latitude_depart": 48.85, "longitude_depart": 2.35,
            "date_depart": "24/12/2026 14:30", "status": "driver_accepted", "canceled": true,
            "payment": {"paid_amount": "32.50", "mode": 2}, "compatible_drivers_id": [3, 5],
            "details": [{"text": "Bagages", "value": "2"}, {"text": "sans valeur"}, 7], "partner_name": ""}""")!!
        assertEquals(41L, ride.rideId)
        assertEquals("1 rue A", ride.departureAddress)
        assertEquals("", ride.arrivalAddress)
        assertEquals(48.85, ride.departureLatitude, 0.0)
        assertEquals(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse("24/12/2026 14:30"), ride.departureDate)
        // The departure is 14:30, and ten minutes earlier is 14:20.
        assertEquals("14:20", SimpleDateFormat("HH:mm", Locale.getDefault()).format(ride.getTenMinutesBeforeDeparture()!!))
        // a true canceled flag wins over the status sent
        assertEquals("canceled", ride.status)
        // The paid amount stays as the string "32.50" and is not turned into a number.
        assertEquals("32.50", ride.getPaidAmountOrZero())
        assertEquals(2, ride.paymentMode)
        assertEquals("0", ride.tip)
        assertEquals(listOf(3, 5), ride.compatibleDriverIds)
        // entries without a value, or that are not objects, are dropped
        assertEquals(listOf("Bagages"), ride.details.map { it.text })
        assertEquals("", ride.partnerName)
    }

    @Test
    fun rideWithoutIdIsNoRideAndAKnownIdIsTheStoredOneRefreshed() {
        // A null id gives no ride at all.
        assertNull(ride("""{"id": null, "date_depart": "24/12/2026 14:30"}"""))
        val stored = ride("""{"id": 7, "date_depart": "24/12/2026 14:30", "adresse_depart": "avant"}""")!!
        ReservationManager.addPending(stored)
        val again = ride("""{"id": 7, "date_depart": "25/12/2026 09:00", "adresse_depart": "après"}""")
        // assertSame holds because parsing a known id returns the instance already in the pending
        // list, with its fields read again.
        assertSame(stored, again)
        // read again from the server's answer
        assertEquals("après", again!!.departureAddress)
        // a ride parsed before the list held it is another object: removed all the same, by its id
        ReservationManager.removePending(Ride().apply { rideId = 7 })
        // The removal matches by rideId, so a different object with id 7 empties the list.
        assertEquals(0, ReservationManager.pendingReservations.size)
    }

    @Test
    fun ridesAreOrderedByDeparture() {
        val late = ride("""{"id": 1, "date_depart": "02/01/2027 08:00"}""")!!
        val early = ride("""{"id": 2, "date_depart": "01/01/2027 23:00"}""")!!
        val undated = Ride()
        // The undated ride sorts first, then 01/01 23:00, then 02/01 08:00.
        val sorted = listOf(late, undated, early).sortedWith(ReservationComparator())
        assertEquals(listOf(undated, early, late), sorted)
    }

    @Test
    fun chartLabelsAndValues() {
        val entry = Entry(0f, 0f)
        val port = ViewPortHandler()
        val integers = IntegerFormatter()
        // Zero shows as one space, and -2.9 becomes "-2" because it is cut toward zero, not
        // rounded to -3.
        assertEquals(" ", integers.getFormattedValue(0f, entry, 0, port))
        assertEquals("-2", integers.getFormattedValue(-2.9f, entry, 0, port))
        assertEquals("12.5", ZeroBlankFormatter().getFormattedValue(12.5f, entry, 0, port))
        // A negative value is also blanked, while 12.5 keeps its decimal.
        assertEquals(" ", ZeroBlankFormatter().getFormattedValue(-1f, entry, 0, port))
        val xAxis = XAxis()
        val axis = AxisLabelFormatter()
        axis.addLabel("lun.")
        axis.addLabel("mar.")
        // 1.7 is cut to index 1, "mar.". Index 2 is past the two labels and -0.5 is below zero, so
        // both give "".
        assertEquals("mar.", axis.getFormattedValue(1.7f, xAxis))
        assertEquals("", axis.getFormattedValue(2f, xAxis))
        assertEquals("", axis.getFormattedValue(-0.5f, xAxis))
    }
}
