package util.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import app.ids.ImageRequestManager;

/**
 * Entry point of the typed Glide API (what Glide's annotation processor generates for the app's
 * module): the request managers are ImageRequestManagers, made by the factory that
 * com.bumptech.glide.GeneratedAppGlideModuleImpl gives Glide.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) Glide.with(view);
    }
}
