// Stand-in for Google Play services location (com.google.android.gms:play-services-location): Play
// services is an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the
// members that the app calls are written; positions come from android.location.LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point of the location clients.
 */
public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
