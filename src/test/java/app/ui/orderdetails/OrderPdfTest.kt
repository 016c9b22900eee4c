/*
 * Exercises the order details' share action and the PDF page behind it under Robolectric. Each
 * test first goes through orderDialog, which saves a session, starts the application again, opens
 * the main page and taps the purchase order button. The first test clicks share, then drains the
 * started activities until a chooser appears. It then checks the wrapped view intent, asks the
 * content provider for the file's display name and scans the written file's bytes for PDF
 * structure markers. The second test builds both the dialog and the PDF view from one JSON order
 * and renders the page at a density-scaled size. It then checks that each listed field shows the
 * same non-empty text in both and lies inside the page.
 */
package app.ui.orderdetails

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Environment
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.order.dialogs.OrderDetailsPdfView
import app.pdf.PdfGenerator
import com.google.gson.JsonParser
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.view.BonCommandeButton
import io.github.btkelly.gandalf.Gandalf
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
import java.io.File

/** The order's share action: its page as a PDF file, offered through the app's file provider. */
@RunWith(RobolectricTestRunner::class)
class OrderPdfTest {
    /**
     * Runs before each test, so every test starts from a reset stub with write access to external
     * storage granted; the first test reads the PDF back from that storage.
     */
    @Before
    fun reset() {
        Stub.reset()
        shadowOf(Host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Thomas on his ride 621 opens its purchase order. */
    private fun orderDialog(): Pair<MainDriverPageActivity, android.app.Dialog> {
        // A saved session, the static Gandalf instance cleared, and onCreate run again together
        // make the application start as a new process would, already logged in.
        Host.saveSession("thomas.garnier@ridehub.example")
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        Host.launch()
        val main = Host.followTo(MainDriverPageActivity::class.java)
        // Waits for the purchase order button to be shown; the safe call gives null before the
        // view exists, and == true turns that into false rather than failing.
        assertTrue(Host.idleUntil { main.findViewById<BonCommandeButton>(R.id.bon_commande)?.isShown == true })
        main.findViewById<View>(R.id.bon_commande).performClick()
        // The dialog is looked up by its title, so the pair carries the activity for later lookups
        // and the opened dialog.
        return main to Host.dialog("Bon de commande")
    }

    @Test
    fun shareWritesTheOrderPageToAPdfAndOffersIt() {
        val (main, dialog) = orderDialog()
        // The !! fails the test at once if the dialog has no share view.
        val share = dialog.findViewById<View>(R.id.share)!!
        assertTrue(share.isShown)
        share.performClick()
        // Captured by the lambda below, so it keeps a chooser found on one retry across later
        // ones.
        var chooser: Intent? = null
        // Each nextStartedActivity call removes one intent from the queue. Intents other than a
        // chooser are skipped, and an empty queue breaks out so idleUntil can idle further and try
        // again, up to the longer 20_000 limit.
        assertTrue(Host.idleUntil(20_000) {
            while (chooser == null) {
                val started = shadowOf(Host.app).nextStartedActivity ?: break
                if (started.action == Intent.ACTION_CHOOSER) chooser = started
            }
            chooser != null
        })
        // The !! is needed because a var captured and changed in a lambda cannot be smart cast to
        // non-null.
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        assertEquals("Ouvrir le PDF", chooser!!.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // the app chosen may read the file
        assertTrue(chooser!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The untyped getParcelableExtra is deprecated from API 33; the typed overload needs that
        // level.
        @Suppress("DEPRECATION")
        val view = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The file is offered as a content URI of the app's provider authority, not as a file
        // path.
        assertEquals("com.ralnenia.driver.provider", view.data!!.authority)
        // The full URI is the failure message; the path tail is the file's folder under external
        // storage plus a name carrying the ride number 621.
        assertTrue(view.data.toString(), view.data!!.path!!.endsWith("/contoso/driver/order_details/Bon_Commande_Acme_621.pdf"))
        // the provider names the file; a PDF viewer would read it through the provider
        main.contentResolver.query(view.data!!, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Bon_Commande_Acme_621.pdf", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
        }
        // The same file read directly, at the relative path the URI ends with.
        val file = File(Environment.getExternalStorageDirectory(), "contoso/driver/order_details/Bon_Commande_Acme_621.pdf")
        // ISO-8859-1 maps each byte to exactly one char, so binary image data cannot corrupt the
        // search for the text markers the way decoding as UTF-8 could.
        val pdf = file.readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-"))
        // one A4 portrait page holding the rendered order as an image
        assertTrue(pdf, pdf.contains("/Type /Pages /Kids [ ") && pdf.contains("/Count 1 >>"))
        // 595 by 842 points is A4 portrait at 72 points per inch.
        assertTrue(pdf.contains("/MediaBox [0 0 595 842]") && pdf.contains("/Subtype /Image"))
        // trimEnd allows the line break that may follow the end marker.
        assertTrue(pdf.trimEnd().endsWith("%%EOF"))
    }

    @Test
    // Robolectric's default graphics give every line of text 41 px whatever its size: at xhdpi
    // that is a 20 dp line, taller than the page's text on a device
    @Config(qualifiers = "xhdpi")
    fun theDialogAndThePdfPageShowTheSameFields() {
        // Only the activity is needed here, as a context; the dialog that orderDialog opened is
        // ignored.
        val (main, _) = orderDialog()
        val order = JsonParser.parseString(
            """{"id": 621, "date_commande": "12/12/2026 09:30", "date_depart": "16/12/2026 14:00",
               "date_prise_en_charge": "16/12/2026 14:10", "adresse_depart": "Gare Saint-Lazare, 75008 Paris",
               "adresse_arrivee": "La Défense, 92400 Courbevoie", "customer": {"name": "Alice Martin"},
               "payment": {"mode": 1, "paid_amount": "32.00"},
               "driver": {"numero_licence": "VTC075210183", "vehicule": {"modele": "Classe E", "license_plate": "GT-611-TG"}}}"""
        ).asJsonObject
        // The dialog is shown before its fields are read.
        val dialog = OrderDetailsDialog(main, order).dialog.also { it.show() }
        val page = OrderDetailsPdfView(main, order)
        // the page that the share action renders, measured exactly
        val generator = PdfGenerator(main)
        // At xhdpi the density is 2, so the height is 2/3 × 1300 = 866 px after truncation, and
        // the width below is 2/3 × 900 = 600 px.
        generator.pageHeight = (main.resources.displayMetrics.density / 3 * 1300).toInt()
        generator.pageWidth = (main.resources.displayMetrics.density / 3 * 900).toInt()
        generator.renderView(page)
        // The page's content must fit within one page height once rendered.
        assertTrue((page.view as ViewGroup).getChildAt(0).measuredHeight <= generator.pageHeight)
        for (id in listOf(R.id.vehicule, R.id.immatriculation, R.id.nom_chauffeur, R.id.licence,
                R.id.dialog_order_details_address_value_text_view, R.id.nom_client, R.id.date_reservation,
                R.id.date_prise_en_charge, R.id.adresse_depart, R.id.adresse_arrivee,
                R.id.dialog_order_details_price_value_text_view)) {
            val shown = dialog.findViewById<TextView>(id)!!.text.toString()
            // The resource entry name is the failure message, so a failing field is named.
            assertTrue(main.resources.getResourceEntryName(id), shown.isNotEmpty())
            val field = page.view.findViewById<TextView>(id)
            // The PDF view has the same ids as the dialog, so each field is compared text for
            // text.
            assertEquals(main.resources.getResourceEntryName(id), shown, field.text.toString())
            // the field lies on the page
            val bounds = Rect(0, 0, field.width, field.height)
            (page.view as ViewGroup).offsetDescendantRectToMyCoords(field, bounds)
            assertTrue("${main.resources.getResourceEntryName(id)} $bounds", !bounds.isEmpty &&
                Rect(0, 0, generator.pageWidth, generator.pageHeight).contains(bounds))
        }
    }
}
