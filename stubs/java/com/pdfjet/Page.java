// Stand-in for PDFjet (com.pdfjet.Page): the library is not served by the registry here. Only the
// members that the app calls are written.
package com.pdfjet;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a PDF, sized in points (width, height); its origin is the top-left corner.
 */
public class Page {
    final float width;
    final float height;
    final StringBuilder content = new StringBuilder();
    // {resource name, object number} of each image drawn on the page
    final List<String[]> images = new ArrayList<>();

    public Page(PDF pdf, float[] pageSize) throws Exception {
        this.width = pageSize[0];
        this.height = pageSize[1];
        pdf.pages.add(this);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    void drawImage(String name, int objectNumber, float x, float y, float w, float h) {
        images.add(new String[] {name, Integer.toString(objectNumber)});
        // PDF space starts at the bottom-left corner, so y is counted down from the page top.
        content.append("q ").append(PDF.number(w)).append(" 0 0 ").append(PDF.number(h)).append(' ')
                .append(PDF.number(x)).append(' ').append(PDF.number(height - y - h))
                .append(" cm /").append(name).append(" Do Q\n");
    }
}
