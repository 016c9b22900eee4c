/*
 * Fixed integer string resource ids; empty_directory supplies the file list's empty-state text.
 */
package app.filechooser;

public final class StringIds {
    public static final int internal_storage = 2131820802;
    public static final int choose_file = 2131820601;
    public static final int error_selecting_file = 2131820647;
    public static final int empty_directory = 2131820644;
    public static final int storage_removed = 2131821056;
}
