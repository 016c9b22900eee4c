/*
 * Holds the settings and state of a PDF job and turns one order-details page into a PNG image
 * stream. renderView fills the page's view from the order JSON and the session user, measures and
 * lays it out at pageWidth by pageHeight, and draws it into a bitmap. It then compresses that
 * bitmap to PNG bytes and appends a stream over them to pageStreams. The bitmap is recycled right
 * after compression, so pageStreams holds byte-backed streams rather than bitmaps. Orientation
 * pairs an aspect ratio with a page size, and PdfCallback carries either a finished file or an
 * exception.
 */
package app.pdf

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.api.ReservationManager
import app.message.entity.SessionManager
import app.net.util.NetworkHelpers
import app.order.dialogs.OrderDetailsPdfView
import app.pdf.page.Page
import app.size.PageSizes
import com.ralnenia.driver.R
import com.google.gson.JsonObject
import ui.text.TextStyles
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream

/**
 * The context may be null; renderView copies it onto each page and rejects the page when it is
 * null.
 */
class PdfGenerator(@JvmField var context: Context?) {
    /**
     * The default is LANDSCAPE, whose aspect ratio is 1.41.
     */
    @JvmField
    var orientation = Orientation.LANDSCAPE
    @JvmField
    var inProgress = false
    /**
     * Set when the pages were already rendered with renderView, so the render task does not
     * render the renderers again.
     */
    @JvmField
    var pagesRendered = false
    var shouldOpenPdf = false
    var generatingMessage: String? = "Generating Pdf.."
    var waitMessage: String? = "Please wait"
    @JvmField
    var pageStreams = ArrayList<InputStream>()
    @JvmField
    var renderers = ArrayList<Page?>()
    @JvmField
    var fileName: String? = null
    @JvmField
    var handler = Handler()
    var worker: Thread? = null
    @JvmField
    var error: Exception? = null
    @JvmField
    var tempFile: File? = null
    @JvmField
    var pdfFile: File? = null
    @JvmField
    var progressDialog: ProgressDialog? = null
    /**
     * A value of 0 lets the view size itself unconstrained along that axis; any other value forces
     * that exact pixel size.
     */
    var pageWidth = 0
    var pageHeight = 0
    @JvmField
    var callback: PdfCallback? = null
    /**
     * The page must be an OrderDetailsPdfView whose view is already inflated. The method fills and
     * styles that view, draws it, and appends the resulting PNG stream to pageStreams.
     */
    fun renderView(page: Page) {
        page.context = context
        val width = pageWidth
        val height = pageHeight
        val view = page.view
        // The context is assigned before this check, so a generator with a null context rejects
        // every page with IllegalArgumentException.
        if (page.context == null) throw IllegalArgumentException("ViewRenderer:: context was not set!!") else if (view == null)
            throw IllegalArgumentException("ViewRenderer:: view or layout resource was not set!!") else {
            // Only OrderDetailsPdfView pages can be rendered; any other Page throws
            // ClassCastException.
            val orderPage = page as OrderDetailsPdfView
            val nameTextView = view.findViewById<TextView>(R.id.nom_chauffeur)
            val licenceTextView = view.findViewById<TextView>(R.id.licence)
            val addressTextView = view.findViewById<TextView>(R.id.dialog_order_details_address_value_text_view)
            val vehiculeTextView = view.findViewById<TextView>(R.id.vehicule)
            val immatriculationTextView = view.findViewById<TextView>(R.id.immatriculation)
            // Each value TextView's label is assumed to be child 0 of its parent LinearLayout; a
            // different layout structure fails the casts here.
            TextStyles.styleLabel((nameTextView.getParent() as LinearLayout).getChildAt(0) as TextView)
            TextStyles.styleLabel((licenceTextView.getParent() as LinearLayout).getChildAt(0) as TextView)
            TextStyles.styleLabel((vehiculeTextView.getParent() as LinearLayout).getChildAt(0) as TextView)
            TextStyles.styleLabel((immatriculationTextView.getParent() as LinearLayout).getChildAt(0) as TextView)
            // The string resource takes first name then last name from the session user; when
            // userInfos is null, both arguments are null.
            nameTextView.setText(orderPage.dialogContext.getString(R.string.order_details_driver_name, *arrayOf(SessionManager.userInfos?.prenom, SessionManager.userInfos?.nom)))
            // The licence, address, vehicle model and plate are filled only when the order JSON
            // has "driver", so the address stays as inflated when that key is absent.
            if (orderPage.jsonBonCommande.has("driver")) {
                val driverInfos = orderPage.jsonBonCommande.get("driver") as JsonObject
                // Each field is set only when its key exists; otherwise the TextView keeps its
                // layout text.
                if (driverInfos.has("numero_licence")) NetworkHelpers.setTextFromKey(driverInfos, "numero_licence", "driverInfos.get(\"numero_licence\")", licenceTextView) else Unit
                val userInfos = SessionManager.userInfos
                if (userInfos != null) {
                    addressTextView.setText(userInfos.address)
                }
                if (driverInfos.has("vehicule")) {
                    val vehiculeInfos = driverInfos.get("vehicule") as JsonObject
                    if (vehiculeInfos.has("modele")) NetworkHelpers.setTextFromKey(vehiculeInfos, "modele", "vehiculeInfos.get(\"modele\")", vehiculeTextView) else Unit
                    if (vehiculeInfos.has("license_plate")) NetworkHelpers.setTextFromKey(vehiculeInfos, "license_plate", "vehiculeInfos.get(\"license_plate\")", immatriculationTextView) else Unit
                }
            }
            val nom_client = view.findViewById<TextView>(R.id.nom_client)
            TextStyles.styleLabel((nom_client.getParent() as LinearLayout).getChildAt(0) as TextView)
            if (orderPage.jsonBonCommande.has("customer")) {
                val customerInfos = orderPage.jsonBonCommande.get("customer") as JsonObject
                if (customerInfos.has("name")) NetworkHelpers.setTextFromKey(customerInfos, "name", "customerInfos.get(\"name\")", nom_client) else Unit
            }
            val date_reservation = view.findViewById<TextView>(R.id.date_reservation)
            TextStyles.styleLabel((date_reservation.getParent() as LinearLayout).getChildAt(0) as TextView)
            if (orderPage.jsonBonCommande.has("date_commande")) NetworkHelpers.setTextFromKey(orderPage.jsonBonCommande, "date_commande", "this.jsonBonCommande.get(\"date_commande\")", date_reservation) else Unit
            val date_prise_en_charge = view.findViewById<TextView>(R.id.date_prise_en_charge)
            TextStyles.styleLabel((date_prise_en_charge.getParent() as LinearLayout).getChildAt(0) as TextView)
            if (orderPage.jsonBonCommande.has("date_depart")) NetworkHelpers.setTextFromKey(orderPage.jsonBonCommande, "date_depart", "this.jsonBonCommande.get(\"date_depart\")", date_prise_en_charge) else Unit
            val adresse_depart = view.findViewById<TextView>(R.id.adresse_depart)
            TextStyles.styleLabel((adresse_depart.getParent() as LinearLayout).getChildAt(0) as TextView)
            if (orderPage.jsonBonCommande.has("adresse_depart")) NetworkHelpers.setTextFromKey(orderPage.jsonBonCommande, "adresse_depart", "this.jsonBonCommande.get(\"adresse_depart\")", adresse_depart) else Unit
            val adresse_arrivee = view.findViewById<TextView>(R.id.adresse_arrivee)
            TextStyles.styleLabel((adresse_arrivee.getParent() as LinearLayout).getChildAt(0) as TextView)
            // The arrival address is skipped while the current reservation status is one of these
            // three early states, so "driver_found" leaves it unset. A null reservation gives a
            // null status, which is not in the list, so the address is then filled whenever the
            // key exists.
            if (!listOf<String>("driver_accepted", "awaiting_customer", "driver_found")
                        .contains(ReservationManager.currentReservation?.status) && orderPage.jsonBonCommande.has("adresse_arrivee"))
                NetworkHelpers.setTextFromKey(orderPage.jsonBonCommande, "adresse_arrivee", "jsonBonCommande.get(\"adresse_arrivee\")", adresse_arrivee) else Unit
            val priceTextView = view.findViewById<TextView>(R.id.dialog_order_details_price_value_text_view)
            TextStyles.styleLabel((priceTextView.getParent() as LinearLayout).getChildAt(0) as TextView)
            // For example, a paid_amount of "25.50" shows "25.50 €". A missing paid_amount, or a
            // missing "payment" object, shows the taxi amount string instead.
            if (orderPage.jsonBonCommande.has("payment")) {
                val paymentJsonObject = orderPage.jsonBonCommande.get("payment").asJsonObject
                val context = orderPage.dialogContext
                if (paymentJsonObject.has("paid_amount")) {
                    priceTextView.setText(paymentJsonObject.get("paid_amount").asString + " €")
                } else priceTextView.setText(context.getString(R.string.order_details_amount_taxi))
            } else {
                val context = orderPage.dialogContext
                priceTextView.setText(context.getString(R.string.order_details_amount_taxi))
            }
            // The close and share buttons are hidden so they do not appear in the rendered image.
            val closeButton = view.findViewById<View>(R.id.close)
            closeButton.setVisibility(View.GONE)
            val shareButton = view.findViewById<View>(R.id.share)
            shareButton.setVisibility(View.GONE)
            // For example, a pageWidth of 0 gives WRAP_CONTENT with UNSPECIFIED, while 1240 gives
            // exactly 1240 pixels.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(if (width == 0) ViewGroup.LayoutParams.WRAP_CONTENT else width, if (width == 0) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(if (height == 0) ViewGroup.LayoutParams.WRAP_CONTENT else height, if (height == 0) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY)
            System.out.println("a")
            try {
                view.measure(widthSpec, heightSpec)
            } catch (nullPointerException: NullPointerException) {
                nullPointerException.printStackTrace()
            }
            // Layout at the measured size makes getWidth and getHeight valid, and the bitmap below
            // is sized from them.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())
            val bitmap: Bitmap
            // An unrendered page always gets a fresh bitmap. A rendered page reuses its own
            // bitmap, cleared to transparent, when one exists and is not recycled.
            if (!page.rendered) {
                // Don't need the bitmap to efficiently reuse it.
                if (page.bitmap != null) page.bitmap?.recycle()
                page.bitmap = null
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)
            } else {
                if (page.bitmap != null && !page.bitmap!!.isRecycled) bitmap = page.bitmap!! else bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888)

                // Had bitmap already, clear it instead of creating new.
                bitmap.eraseColor(Color.TRANSPARENT)
            }

            // Translate based on scroll position.
            val canvas = Canvas(bitmap)
            // Shifting by the negative scroll offset puts the scrolled-to part of the view at the
            // bitmap's origin.
            canvas.translate(-view.getScrollX().toFloat(), -view.getScrollY().toFloat())

            // Draw the View.
            view.draw(canvas)
            page.bitmap = bitmap

            // save bitmap to stream
            var pngBytes: ByteArray? = null
            if (page.bitmap != null) {
                val out = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 does not change the output.
                val success = page.bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)!!
                if (success) pngBytes = out.toByteArray()
            }
            val stream: InputStream = ByteArrayInputStream(pngBytes)

            // free up the bitmap asap
            if (page.bitmap != null) page.bitmap?.recycle()
            page.bitmap = null
            pageStreams.add(stream)
        }
    }

    /**
     * The two ratios are reciprocals: 1 / 1.41 ≈ 0.709, close to 0.707.
     */
    enum class Orientation(var aspectRatio: Float, @JvmField var pageSize: FloatArray?) {
        PORTRAIT(0.707f, PageSizes.PORTRAIT), LANDSCAPE(1.41f, PageSizes.LANDSCAPE);

    }

    /**
     * Both parameters are nullable, so receivers must handle a null file or a null exception.
     */
    interface PdfCallback {
        fun onSuccess(pdf: File?)
        fun onError(exception: Exception?)
    }

}
