// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps): Play services is
// an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the members that
// the app calls are written; the map keeps what is drawn on it and calls the app's callbacks.
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like and where it stands.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean flat = false;
    private boolean visible = true;
    private float rotation = 0f;
    private String title;

    public MarkerOptions position(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isFlat() {
        return flat;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getRotation() {
        return rotation;
    }

    public String getTitle() {
        return title;
    }
}
