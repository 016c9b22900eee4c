// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served by the
// registry here. Only the members that the app calls are written; charts keep what they are given
// and draw it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar from zero to its value, with the value's text above it. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars = false;
    private boolean grouped = false;
    private float groupFromX, groupSpace, barSpace;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Keeps half a bar of room at both ends of the x range, so no bar is cut. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    /** Groups the bars of all data sets (see BarData.groupBars); call it after setData. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) throw new RuntimeException("You need to set data for the chart before grouping bars.");
        data.groupBars(fromX, groupSpace, barSpace);
        this.grouped = true;
        this.groupFromX = fromX;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
        invalidate();
    }

    @Override
    public void setData(BarData data) {
        this.grouped = false;
        super.setData(data);
    }

    @Override
    protected float[] xRange() {
        if (grouped) {
            return new float[] {groupFromX, groupFromX + data.getMaxEntryCount() * data.getGroupWidth(groupSpace, barSpace)};
        }
        float half = fitBars ? data.getBarWidth() / 2f : 0f;
        return new float[] {data.getXMin() - half, data.getXMax() + half};
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            dataPaint.setColor(set.getColor());
            dataPaint.setStyle(Paint.Style.FILL);
            valuePaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = toPixelX(e.getX() - half);
                float r = toPixelX(e.getX() + half);
                float top = toPixelY(Math.max(0f, e.getY()));
                float bottom = toPixelY(Math.min(0f, e.getY()));
                canvas.drawRect(l, top, r, bottom, dataPaint);
                canvas.drawText(formatValue(set, s, e), (l + r) / 2f, top - dp(2f), valuePaint);
            }
        }
    }
}
