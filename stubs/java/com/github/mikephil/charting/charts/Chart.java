// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served by the
// registry here. Only the members that the app calls are written; charts keep what they are given
// and draw it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view that keeps its data and draws it: the text given by setNoDataText while there is none.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    /**
     * Extends a plain View, whereas the library's Chart is a ViewGroup, and has no touch handling
     * or animation.
     */
    public static final int PAINT_GRID_BACKGROUND = 4;
    public static final int PAINT_INFO = 7;
    public static final int PAINT_DESCRIPTION = 11;

    protected T data;
    protected String noDataText = "No chart data available.";
    protected final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridBackgroundPaint = new Paint();
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected float extraLeft, extraTop, extraRight, extraBottom;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12f));
        descriptionPaint.setColor(Color.DKGRAY);
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        descriptionPaint.setTextSize(dp(8f));
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public Paint getPaint(int which) {
        switch (which) {
            case PAINT_INFO: return infoPaint;
            case PAINT_DESCRIPTION: return descriptionPaint;
            case PAINT_GRID_BACKGROUND: return gridBackgroundPaint;
            default: return null;
        }
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Extra space around the chart, in dp: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    protected boolean hasEntries() {
        if (data == null) return false;
        for (IDataSet<? extends Entry> set : data.getDataSets()) if (set.getEntryCount() > 0) return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shows the no-data text also when data is set but every data set is empty. The library
        // shows it only while the data is null and otherwise draws an empty chart.
        if (!hasEntries()) {
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        drawChart(canvas);
        if (description != null && description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            canvas.drawText(description.getText(), getWidth() - dp(4f), getHeight() - dp(4f), descriptionPaint);
        }
    }

    /** Draws the data; called only when there is some. */
    protected abstract void drawChart(Canvas canvas);
}
