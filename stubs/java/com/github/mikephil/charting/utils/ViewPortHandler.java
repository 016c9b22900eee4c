// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served by the
// registry here. Only the members that the app calls are written; charts keep what they are given
// and draw it plainly.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of the chart where the data is drawn, inside the offsets.
 */
public class ViewPortHandler {
    protected final RectF contentRect = new RectF();
    protected float chartWidth = 0f;
    protected float chartHeight = 0f;

    public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
        chartWidth = width;
        chartHeight = height;
        contentRect.set(left, top, width - right, height - bottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
