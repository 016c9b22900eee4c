// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served by the
// registry here. Only the members that the app calls are written; charts keep what they are given
// and draw it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart with an x axis and y axes: it lays out the axes, grid and legend, then lets the subclass
 * draw its entries in the content area.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    /**
     * The y range, the y label steps and the margins come from fixed rules here, not from the
     * library's axis calculation. Only a custom minimum on the left axis is honoured, labels fall
     * on exact fifths of the range, and the margins are fixed sizes rather than measured from the
     * label widths.
     */
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean drawGridBackground = true;
    protected boolean autoScaleMinMax = false;
    protected final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridPaint = new Paint();
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // ranges of the last drawing
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
        initAxes();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAxes();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAxes();
    }

    private void initAxes() {
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setTextSize(dp(10f));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f);
        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Kept and returned, but no drawing here reads it; in the library it makes the y axis follow
     * the entries in view as the chart is scrolled or zoomed.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        this.autoScaleMinMax = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMax;
    }

    /** The x range drawn: by default that of the entries. */
    protected float[] xRange() {
        return new float[] {data.getXMin(), data.getXMax()};
    }

    protected float toPixelX(float x) {
        RectF r = viewPortHandler.getContentRect();
        float span = xMax - xMin == 0f ? 1f : xMax - xMin;
        return r.left + (x - xMin) / span * r.width();
    }

    protected float toPixelY(float y) {
        RectF r = viewPortHandler.getContentRect();
        float span = yMax - yMin == 0f ? 1f : yMax - yMin;
        return r.bottom - (y - yMin) / span * r.height();
    }

    protected String formatValue(IDataSet<? extends Entry> set, int setIndex, Entry entry) {
        IValueFormatter formatter = set.getValueFormatter();
        if (formatter != null) return formatter.getFormattedValue(entry.getY(), entry, setIndex, viewPortHandler);
        return String.format(java.util.Locale.getDefault(), "%.1f", entry.getY());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] range = xRange();
        xMin = range[0];
        xMax = range[1];
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, dataMin);
        yMax = dataMax <= yMin ? yMin + 1f : dataMax + (dataMax - yMin) * 0.1f;

        float legendHeight = legend.isEnabled() ? dp(20f) : 0f;
        float left = dp(extraLeft) + (axisLeft.isEnabled() ? dp(36f) : dp(8f));
        float right = dp(extraRight) + (axisRight.isEnabled() ? dp(36f) : dp(8f));
        float top = dp(extraTop) + dp(12f);
        float bottom = dp(extraBottom) + dp(20f) + legendHeight;
        viewPortHandler.setChartDimens(getWidth(), getHeight(), left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();

        if (drawGridBackground) canvas.drawRect(content, gridBackgroundPaint);

        // y axis: five steps from yMin to yMax
        for (int i = 0; i <= 5; i++) {
            float value = yMin + (yMax - yMin) * i / 5f;
            float py = toPixelY(value);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(content.left, py, content.right, py, gridPaint);
            axisPaint.setTextAlign(Paint.Align.RIGHT);
            if (axisLeft.isEnabled()) canvas.drawText(axisLeft.getFormattedLabel(value), content.left - dp(4f), py + dp(3f), axisPaint);
            axisPaint.setTextAlign(Paint.Align.LEFT);
            if (axisRight.isEnabled()) canvas.drawText(axisRight.getFormattedLabel(value), content.right + dp(4f), py + dp(3f), axisPaint);
        }
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, axisPaint);

        if (xAxis.isEnabled()) drawXLabels(canvas, content);

        drawEntries(canvas);

        if (legend.isEnabled()) {
            float x = content.left;
            float y = getHeight() - dp(6f);
            axisPaint.setTextAlign(Paint.Align.LEFT);
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                dataPaint.setColor(set.getColor());
                dataPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - dp(8f), x + dp(8f), y, dataPaint);
                x += dp(12f);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, axisPaint);
                x += axisPaint.measureText(label) + dp(legend.getXEntrySpace());
            }
        }
    }

    /** One label per step of the granularity (at least 1) over the x range. */
    protected void drawXLabels(Canvas canvas, RectF content) {
        float step = Math.max(1f, xAxis.getGranularity());
        float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top - dp(4f) : content.bottom + dp(14f);
        axisPaint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
            float px = xAxis.isCenterAxisLabelsEnabled() ? toPixelX(x + step / 2f) : toPixelX(x);
            if (px > content.right) break;
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
            canvas.drawText(xAxis.getFormattedLabel(x), px, y, axisPaint);
        }
    }

    /** Draws the entries of every data set in the content area. */
    protected abstract void drawEntries(Canvas canvas);
}
