// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps): Play services is
// an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the members that
// the app calls are written; the map keeps what is drawn on it and calls the app's callbacks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(target, map.clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return position;
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(current.target, map.clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(current.target, map.clampZoom(current.zoom + amount), current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in the map, less padding
     * pixels on each side. The map must have been laid out.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                int width = map.viewWidth() - 2 * padding;
                int height = map.viewHeight() - 2 * padding;
                if (map.viewWidth() <= 0 || map.viewHeight() <= 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0.");
                }
                double spanX = GoogleMap.projectX(bounds.northeast.longitude) - GoogleMap.projectX(bounds.southwest.longitude);
                if (spanX < 0) spanX += 1.0;
                double spanY = GoogleMap.projectY(bounds.southwest.latitude) - GoogleMap.projectY(bounds.northeast.latitude);
                double tile = map.tileSizePx();
                double zoomX = spanX <= 0 ? GoogleMap.MAX_ZOOM : Math.log(Math.max(1, width) / (tile * spanX)) / Math.log(2);
                double zoomY = spanY <= 0 ? GoogleMap.MAX_ZOOM : Math.log(Math.max(1, height) / (tile * spanY)) / Math.log(2);
                float zoom = map.clampZoom((float) Math.min(zoomX, zoomY));
                return new CameraPosition(bounds.getCenter(), zoom, current.tilt, current.bearing);
            }
        });
    }
}
