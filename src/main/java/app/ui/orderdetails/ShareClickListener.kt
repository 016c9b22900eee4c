package app.ui.orderdetails

import android.app.ProgressDialog
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.api.ReservationManager
import app.pdf.OrderDetailsPdfView
import app.pdf.a
import app.pdf.b
import com.ralnenia.driver.R
import com.google.gson.JsonObject
import java.io.File

class ShareClickListener(
    private val orderDetails: OrderDetailsDialog,
    view: View,
    private val bonCommande: JsonObject,
    builder: AlertDialog.Builder
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val pdfView = OrderDetailsPdfView(orderDetails.context, bonCommande)
        val pdfGenerator = b(orderDetails.context)
        if (pdfGenerator.g) {
            pdfGenerator.a(pdfView)
        } else {
            pdfGenerator.l.add(pdfView)
        }

        // PDF page orientation
        pdfGenerator.b_3 = b.a.PORTRAIT

        // Waiting progress indicators messages
        pdfGenerator.j = pdfGenerator.a_5.getString(R.string.pdf_bon_commande_loading_title)
        pdfGenerator.i_3 = pdfGenerator.a_5.getString(R.string.pdf_bon_commande_loading_message)

        //Temp PDF file and it's name
        val root = Environment.getExternalStorageDirectory()
        // Output folder under external storage; mkdirs also creates any missing parent folders and
        // is skipped once the folder exists.
        val dir = File(root.path + "/contoso/driver" + "/" + "order_details")
        if (!dir.exists()) dir.mkdirs()
        pdfGenerator.e = dir
        // With no current reservation the id is concatenated as the text "null", giving
        // Bon_Commande_Acme_null.
        pdfGenerator.c_4 = "Bon_Commande_Acme_" + ReservationManager.currentReservation?.rideId

        //Set desired PDF size
        pdfGenerator.q_3 = (orderDetails.context.resources.displayMetrics.density / 3 * 1300).toInt()
        pdfGenerator.p = (orderDetails.context.resources.displayMetrics.density / 3 * 900).toInt()

        //Call back invoked on PDF creation completion
        pdfGenerator.r = object : b.b_2 {
            override fun a(file: File) {
                // getUriForFile needs a provider declared with the com.ralnenia.driver.provider
                // authority covering this folder, or it throws.
                orderDetails.context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW).apply {
                    setDataAndTypeAndNormalize(
                        FileProvider.getUriForFile(
                            orderDetails.context,
                            "com.ralnenia.driver.provider",
                            file
                        ),
                        "application/pdf"
                    )
                    flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                }, "Ouvrir le PDF"))
            }

            override fun onError(e: Exception) {
            }
        }

        // Create PDF
        val context = orderDetails.context
        // Generation starts only while f is false; any earlier progress dialog in h is dismissed
        // before the new one replaces it.
        if (!pdfGenerator.f) {
            pdfGenerator.a_5.resources
            pdfGenerator.h?.dismiss()
            pdfGenerator.h = ProgressDialog.show(context, pdfGenerator.j, pdfGenerator.i_3, true)
            if (!pdfGenerator.h.isShowing) {
                pdfGenerator.h.show()
            }
            // The work runs off the UI thread so the progress dialog keeps drawing.
            pdfGenerator.n = Thread(a(pdfGenerator))
            pdfGenerator.n.priority = Thread.MAX_PRIORITY
            pdfGenerator.n.start()
        }
    }
}
