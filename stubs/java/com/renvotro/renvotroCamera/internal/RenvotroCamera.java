// Stand-in for SandriosCamera (renamed RenvotroCamera here): that library is not served here. It is
// built on the first commit's RenvotroBus/RxEventBus: launchCamera listens on the bus and opens
// CameraActivity, which takes a picture with the device's camera app (or picks one when the picker
// is on) and sends the picture file back on the bus.
package com.renvotro.renvotroCamera.internal;

import android.app.Activity;
import android.content.Intent;

import com.renvotro.renvotroCamera.internal.manager.CameraOutputModel;
import com.renvotro.renvotroCamera.internal.ui.CameraActivity;
import com.renvotro.renvotroCamera.internal.utils.RenvotroBus;

import io.reactivex.functions.Consumer;

public class RenvotroCamera {

    /** Receives the picture once the capture is done; not called when it is cancelled. */
    public interface CameraCallback {
        void onComplete(CameraOutputModel model);
    }

    private final Activity activity;
    private boolean showPicker = true;
    private int mediaAction;
    private boolean cropping;

    private RenvotroCamera(Activity activity) {
        this.activity = activity;
    }

    public static RenvotroCamera with(Activity activity) {
        return new RenvotroCamera(activity);
    }

    /** With the picker on, a picture may also be chosen among the existing ones. */
    public RenvotroCamera setShowPicker(boolean showPicker) {
        this.showPicker = showPicker;
        return this;
    }

    /** Kept and passed on to the capture screen, which takes pictures only. */
    public RenvotroCamera setMediaAction(int mediaAction) {
        this.mediaAction = mediaAction;
        return this;
    }

    /** With cropping on, the picture is cut to its centre square. */
    public RenvotroCamera enableImageCropping(boolean cropping) {
        this.cropping = cropping;
        return this;
    }

    public void launchCamera(final CameraCallback callback) {
        RenvotroBus.getBus().toObserverable()
                .ofType(CameraOutputModel.class)
                .take(1)
                .subscribe(new Consumer<CameraOutputModel>() {
                    @Override
                    public void accept(CameraOutputModel model) {
                        callback.onComplete(model);
                    }
                });
        Intent intent = new Intent(activity, CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_SHOW_PICKER, showPicker)
                .putExtra(CameraActivity.EXTRA_MEDIA_ACTION, mediaAction)
                .putExtra(CameraActivity.EXTRA_CROPPING, cropping);
        activity.startActivity(intent);
    }
}
