// Stand-in for Circle-Progress-View (com.github.jakob-grabner, package at.grabner.circleprogress):
// that library is not served here. A plain ring split into blocks, filled up to the value, with
// the value written in the middle; only the members the app calls.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleProgressView extends View {

    private float maxValue = 100f;
    private float value;
    private float currentValue;
    private int blockCount = 1;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only goes to View. None of the library's own layout attributes (value, maximum,
     * colours, block count) are read, and the stroke, colours and text size are fixed here. The
     * library's view takes these settings from its cpv_ attributes.
     */
    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(stroke);
        emptyPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(stroke);
        fillPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getBlockCount() {
        return blockCount;
    }

    /** Splits the ring into this many blocks; 1 or less draws one continuous ring. */
    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /** Shows the value at once (no animation), so the current value is the value. */
    public void setValue(float value) {
        this.value = value;
        this.currentValue = value;
        invalidate();
    }

    /** The value shown now. */
    public float getCurrentValue() {
        return currentValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = emptyPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2f + inset, (getHeight() - size) / 2f + inset,
                (getWidth() + size) / 2f - inset, (getHeight() + size) / 2f - inset);
        float fraction = maxValue > 0 ? Math.max(0f, Math.min(1f, currentValue / maxValue)) : 0f;
        int blocks = Math.max(1, blockCount);
        float blockSweep = 360f / blocks;
        float gap = blocks > 1 ? Math.min(4f, blockSweep / 4f) : 0f;
        for (int i = 0; i < blocks; i++) {
            float start = -90f + i * blockSweep + gap / 2f;
            float sweep = blockSweep - gap;
            canvas.drawArc(bounds, start, sweep, false, emptyPaint);
            float filled = Math.min(sweep, Math.max(0f, fraction * 360f - i * blockSweep));
            if (filled > 0f) {
                canvas.drawArc(bounds, start, filled, false, fillPaint);
            }
        }
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(Math.round(currentValue)), getWidth() / 2f, baseline, textPaint);
    }
}
