// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps): Play services is
// an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the members that
// the app calls are written; the map keeps what is drawn on it and calls the app's callbacks.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: its markers, polylines, camera, padding and settings, drawn by its MapView. Camera
 * moves call the move-started listener, then (after the animation time) the idle listener and the
 * move's callback, on the main thread.
 */
public final class GoogleMap {
    public static final float MIN_ZOOM = 2f;
    public static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean myLocationEnabled = false;
    private boolean buildingsEnabled = true;
    private MapStyleOptions mapStyle;
    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private MapView view;
    private Runnable pendingEnd;
    private CancelableCallback pendingCallback;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) view.invalidate();
        }
    };

    GoogleMap() {
    }

    void attach(MapView view) {
        this.view = view;
        redraw.run();
    }

    List<Marker> markers() {
        return markers;
    }

    List<Polyline> polylines() {
        return polylines;
    }

    int viewWidth() {
        return view == null ? 0 : view.getWidth() - paddingLeft - paddingRight;
    }

    int viewHeight() {
        return view == null ? 0 : view.getHeight() - paddingTop - paddingBottom;
    }

    int[] padding() {
        return new int[] {paddingLeft, paddingTop, paddingRight, paddingBottom};
    }

    /** Size in pixels of the 256 dp tile at zoom 0. */
    double tileSizePx() {
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
        return 256.0 * density;
    }

    float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Web Mercator x of a longitude, from 0 to 1. */
    static double projectX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Web Mercator y of a latitude, from 0 (north) to 1 (south). */
    static double projectY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, redraw);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        redraw.run();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        startMove(update, 0, null, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 300, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 300, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        startMove(update, durationMs, callback, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** A gesture of the map view moved the camera to position. */
    void moveByGesture(CameraPosition position) {
        startMove(CameraUpdateFactory.newCameraPosition(position), 0, null, OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void startMove(CameraUpdate update, int durationMs, CancelableCallback callback, int reason) {
        final CameraPosition target = update.move.apply(this, cameraPosition);
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
            CancelableCallback cancelled = pendingCallback;
            pendingCallback = null;
            if (cancelled != null) cancelled.onCancel();
        }
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
        final CancelableCallback finish = callback;
        if (durationMs == 0) cameraPosition = target;
        pendingCallback = finish;
        // The camera jumps to the target only when this runs. Through an animation,
        // getCameraPosition keeps the old position, and onCameraMove is called once, at the end.
        // The real map moves the camera in steps and calls onCameraMove repeatedly while it moves.
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                pendingEnd = null;
                pendingCallback = null;
                cameraPosition = target;
                redraw.run();
                if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
                if (finish != null) finish.onFinish();
            }
        };
        redraw.run();
        handler.postDelayed(pendingEnd, durationMs);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        redraw.run();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is kept, and nothing is drawn for it. The real map throws
        // SecurityException when location permission is missing and shows a my-location dot when
        // enabled.
        myLocationEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /** Keeps the style; returns true as it is always taken. */
    public boolean setMapStyle(MapStyleOptions style) {
        // The style is kept, but MapView draws nothing differently for it. The real map returns
        // false when the style cannot be parsed.
        mapStyle = style;
        redraw.run();
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** A tap on marker: its listener decides; otherwise the camera centres on it. */
    void onMarkerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        // The default only centres the camera and reports REASON_DEVELOPER_ANIMATION. The real map
        // also opens the marker's info window and reports REASON_API_ANIMATION for this move.
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }
}
