/*
 * Draws a single line of text centered in a fixed size given by setWidth and setHeight, ignoring
 * the measure specs passed by the parent. setText ellipsizes the text once, using the width,
 * paddings and paint at that moment, so those must be set first. requestLayout only marks this
 * view and does not ask its parents to lay out again, so a size change needs a layout pass started
 * elsewhere.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class ProgramView extends View {
    /**
     * Together with width, this is the pixel size that onMeasure reports regardless of the
     * parent's constraints.
     */
    public int height;
    public int paddingBottom = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int paddingTop = 0;
    public Paint progressPaint;
    public String text;
    public TextPaint textPaint;
    /**
     * Starts at 0, which is fully transparent, so the text stays invisible until setTextColor is
     * called.
     */
    public int textColor;
    public float textSize = 20.0f;
    public int width;

    public ProgramView(Context context) {
        super(context);

        initPaints();
    }

    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public ProgramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    /**
     * Runs from every constructor after the field initializers, so the paint starts with color 0
     * and size 20.
     */
    public final void initPaints() {
        this.textPaint = new TextPaint();
        this.progressPaint = new Paint();

        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setLinearText(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.text == null) {
            return;
        }

        // Example: a width of 200 with left and right paddings of 10 gives (200 + 10 + 10) / 2 =
        // 110; the division is on ints, so an odd sum drops the half.
        float centerX = ((this.width + this.paddingLeft) + this.paddingRight) / 2;
        float centerY = ((this.height + this.paddingTop) + this.paddingBottom) / 2;
        float descent = this.textPaint.descent();

        // Moves the baseline so that the middle of the glyphs sits on centerY: with ascent -15 and
        // descent 5, y = centerY - (-10 / 2) = centerY + 5.
        canvas.drawText(this.text, centerX, (int) (centerY - ((this.textPaint.ascent() + descent) / 2.0f)),
                this.textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size computed by super with the fixed width and height.
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public void requestLayout() {
        // Marks only this view for layout; its ancestors are not asked to lay out again.
        forceLayout();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setProgressColor(int color) {
        this.progressPaint.setColor(color);
    }

    public void setProgressHeightPadding(int padding) {

    }

    public void setSecondWidth(int secondWidth) {

    }

    /**
     * The text is ellipsized against the current width less the paddings and paint, so call
     * setWidth, the padding setters and setTextSize before setText.
     */
    public void setText(String text) {
        this.text = text;

        // Example: a width of 300 with paddings of 20 and 20 leaves 260 px, and text wider than
        // that is cut and ends with an ellipsis.
        this.text = (String) TextUtils.ellipsize(this.text, this.textPaint,
                ((this.width - this.paddingLeft) - this.paddingRight) + 0, TextUtils.TruncateAt.END);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.textPaint.setColor(this.textColor);
    }

    public void setTextSize(float size) {
        this.textSize = size;
        this.textPaint.setTextSize(this.textSize);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
