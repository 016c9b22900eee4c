/*
 * Fixed integer resource ids; ic_folder and ic_file are the icons on file list rows.
 */
package app.filechooser;

public final class DrawableIds {
    public static final int ic_chooser = 2131231137;
    public static final int ic_provider = 2131231203;
    public static final int ic_file =  2131231156;
    public static final int ic_folder = 2131231160;
}
