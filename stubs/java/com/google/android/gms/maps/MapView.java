// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps): Play services is
// an app on a real device and is not here (BUILD.md "Hosts that aren't here"). Only the members that
// the app calls are written; the map keeps what is drawn on it and calls the app's callbacks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

/**
 * Draws a GoogleMap plainly (Web Mercator, no tiles): its polylines and markers around the camera
 * target. A tap on a marker goes to the map's marker listener; a drag pans the camera when scroll
 * gestures are on.
 */
public class MapView extends View {
    private GoogleMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(229, 227, 223));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        markerPaint.setColor(Color.rgb(219, 68, 55));
        setClickable(true);
    }

    void setMap(GoogleMap map) {
        this.map = map;
        map.attach(this);
    }

    private double worldSize() {
        return map.tileSizePx() * Math.pow(2, map.getCameraPosition().zoom);
    }

    /** Screen position of a point, {x, y}. */
    float[] toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize();
        int[] pad = map.padding();
        float centerX = pad[0] + (getWidth() - pad[0] - pad[2]) / 2f;
        float centerY = pad[1] + (getHeight() - pad[1] - pad[3]) / 2f;
        double dx = GoogleMap.projectX(point.longitude) - GoogleMap.projectX(camera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = GoogleMap.projectY(point.latitude) - GoogleMap.projectY(camera.target.latitude);
        // Tilt and bearing are ignored, so the map is always drawn flat and north-up. The real map
        // rotates and tilts with the camera.
        return new float[] {(float) (centerX + dx * world), (float) (centerY + dy * world)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) return;
        for (Polyline line : map.polylines()) {
            if (!line.isVisible() || line.getPoints().isEmpty()) continue;
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            Path path = new Path();
            boolean first = true;
            for (LatLng point : line.getPoints()) {
                float[] p = toScreen(point);
                if (first) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
                first = false;
            }
            canvas.drawPath(path, linePaint);
        }
        float radius = 8f * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers()) {
            if (!marker.isVisible()) continue;
            float[] p = toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getResources()) : null;
            if (icon != null) {
                canvas.save();
                // Every icon is anchored at its bottom centre, and any custom anchor is ignored,
                // which the real map would honour.
                canvas.rotate(marker.getRotation(), p[0], p[1]);
                // anchored at the middle of its bottom edge, as markers are by default
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
                canvas.restore();
            } else {
                // A marker without an icon is drawn as a plain circle centred on its position,
                // where the real map draws its default pin anchored at the bottom.
                canvas.drawCircle(p[0], p[1], radius, markerPaint);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        float slop = 24f * getResources().getDisplayMetrics().density;
        for (int i = map.markers().size() - 1; i >= 0; i--) {
            Marker marker = map.markers().get(i);
            if (!marker.isVisible()) continue;
            float[] p = toScreen(marker.getPosition());
            if (Math.abs(p[0] - x) <= slop && Math.abs(p[1] - y) <= slop) return marker;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) return super.onTouchEvent(event);
        float touchSlop = 8f * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) < touchSlop) return true;
                dragging = true;
                // Only a one-finger drag is handled. There is no pinch zoom, double-tap zoom, tilt
                // or rotation, even when those gestures are enabled in UiSettings, unlike the real
                // map.
                if (map.getUiSettings().isScrollGesturesEnabled()) {
                    CameraPosition camera = map.getCameraPosition();
                    double world = worldSize();
                    double x = GoogleMap.projectX(camera.target.longitude) - dx / world;
                    double y = GoogleMap.projectY(camera.target.latitude) - dy / world;
                    double lng = x * 360.0 - 180.0;
                    double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
                    map.moveByGesture(new CameraPosition(new LatLng(lat, lng), camera.zoom, camera.tilt, camera.bearing));
                }
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) map.onMarkerTapped(marker);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
