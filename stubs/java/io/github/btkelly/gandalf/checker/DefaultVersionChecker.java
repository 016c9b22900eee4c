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

/**
 * A whole number is compared with the versionCode; any other text with the versionName, part by
 * part ("1.2.10" is newer than "1.2.9"). A missing version never asks for anything.
 */
public class DefaultVersionChecker implements VersionChecker {

    @Override
    public boolean isOlderThan(int installedVersionCode, String installedVersionName, String version) {
        if (version == null || version.trim().isEmpty()) return false;
        String trimmed = version.trim();
        if (trimmed.matches("\\d+")) {
            return installedVersionCode < Long.parseLong(trimmed);
        }
        String[] installed = (installedVersionName == null ? "0" : installedVersionName).split("\\.");
        String[] wanted = trimmed.split("\\.");
        for (int i = 0; i < Math.max(installed.length, wanted.length); i++) {
            long a = i < installed.length ? leadingNumber(installed[i]) : 0;
            long b = i < wanted.length ? leadingNumber(wanted[i]) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    private static long leadingNumber(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) break;
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Long.parseLong(digits.toString());
    }
}
