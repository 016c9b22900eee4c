package app.ui.orderdetails

import android.app.ProgressDialog
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.api.ReservationManager
import app.order.dialogs.OrderDetailsPdfView
import app.pdf.PdfGenerator
import app.pdf.PdfRenderTask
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
        val pdfGenerator = PdfGenerator(orderDetails.context)
        if (pdfGenerator.pagesRendered) {
            pdfGenerator.renderView(pdfView)
        } else {
            pdfGenerator.renderers.add(pdfView)
        }

        // PDF page orientation
        pdfGenerator.orientation = PdfGenerator.Orientation.PORTRAIT

        // Waiting progress indicators messages
        pdfGenerator.generatingMessage = pdfGenerator.context!!.getString(R.string.pdf_bon_commande_loading_title)
        pdfGenerator.waitMessage = pdfGenerator.context!!.getString(R.string.pdf_bon_commande_loading_message)

        //Temp PDF file and it's name
        val root = Environment.getExternalStorageDirectory()
        // Output folder under external storage; mkdirs also creates any missing parent folders and
        // is skipped once the folder exists.
        val dir = File(root.path + "/contoso/driver" + "/" + "order_details")
        if (!dir.exists()) dir.mkdirs()
        pdfGenerator.tempFile = dir
        // With no current reservation the id is concatenated as the text "null", giving
        // Bon_Commande_Acme_null.
        pdfGenerator.fileName = "Bon_Commande_Acme_" + ReservationManager.currentReservation?.rideId

        //Set desired PDF size
        pdfGenerator.pageHeight = (orderDetails.context.resources.displayMetrics.density / 3 * 1300).toInt()
        pdfGenerator.pageWidth = (orderDetails.context.resources.displayMetrics.density / 3 * 900).toInt()

        //Call back invoked on PDF creation completion
        pdfGenerator.callback = object : PdfGenerator.PdfCallback {
            override fun onSuccess(file: File?) {
                // getUriForFile needs a provider declared with the com.ralnenia.driver.provider
                // authority covering this folder, or it throws.
                orderDetails.context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW).apply {
                    setDataAndTypeAndNormalize(
                        FileProvider.getUriForFile(
                            orderDetails.context,
                            "com.ralnenia.driver.provider",
                            file!!
                        ),
                        "application/pdf"
                    )
                    // The viewer chosen reads the file through the provider, with this grant.
                    flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                }, "Ouvrir le PDF"))
            }

            override fun onError(e: Exception?) {
            }
        }

        // Create PDF
        val context = orderDetails.context
        // Generation starts only while inProgress is false; any earlier progress dialog is dismissed
        // before the new one replaces it.
        if (!pdfGenerator.inProgress) {
            pdfGenerator.context!!.resources
            pdfGenerator.progressDialog?.dismiss()
            val progressDialog = ProgressDialog.show(context, pdfGenerator.generatingMessage, pdfGenerator.waitMessage, true)
            pdfGenerator.progressDialog = progressDialog
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
            // The work runs off the UI thread so the progress dialog keeps drawing.
            val worker = Thread(PdfRenderTask(pdfGenerator))
            pdfGenerator.worker = worker
            worker.priority = Thread.MAX_PRIORITY
            worker.start()
        }
    }
}
