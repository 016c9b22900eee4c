/*
 * Fixed integer id of the layout inflated for each file row.
 */
package app.filechooser;

public final class LayoutIds {
    public static final int file =  2131492948;
}
