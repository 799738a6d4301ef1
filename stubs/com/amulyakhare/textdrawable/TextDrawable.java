// Stand-in for the TextDrawable library (com.amulyakhare:textdrawable), which is not served on Maven
// Central: a small own replacement with only the members the app calls - a round-rect shape with a
// letter drawn in its middle. It has no size of its own (intrinsic size -1), as a placeholder needs, and
// fills the bounds it is given.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Builder builder, float radius) {
        super(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        text = builder.toUpperCase ? builder.text.toUpperCase() : builder.text;
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        getPaint().setColor(builder.color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.centerX(), r.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
    }

    public static class Builder {
        public String text = "";
        public int color;
        public int textColor = 0xffffffff;
        public boolean isBold;
        public boolean toUpperCase;

        public Builder() {
        }

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            this.text = text;
            this.color = color;
            return new TextDrawable(this, radius);
        }
    }
}
