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

import android.util.Log;

/**
 * The library's own logging, off at NONE.
 */
public final class LoggerUtil {

    public static final int NONE = 0;
    public static final int DEBUG = 1;

    private static int logLevel = DEBUG;

    private LoggerUtil() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String message) {
        if (logLevel != NONE) Log.d("Gandalf", message);
    }
}
