// Stand-in for Google Play services location (com.google.android.gms:play-services-location): Play
// services is an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the
// members that the app calls are written; positions come from android.location.LocationManager.
package com.google.android.gms.location;

/**
 * How often and how precisely location updates are wanted.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private float smallestDisplacement = 0f;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        if (fastestInterval > millis) fastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters;
        return this;
    }
}
