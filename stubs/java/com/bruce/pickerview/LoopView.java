// Stand-in for PickView's LoopView (com.brucetoo.pickview, package com.bruce.pickerview): that
// library is not served here. A plain vertical wheel of strings with the members the app calls;
// its messages go through the first commit's loop.picker.LoopHandler.
package com.bruce.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import loop.picker.LoopHandler;

/**
 * Draws a flat list of rows with a fixed 18sp text size, black centre text, grey outer text and
 * seven rows, and reads none of its own XML attributes. The library's LoopView takes such settings
 * from attributes and draws its items on a curved wheel.
 */
public class LoopView extends View {

    /** Message that redraws the wheel. */
    public static final int MSG_INVALIDATE = 1000;
    /** Message that settles the wheel on the nearest item. */
    public static final int MSG_SCROLL_LOOP = 2000;
    /** Message that reports the settled item to loopListener. */
    public static final int MSG_SELECTED_ITEM = 3000;

    /** Told the centred item once the wheel settles; null means nobody listens. */
    public LoopScrollListener loopListener;

    private final Handler handler = new Handler(Looper.getMainLooper(), new LoopHandler(this));
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final int drawItemCount = 7;

    private List<String> dataList = new ArrayList<>();
    private boolean canLoop = true;
    /** Distance in pixels from item 0 to the item in the centre. */
    private int scrollPx;
    private int selectedItem;
    private boolean flinging;
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                flinging = false;
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollPx = clamp(scrollPx + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(0, scrollPx, 0, (int) -velocityY, 0, 0, minScroll(), maxScroll());
                flinging = true;
                invalidate();
                return true;
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        scrollPx = clamp(scrollPx);
        invalidate();
    }

    public void setDataList(List<String> list) {
        dataList = list != null ? list : new ArrayList<String>();
        if (selectedItem >= dataList.size()) {
            selectedItem = Math.max(0, dataList.size() - 1);
        }
        scrollPx = selectedItem * itemHeight;
        invalidate();
    }

    public void setInitPosition(int position) {
        if (position < 0) return;
        selectedItem = dataList.isEmpty() ? position : Math.min(position, dataList.size() - 1);
        scrollPx = selectedItem * itemHeight;
        invalidate();
    }

    public void setLoopListener(LoopScrollListener listener) {
        loopListener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Settles the wheel on the item nearest the centre; the selection is reported when it stops.
     */
    public void smoothScroll() {
        int target = Math.round(scrollPx / (float) itemHeight) * itemHeight;
        scroller.startScroll(0, scrollPx, 0, clamp(target) - scrollPx, 200);
        settling = true;
        invalidate();
    }

    /**
     * The task that tells loopListener which item is selected.
     */
    public Runnable itemSelectedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                LoopScrollListener listener = loopListener;
                if (listener != null) {
                    listener.onItemSelect(selectedItem);
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            handler.sendEmptyMessage(MSG_SCROLL_LOOP);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPx = clamp(scroller.getCurrY());
            handler.sendEmptyMessage(MSG_INVALIDATE);
        } else if (flinging) {
            flinging = false;
            handler.sendEmptyMessage(MSG_SCROLL_LOOP);
        } else if (settling) {
            settling = false;
            if (!dataList.isEmpty()) {
                selectedItem = wrap(Math.round(scrollPx / (float) itemHeight));
            }
            handler.sendEmptyMessage(MSG_SELECTED_ITEM);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? itemHeight * 4 : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(itemHeight * drawItemCount, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (dataList.isEmpty()) return;
        int first = Math.floorDiv(scrollPx, itemHeight) - drawItemCount / 2 - 1;
        int last = first + drawItemCount + 2;
        for (int index = first; index <= last; index++) {
            if (!canLoop && (index < 0 || index >= dataList.size())) continue;
            float y = centerY + index * itemHeight - scrollPx;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(dataList.get(wrap(index)), centerX, baseline, paint);
        }
    }

    private int wrap(int index) {
        int size = dataList.size();
        return size == 0 ? 0 : Math.floorMod(index, size);
    }

    private int minScroll() {
        return canLoop ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScroll() {
        return canLoop ? Integer.MAX_VALUE / 2 : Math.max(0, dataList.size() - 1) * itemHeight;
    }

    private int clamp(int value) {
        return Math.max(minScroll(), Math.min(maxScroll(), value));
    }
}
