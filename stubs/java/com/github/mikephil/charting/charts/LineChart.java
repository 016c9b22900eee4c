// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served by the
// registry here. Only the members that the app calls are written; charts keep what they are given
// and draw it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Joins the entries of each data set with a line, a dot and the value's text at each point. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            dataPaint.setColor(set.getColor());
            dataPaint.setStrokeWidth(dp(2f));
            valuePaint.setTextSize(dp(set.getValueTextSize()));
            float lastX = 0f, lastY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                float py = toPixelY(e.getY());
                if (i > 0) {
                    dataPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(lastX, lastY, px, py, dataPaint);
                }
                dataPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(px, py, dp(3f), dataPaint);
                canvas.drawText(formatValue(set, s, e), px, py - dp(5f), valuePaint);
                lastX = px;
                lastY = py;
            }
        }
    }
}
