/*
 * Turns each trigger emission into one Boolean that says whether every listed permission is
 * granted. Each trigger goes through PermissionMapper, which emits one Permission per requested
 * name in order. buffer then regroups those into lists of exactly that many, and the final step
 * reduces each list to true or false.
 */
package app.permission;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * <p>ObservableTransformer implementation. </p>
 */
public class PermissionTransformer implements ObservableTransformer {

    public final RxPermissions rxPermissions;
    public final String[] permissions;

    public PermissionTransformer(RxPermissions rxPermissions, String[] permissions) {
        this.rxPermissions = rxPermissions;
        this.permissions = permissions;
    }

    @Override public ObservableSource apply(Observable trigger) {
        // Rejects null or empty input at composition time, before any subscription or system
        // request.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        // Re-emit the trigger only when every permission already has a pending request.
        boolean allPending = true;
        for (String permission : permissions) {
            if (!rxPermissions.fragment.pendingRequests.containsKey(permission)) {
                allPending = false;
                break;
            }
        }
        // When every permission already has a pending request, the extra TRIGGER makes the mapper
        // subscribe to the existing subjects, so their results still reach this stream. Otherwise,
        // only the caller's trigger flows.
        Observable pendingTrigger = allPending ? Observable.just(RxPermissions.TRIGGER) : Observable.empty();
        // buffer(permissions.length) rebuilds per-trigger groups from the flat stream: three
        // permissions yield lists of three results.
        return Observable.merge(trigger, pendingTrigger)
                .flatMap(new PermissionMapper(rxPermissions, permissions))
                .buffer(permissions.length)
                .flatMap(new Function<List<Permission>, Observable<Boolean>>() {
                    @Override public Observable<Boolean> apply(List<Permission> permissions) throws Exception {
                        // An empty list produces no emission rather than a false result.
                        if (permissions.isEmpty()) {
                            return Observable.empty();
                        }
                        // Return true if all permissions are granted.
                        for (Permission p : permissions) {
                            // One denial is enough to emit false, and the remaining entries are
                            // not checked.
                            if (!p.granted) {
                                return Observable.just(false);
                            }
                        }
                        return Observable.just(true);
                    }
                });
    }
}
