/*
 * Stand-in for Gandalf (io.github.btkelly.gandalf, artifact com.btkelly:gandalf 1.3.x), the remote
 * update checker, which the package registry here does not serve. Only the members the app calls
 * are written. It fetches the bootstrap JSON from the URL the app installs it with:
 *   {"android": {"alert": {"message": "...", "blocking": false},
 *                "requiredUpdate": {"minimumVersion": "29", "message": "..."},
 *                "optionalUpdate": {"optionalVersion": "30", "message": "..."}}}
 * (every block optional; a version that is a whole number is compared with the app's versionCode,
 * any other with its versionName, part by part) and tells the app whether to require an update,
 * show an alert, offer an update, or let the user pass.
 */
package io.github.btkelly.gandalf.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
