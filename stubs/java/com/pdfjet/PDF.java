// Stand-in for PDFjet (com.pdfjet.PDF): the library is not served by the registry here. Only the
// members that the app calls (app/pdf/PdfRenderTask) are written; it writes a real PDF file.
package com.pdfjet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

/**
 * A PDF document written to an output stream: images are written as soon as they are created, the
 * pages, their contents and the document structure when flush() is called.
 */
public class PDF {
    private final OutputStream out;
    private long position = 0;
    // offsets.get(n - 1) is the byte offset of object n; -1 until it is written
    private final List<Long> offsets = new ArrayList<>();
    final List<Page> pages = new ArrayList<>();
    private final int catalogNumber;
    private final int pagesNumber;
    private int imageCount = 0;

    public PDF(OutputStream os) throws Exception {
        this.out = os;
        writeBytes("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(StandardCharsets.ISO_8859_1));
        catalogNumber = newObjectNumber();
        pagesNumber = newObjectNumber();
    }

    int newObjectNumber() {
        offsets.add(-1L);
        return offsets.size();
    }

    String nextImageName() {
        imageCount++;
        return "Im" + imageCount;
    }

    private void writeBytes(byte[] bytes) throws IOException {
        out.write(bytes);
        position += bytes.length;
    }

    private void writeText(String text) throws IOException {
        writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Writes text as it is into the file (NetworkHelpers.writeStrings). */
    public void append(String text) throws IOException {
        writeText(text);
    }

    /** Writes object number with the given dictionary, and the stream after it when not null. */
    void writeObject(int number, String dictionary, byte[] stream) throws IOException {
        offsets.set(number - 1, position);
        writeText(number + " 0 obj\n" + dictionary + "\n");
        if (stream != null) {
            writeText("stream\n");
            writeBytes(stream);
            writeText("\nendstream\n");
        }
        writeText("endobj\n");
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(64, data.length / 4));
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(chunk);
            buffer.write(chunk, 0, n);
        }
        deflater.end();
        return buffer.toByteArray();
    }

    static String number(float value) {
        if (value == (long) value) return Long.toString((long) value);
        return String.format(java.util.Locale.ROOT, "%.3f", value);
    }

    /** Writes the pages and the document structure, then the cross-reference table. */
    public void flush() throws Exception {
        StringBuilder kids = new StringBuilder();
        for (Page page : pages) {
            byte[] content = deflate(page.content.toString().getBytes(StandardCharsets.ISO_8859_1));
            int contentNumber = newObjectNumber();
            writeObject(contentNumber, "<< /Length " + content.length + " /Filter /FlateDecode >>", content);
            StringBuilder xObjects = new StringBuilder();
            for (String[] image : page.images) {
                xObjects.append('/').append(image[0]).append(' ').append(image[1]).append(" 0 R ");
            }
            int pageNumber = newObjectNumber();
            writeObject(pageNumber, "<< /Type /Page /Parent " + pagesNumber + " 0 R /MediaBox [0 0 "
                    + number(page.width) + " " + number(page.height) + "] /Resources << /XObject << "
                    + xObjects + ">> >> /Contents " + contentNumber + " 0 R >>", null);
            kids.append(pageNumber).append(" 0 R ");
        }
        writeObject(pagesNumber, "<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>", null);
        writeObject(catalogNumber, "<< /Type /Catalog /Pages " + pagesNumber + " 0 R >>", null);
        long xref = position;
        StringBuilder table = new StringBuilder();
        table.append("xref\n0 ").append(offsets.size() + 1).append('\n');
        table.append("0000000000 65535 f \n");
        for (Long offset : offsets) {
            table.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root ").append(catalogNumber)
                .append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        writeText(table.toString());
        out.flush();
    }
}
