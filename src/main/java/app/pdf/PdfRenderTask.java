/*
 * Runs a PdfGenerator's output step: it renders any pages not yet rendered and writes one PDF page
 * for each queued PNG stream. It then posts the outcome back through the owner's handler. All
 * state lives in the owner's fields: inProgress, fileName, pdfFile, error, renderers and
 * pageStreams are set here and reset in the posted runnable. The callback gets onError if writing
 * threw and onSuccess with the file otherwise.
 */
package app.pdf;

import android.util.Log;

import app.net.util.NetworkHelpers;
import app.pdf.page.Page;

import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.PDF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PdfRenderTask implements Runnable {

    /**
     * The generator whose fields are both the input and the output of this task.
     */
    public final PdfGenerator owner;

    public PdfRenderTask(PdfGenerator owner) {


        this.owner=owner;

    }

    @Override
    public void run() {
        // Set first and cleared only inside the posted runnable, so it covers the whole handler
        // round trip.
        this.owner.inProgress = true;
        // Pages are rendered here only if the owner has not already rendered them.
        if (!owner.pagesRendered) {
            for (Page renderView : this.owner.renderers) {
                Log.i("PDF_MY_XML", "render page");
                owner.renderView(renderView);
            }
        }
        // If no name is set, one is built from "pdf_" followed by the current time in
        // milliseconds.
        owner.fileName = owner.fileName == null ? NetworkHelpers.newBuilderFrom("pdf_").append(System.currentTimeMillis()).toString() : owner.fileName;
        // ".pdf" is appended in every case; for example, "report" becomes "report.pdf".
        owner.fileName = NetworkHelpers.concatStrings(owner.fileName, ".pdf");
        // tempFile, when set, is used as the output directory; otherwise the app's external files
        // directory is used.
        File directory = owner.tempFile == null ? owner.context.getExternalFilesDir(null) : owner.tempFile;
        owner.pdfFile = new File(directory, owner.fileName);
        // Cleared so that a failure from an earlier run is not reported for this one.
        owner.error = null;
        try {
            FileOutputStream outputStream = new FileOutputStream(owner.pdfFile);
            PDF pdf = new PDF(outputStream);
            for (InputStream next : owner.pageStreams) {
                com.pdfjet.Page page = new com.pdfjet.Page(pdf, owner.orientation.pageSize);
                // Each queued stream is read as a PNG image and closed right after.
                Image imageSegment = new Image(pdf, next, ImageType.PNG);
                Log.i("PDF_MY_XML", "add page");
                next.close();
                // Scales the image width and height by the same factor so its width equals the
                // page width and their ratio is kept.
                // Example: page 600, image 1200 x 1600 give factor 0.5, image 600 x 800.
                float width = page.getWidth() / imageSegment.getWidth();
                imageSegment.scaleBy(width);
                imageSegment.drawOn(page);
            }
            // flush writes the document out before the stream is closed.
            pdf.flush();
            outputStream.close();
        } catch (Exception e) {
            // Any exception ends the page loop and is kept for the callback instead of
            // propagating.
            owner.error = e;
        }
        Log.i("PDF_MY_XML", "pdf 1");
        // The queues are emptied whether or not writing succeeded.
        owner.renderers.clear();
        owner.pageStreams.clear();
        Log.i("PDF_MY_XML", "pdf 2");
        // The dialog and the callback are touched only inside this posted runnable, so they run on
        // the handler's thread.
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                // With no callback set the result is dropped, but the reset below still runs.
                if (owner.callback != null) {
                    if (owner.error != null) {
                        owner.callback.onError(owner.error);
                    } else {
                        owner.callback.onSuccess(owner.pdfFile);
                    }
                }
                Log.i("PDF_MY_XML", "pdf 3");
                // All per-run state is reset so a new document can start; fileName goes back to
                // null, so the next run generates a fresh name unless one is set first.
                owner.renderers.clear();
                owner.pageStreams.clear();
                owner.error = null;
                owner.inProgress = false;
                owner.fileName = null;
                owner.pdfFile = null;
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    owner.progressDialog = null;
                }
            }
        });
    }

}
