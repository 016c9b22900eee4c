package app.permission;

import android.app.Activity;
import android.app.FragmentManager;

import io.reactivex.Observable;

/**
 * Requests runtime permissions through a retained headless fragment.
 */
public class RxPermissions {

    public static final Object TRIGGER = new Object();

    public RxPermissionsFragment fragment;

    public RxPermissions(Activity activity) {
        // Reusing the fragment under this tag lets every RxPermissions for one activity share its
        // pending requests.
        RxPermissionsFragment rxPermissionsFragment =
                (RxPermissionsFragment) activity.getFragmentManager().findFragmentByTag("RxPermissions");
        boolean isNewInstance = rxPermissionsFragment == null;
        if (isNewInstance) {
            rxPermissionsFragment = new RxPermissionsFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(rxPermissionsFragment, "RxPermissions")
                    .commitAllowingStateLoss();
            // Runs the add immediately so the fragment is attached before a request calls
            // getActivity() on it.
            fragmentManager.executePendingTransactions();
        }
        fragment = rxPermissionsFragment;
    }

    /**
     * Creates a Observable and requests the permissions passed as the argument.
     *
     * @param permissions the permissions required.
     * @return a Observable that emits one item: a boolean.
     */
    public Observable<Boolean> request(String... permissions) {
        // TRIGGER only starts the chain; its value is never read.
        return Observable.just(TRIGGER).compose(new PermissionTransformer(this, permissions));
    }

}
