// Stand-in for Google Play services location (com.google.android.gms:play-services-location): Play
// services is an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the
// members that the app calls are written; positions come from android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the device position from LocationManager's providers (GPS and network, as enabled).
 */
public class FusedLocationProviderClient {
    // One registration per callback, shared by every client, as the removal may come from another
    // client than the request.
    private static final Map<LocationCallback, LocationListener> registrations =
            Collections.synchronizedMap(new HashMap<LocationCallback, LocationListener>());

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers(LocationManager manager) {
        List<String> result = new ArrayList<>();
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) result.add(provider);
        }
        return result;
    }

    /** The newest last known location of all providers, or null when none has one. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            LocationManager manager = manager();
            Location best = null;
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
                }
            }
            source.setResult(best);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * Delivers each new position to callback on looper (the calling thread's looper when null),
     * at most every request.getFastestInterval() ms, once moved request.getSmallestDisplacement() m.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final LocationManager manager = manager();
        if (manager == null) {
            source.setException(new IllegalStateException("No location service"));
            return source.getTask();
        }
        removeRegistration(manager, callback);
        Looper target = looper != null ? looper : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        final long fastest = request.getFastestInterval();
        LocationListener listener = new LocationListener() {
            private long lastTime = Long.MIN_VALUE;

            @Override
            public void onLocationChanged(Location location) {
                long now = android.os.SystemClock.elapsedRealtime();
                if (lastTime != Long.MIN_VALUE && now - lastTime < fastest) return;
                lastTime = now;
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : providers(manager)) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, target);
            }
            registrations.put(callback, listener);
            source.setResult(null);
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        LocationManager manager = manager();
        if (manager != null) removeRegistration(manager, callback);
        source.setResult(null);
        return source.getTask();
    }

    private static void removeRegistration(LocationManager manager, LocationCallback callback) {
        LocationListener previous = registrations.remove(callback);
        if (previous != null) manager.removeUpdates(previous);
    }
}
