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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.github.btkelly.gandalf.models.Alert;
import io.github.btkelly.gandalf.models.Bootstrap;
import io.github.btkelly.gandalf.models.OptionalUpdate;
import io.github.btkelly.gandalf.models.RequiredUpdate;

/**
 * Decides, from a bootstrap file, what the user must or may see before going on.
 */
public class GateKeeper {

    private final Context context;
    private final VersionChecker versionChecker;
    private final HistoryChecker historyChecker;

    public GateKeeper(Context context, VersionChecker versionChecker, HistoryChecker historyChecker) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.versionChecker = versionChecker;
        this.historyChecker = historyChecker;
    }

    private boolean installedIsOlderThan(String version) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return versionChecker.isOlderThan(info.versionCode, info.versionName, version);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An update is required when the app is older than the minimum version. */
    public boolean updateIsRequired(Bootstrap bootstrap) {
        RequiredUpdate update = bootstrap.getRequiredUpdate();
        return update != null && installedIsOlderThan(update.getMinimumVersion());
    }

    /** A blocking alert always shows; another one only until it has been saved. */
    public boolean showAlert(Bootstrap bootstrap) {
        Alert alert = bootstrap.getAlert();
        return alert != null && (alert.isBlocking() || !historyChecker.contains(alert));
    }

    /** An optional update is offered to older versions until it has been saved. */
    public boolean updateIsOptional(Bootstrap bootstrap) {
        OptionalUpdate update = bootstrap.getOptionalUpdate();
        return update != null && !historyChecker.contains(update) && installedIsOlderThan(update.getOptionalVersion());
    }
}
