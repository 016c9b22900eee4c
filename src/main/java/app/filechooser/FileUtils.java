package app.filechooser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * File helpers of the file chooser.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The "_data" column (the file path) of the first row that uri's provider returns for the
     * selection, or null when there is none or the query fails.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (context == null || uri == null) {
            return null;
        }
        final String column = "_data";
        final String[] projection = {column};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
        return null;
    }
}
