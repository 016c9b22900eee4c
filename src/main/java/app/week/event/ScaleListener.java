package app.week.event;

import android.view.ScaleGestureDetector;

import com.alamkanak.weekview.WeekView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    public final WeekView weekView;

    public ScaleListener(WeekView weekView) {
        this.weekView = weekView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The new hour height comes from the current one times the current factor, not from the
        // previous new height. For example, 100 and a factor of 1.25 give 125.
        weekView.setHourHeight(Math.round(weekView.getHourHeight() * detector.getScaleFactor()));
        weekView.invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // The zooming flag is true only between onScaleBegin and onScaleEnd.
        setZooming(true);
        goToNearestOrigin();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        setZooming(false);
    }

    /**
     * WeekView keeps its zooming flag private, so it is set through reflection.
     */
    private void setZooming(boolean zooming) {
        try {
            Field field = WeekView.class.getDeclaredField("mIsZooming");
            field.setAccessible(true);
            field.setBoolean(weekView, zooming);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Snaps the view to the nearest day, through WeekView's private method.
     */
    private void goToNearestOrigin() {
        try {
            Method method = WeekView.class.getDeclaredMethod("goToNearestOrigin");
            method.setAccessible(true);
            method.invoke(weekView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
