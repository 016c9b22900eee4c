// Stand-in for PDFjet (com.pdfjet.ImageType): the library is not served by the registry here.
package com.pdfjet;

/**
 * Kinds of image data that Image reads; only PNG is read by this stand-in.
 */
public class ImageType {
    public static final int JPG = 0;
    public static final int PNG = 1;
}
