// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): the library is not
// served by the package registry here. Only the members the app calls: getInstance(),
// recordException(Throwable) and log(String). Reports are kept in memory and written to the log
// instead of being sent to Google's servers.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics instance;

    private final List<Throwable> exceptions = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /** Records a non-fatal exception. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException called with null");
            return;
        }
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
        Log.w(TAG, "non-fatal: " + throwable, throwable);
    }

    /** Adds a line to the log that goes with the next report. */
    public void log(String message) {
        synchronized (messages) {
            messages.add(message);
        }
        Log.i(TAG, String.valueOf(message));
    }

    /** The non-fatal exceptions recorded so far, oldest first. */
    public List<Throwable> getRecordedExceptions() {
        synchronized (exceptions) {
            return Collections.unmodifiableList(new ArrayList<>(exceptions));
        }
    }

    /** The log lines so far, oldest first. */
    public List<String> getLogMessages() {
        synchronized (messages) {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }
}
