// Stand-in for Google Play services location (com.google.android.gms:play-services-location): Play
// services is an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the
// members that the app calls are written; positions come from android.location.LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Checks that the device's location settings allow the requests: it succeeds when a location
 * provider is on, and otherwise fails with a resolvable error that opens the location settings.
 */
public class SettingsClient {
    /** Status code of a setting the user can change (LocationSettingsStatusCodes.RESOLUTION_REQUIRED). */
    static final int RESOLUTION_REQUIRED = 6;

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            source.setResult(new LocationSettingsResponse(gps, network));
        } else {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(context, 0, settings,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            source.setException(new ResolvableApiException(
                    new Status(RESOLUTION_REQUIRED, "Location settings are off", resolution)));
        }
        return source.getTask();
    }
}
