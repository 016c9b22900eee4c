/*
 * Headless fragment that owns the map of in-flight permission requests. It issues the system
 * request for the mapper and routes each returned result to the subject waiting for that name. It
 * is retained across activity recreation, so subjects created before a rotation still receive
 * their answer.
 */
package app.permission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

/**
 * This retained {@code Fragment} performs the permission requests and
 * delivers each result to the subject waiting for it.
 */
public class RxPermissionsFragment extends Fragment {

    /**
     * Keyed by permission name, with one subject per name. The mapper adds an entry for each
     * permission it asks for and the result callback removes it, so a present key means a request
     * is still in flight.
     */
    public Map<String, PublishSubject<Permission>> pendingRequests = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingRequests alive when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 42 is the request code used by PermissionMapper
        if (requestCode != 42) return;

        // Index-aligned with permissions and grantResults.
        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] =
                    shouldShowRequestPermissionRationale(permissions[i]);
        }

        // Deliver each result to its pending subject.
        for (int i = 0, size = permissions.length; i < size; i++) {
            PublishSubject<Permission> response = pendingRequests.get(permissions[i]);
            // A missing subject stops delivery for this entry and every later one, because of the
            // break, so those later entries stay pending.
            if (response == null) {
                Log.e("RxPermissions", "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                break;
            }
            // Removing the entry before onNext means a request made from inside a subscriber
            // creates a fresh subject.
            pendingRequests.remove(permissions[i]);
            boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            response.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            // Completion lets the mapper's concat move on to the next permission's observable.
            response.onComplete();
        }
    }
}
