/*
 * Holds the outcome of one runtime permission request: the permission name, whether it was
 * granted, and whether the platform advises showing a rationale. Instances are immutable and
 * compare by all three values, so equal results also hash alike.
 */
package app.permission;

import app.net.util.NetworkHelpers;

/**
 * Container for the result of a permission request.
 */
public class Permission {
    public final String   name;
    public final boolean granted;
    /**
     * True only when the fragment's result callback reads it from the platform; the mapper's
     * shortcut paths always pass false.
     */
    public final boolean shouldShowRequestPermissionRationale;

    

    /**
     * Create a Permission object holding the result of a request.
     *
     * @param name the name of the permission.
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a Permission.
        if (o == null || Permission.class != o.getClass()) return false;
        Permission permission = (Permission) o;
        if (granted != permission.granted) return false;
        if (shouldShowRequestPermissionRationale != permission.shouldShowRequestPermissionRationale)
            return false;
        // name must be non-null here and in hashCode, since both call methods on it.
        return name.equals(permission.name);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31, e.g. granted true and rationale false give
        // (h*31+1)*31+0, where h is the name's hash.
        return (name.hashCode() * 31 + (granted ? 1 : 0)) * 31 + (shouldShowRequestPermissionRationale ? 1 : 0);
    }

    @Override public String toString() {
        StringBuilder sb = NetworkHelpers.newBuilderFrom("Permission{name='");
        NetworkHelpers.appendChars(sb, name, '\'', ", granted=");
        return sb.append(granted)
                .append(", shouldShowRequestPermissionRationale=")
                .append(shouldShowRequestPermissionRationale)
                .append('}')
                .toString();
    }
}
