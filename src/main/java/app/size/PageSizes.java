package app.size;

/**
 * Page sizes in points (1/72 inch), as {width, height}.
 */
public final class PageSizes {
    /** A4 upright: 595 x 842 points (210 x 297 mm). */
    public static final float[] PORTRAIT = {595.0f, 842.0f};
    /** A4 on its side: 842 x 595 points. */
    public static final float[] LANDSCAPE = {842.0f, 595.0f};

    private PageSizes() {
    }
}
