package app.pdf;

import android.util.Log;

import app.net.util.NetworkHelpers;
import app.pdf.page.Page;

import c.n.j_2;
import c.n.m_2;
import c.n.o_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Writes the PDF from owner.pageStreams, reports the outcome on owner.handler, and then resets
 * owner for the next run.
 */
public class PdfRenderTask implements Runnable {

    public final PdfGenerator owner;

    public PdfRenderTask(PdfGenerator owner) {


        this.owner=owner;

    }

    @Override
    public void run() {
        this.owner.landscape = true;
        if (!owner.generating) {
            for (Page renderView : this.owner.renderers) {
                Log.i("PDF_MY_XML", "render page");
                owner.renderView(renderView);
            }
        }
        // The default name is "pdf_" plus the current time in milliseconds. ".pdf" is always
        // appended, so a supplied name must not include it.
        owner.fileName = owner.fileName == null ? NetworkHelpers.newBuilder("pdf_").append(System.currentTimeMillis()).toString() : owner.fileName;
        owner.fileName = NetworkHelpers.concatStrings(owner.fileName, ".pdf");
        // Without tempFile, the file goes in the app's external files directory.
        File directory = owner.tempFile == null ? owner.context.getExternalFilesDir(null) : owner.tempFile;
        owner.pdfFile = new File(directory, owner.fileName);
        owner.error = null;
        try {
            FileOutputStream outputStream = new FileOutputStream(owner.pdfFile);
            m_2 pdf = new m_2(outputStream);
            for (InputStream next : owner.pageStreams) {
                o_2 page = new o_2(pdf, owner.orientation._a4);
                j_2 imageSegment = new j_2(pdf, next, 1);
                Log.i("PDF_MY_XML", "add page");
                next.close();
                // Scales d and e by the same factor so d equals page.f and their ratio is kept.
                // Example: f 600, d 1200, e 1600 give factor 0.5, d 600, e 800.
                float width = page.f / imageSegment.d;
                imageSegment.d *= width;
                imageSegment.e = width * imageSegment.e;
                imageSegment.b(page);
            }
            pdf.i();
            outputStream.close();
        } catch (Exception e) {
            owner.error = e;
        }
        Log.i("PDF_MY_XML", "pdf 1");
        owner.renderers.clear();
        owner.pageStreams.clear();
        Log.i("PDF_MY_XML", "pdf 2");
        // The callback gets error or pdfFile before the owner state is reset below; error takes
        // precedence.
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                if (owner.callback != null) {
                    if (owner.error != null) {
                        owner.callback.onError(owner.error);
                    } else {
                        owner.callback.onSuccess(owner.pdfFile);
                    }
                }
                Log.i("PDF_MY_XML", "pdf 3");
                owner.renderers.clear();
                owner.pageStreams.clear();
                owner.error = null;
                owner.landscape = false;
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
