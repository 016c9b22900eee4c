package app.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * <p>Implementation of Function.</p>
 */
public class PermissionMapper implements Function {

    public final RxPermissions rxPermissions;
    public final String[] permissions;

    public PermissionMapper(RxPermissions rxPermissions, String[] permissions) {
        this.rxPermissions = rxPermissions;
        this.permissions = permissions;
    }

    /**
     * Builds one source per name and returns them concatenated, so results come out in the order
     * of permissions.
     */
    @Override public Object apply(Object trigger) throws Exception {
        final List<Observable<Permission>> list =
                new ArrayList<Observable<Permission>>(permissions.length);
        final List<String> unrequestedPermissions = new ArrayList<String>();

        // In case of multiple permissions, we create a observable for each of them.
        // At the end, the observables are combined to have a unique response.
        for (String permission : permissions) {
            // Below M permissions are granted at install; the short-circuit also keeps
            // checkSelfPermission from running there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || rxPermissions.fragment.getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                // Already granted, or not Android M
                // Return a granted Permission object.
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }

            // A policy-revoked permission cannot be granted by the user, so it is reported denied
            // without a rationale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && rxPermissions.fragment.getActivity().getPackageManager()
                    .isPermissionRevokedByPolicy(permission, rxPermissions.fragment.getActivity().getPackageName())) {
                // Revoked by a policy, return a denied Permission object.
                list.add(Observable.just(new Permission(permission, false, false)));
                continue;
            }

            // A name already awaiting a result shares the existing subject instead of being
            // requested again.
            PublishSubject<Permission> subject = rxPermissions.fragment.pendingRequests.get(permission);
            // Create a new subject if not exists
            if (subject == null) {
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                // This entry is removed by RxPermissionsFragment when its result is delivered.
                rxPermissions.fragment.pendingRequests.put(permission, subject);
            }

            list.add(subject);
        }

        if (!unrequestedPermissions.isEmpty()) {
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
            TextUtils.join(", ", unrequestedPermissionsArray);
            // Code 42 must match the one RxPermissionsFragment checks; only names without a
            // pending entry are asked for.
            rxPermissions.fragment.requestPermissions(unrequestedPermissionsArray, 42);
        }

        // concat waits for each source to complete; pending subjects complete only after their
        // result arrives.
        return Observable.concat(Observable.fromIterable(list));
    }
}
