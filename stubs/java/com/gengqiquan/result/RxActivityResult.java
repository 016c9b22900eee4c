// Stand-in for RxActivityResult (com.gengqiquan.result.RxActivityResult): the library is not served
// by the registry here. Only the members that the app calls are written. The activity is started
// for a result from a headless fragment, and its result is emitted once.
package com.gengqiquan.result;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class RxActivityResult {
    private static final int REQUEST_CODE = 0x52a1;

    private RxActivityResult() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final Bundle data = new Bundle();

        Builder(Context context) {
            this.context = context;
        }

        /** Extras added to every intent this builder starts. */
        public Bundle getData() {
            return data;
        }

        public Builder putAll(Bundle extras) {
            data.putAll(extras);
            return this;
        }

        /**
         * Starts the intent for a result when subscribed to, and emits the Result once the
         * started activity finishes, then completes.
         */
        public Observable<Result> startActivityWithResult(final Intent intent) {
            return Observable.create(new ObservableOnSubscribe<Result>() {
                @Override
                public void subscribe(ObservableEmitter<Result> emitter) {
                    Activity activity = findActivity(context);
                    if (activity == null) {
                        emitter.onError(new IllegalStateException("RxActivityResult needs an Activity context"));
                        return;
                    }
                    intent.putExtras(data);
                    ResultFragment fragment = new ResultFragment();
                    fragment.intent = intent;
                    fragment.emitter = emitter;
                    FragmentManager manager = activity.getFragmentManager();
                    manager.beginTransaction().add(fragment, "RxActivityResult" + System.identityHashCode(fragment))
                            .commitAllowingStateLoss();
                    manager.executePendingTransactions();
                }
            });
        }
    }

    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) return (Activity) context;
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Starts the activity once attached, and removes itself when the result comes back. */
    public static class ResultFragment extends Fragment {
        Intent intent;
        ObservableEmitter<Result> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                // Recreated by the system without its request: nothing waits for it.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) return;
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(new Result(resultCode, data));
                emitter.onComplete();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
