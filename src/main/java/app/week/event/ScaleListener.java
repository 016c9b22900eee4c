package app.week.event;

import android.view.ScaleGestureDetector;

import com.alamkanak.weekview.WeekView;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    public final WeekView weekView;

    public ScaleListener(WeekView weekView) {
        this.weekView = weekView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The new T comes from S times the current factor, not from the previous T. For example, S
        // = 100 and a factor of 1.25 give 125.
        weekView.T = Math.round(weekView.S * detector.getScaleFactor());
        weekView.invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // M is true only between onScaleBegin and onScaleEnd.
        weekView.M = true;
        weekView.d();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        weekView.M = false;
    }

}
