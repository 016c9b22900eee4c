/*
 * Stand-in for nekocode's Badge (cn.nekocode.badge, JitPack artifact com.github.nekocode:Badge),
 * which the package registry here does not serve. Only the members the app calls are written:
 * a number badge, a rounded shape of one colour with the number in white, that the app puts into
 * a TextView as a spannable.
 */
package cn.nekocode.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Each badge is drawn as a rounded shape with its number, sized from the text once in the
 * constructor. The type passed to the Builder is stored but never read, unlike the library, whose
 * BadgeDrawable lays itself out by its type.
 */
public class BadgeDrawable extends Drawable {

    public static final int TYPE_NUMBER = 1;

    private final int type;
    private final int number;
    private final int badgeColor;
    private final int textColor;
    private final float textSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BadgeDrawable(Builder builder) {
        this.type = builder.type;
        this.number = builder.number;
        this.badgeColor = builder.badgeColor;
        this.textColor = builder.textColor;
        this.textSize = builder.textSize;
        paint.setTextSize(textSize);
        Rect textBounds = new Rect();
        String text = getText();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int height = (int) (textSize * 1.4f);
        int width = Math.max(height, textBounds.width() + height / 2);
        setBounds(0, 0, width, height);
    }

    private String getText() {
        return String.valueOf(number);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rect = new RectF(bounds);
        float radius = rect.height() / 2f;
        paint.setColor(badgeColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(getText(), rect.centerX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    /**
     * The badge as text: its number, drawn as this badge wherever the text is shown.
     */
    public SpannableString toSpannable() {
        SpannableString spannable = new SpannableString(getText());
        spannable.setSpan(new ImageSpan(this), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static class Builder {
        private int type = TYPE_NUMBER;
        private int number;
        private int badgeColor = 0xffcc3333;
        private int textColor = 0xffffffff;
        private float textSize = 36f;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public Builder badgeColor(int badgeColor) {
            this.badgeColor = badgeColor;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
