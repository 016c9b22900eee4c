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
package io.github.btkelly.gandalf.checker;

import android.content.Context;
import android.content.SharedPreferences;

import io.github.btkelly.gandalf.models.Alert;
import io.github.btkelly.gandalf.models.OptionalUpdate;

/**
 * Keeps the last alert message and the last optional version seen in shared preferences.
 */
public class DefaultHistoryChecker implements HistoryChecker {

    private static final String PREFERENCES = "gandalf_history";
    private static final String SAVED_ALERT = "alert_message";
    private static final String SAVED_OPTIONAL_UPDATE = "optional_update_version";

    private final Context context;

    public DefaultHistoryChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void save(Alert alert) {
        if (alert != null) preferences().edit().putString(SAVED_ALERT, alert.getMessage()).apply();
    }

    @Override
    public void save(OptionalUpdate optionalUpdate) {
        if (optionalUpdate != null) preferences().edit().putString(SAVED_OPTIONAL_UPDATE, optionalUpdate.getOptionalVersion()).apply();
    }

    @Override
    public boolean contains(Alert alert) {
        return alert != null && alert.getMessage() != null && alert.getMessage().equals(preferences().getString(SAVED_ALERT, null));
    }

    @Override
    public boolean contains(OptionalUpdate optionalUpdate) {
        return optionalUpdate != null && optionalUpdate.getOptionalVersion() != null
                && optionalUpdate.getOptionalVersion().equals(preferences().getString(SAVED_OPTIONAL_UPDATE, null));
    }
}
