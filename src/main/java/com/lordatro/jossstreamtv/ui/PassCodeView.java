/*
 * Custom view that draws a four-box code display above a 3-by-4 keypad and collects a four-digit
 * code from the D-pad, the enter keys or touch. selectedIndex is the shared state: the key
 * handlers move it and onDraw highlights the key it names. onDraw also records each key's
 * rectangle in keyRegions, which onTouchEvent uses to map a press back to an index. Digit presses
 * fill code and filledCount, and once four digits are in and a PassCodeListener is set, a
 * PassCodeRefreshRunnable is posted. Each constructor calls init, which creates the paints, icons
 * and regions before any drawing.
 */
package com.lordatro.jossstreamtv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lordatro.jossstreamtv.R;

import app.settings.PassCodeRefreshRunnable;

public class PassCodeView extends View {
    public Paint shadowPaint = new Paint();
    public Paint darkStrokePaint = new Paint();
    public Paint lightStrokePaint = new Paint();
    public Paint backgroundPaint;
    public Paint selectedPaint = new Paint();
    public TextPaint textPaint;
    public Drawable backspaceIcon;
    public Drawable deleteIcon;
    public float textSize = 30.0F;
    /**
     * Number of leading boxes in code that hold an entered digit, kept between 0 and 4.
     */
    public int filledCount = 0;
    // Keys 1-9 are digits, 10 clears, 11 is zero, 12 deletes the last digit
    public int selectedIndex = 1;
    /**
     * Unfilled slots hold '0', so the array always has four characters and filledCount, not its
     * contents, tells how many were entered.
     */
    public char[] code = {'0', '0', '0', '0'};
    /**
     * Filled by onDraw, so touches hit nothing until the first draw; region i belongs to key i +
     * 1.
     */
    public Region[] keyRegions = new Region[12];
    public Rect bounds;
    public PassCodeListener pinCodeListener;

    public PassCodeView(Context context) {
        super(context);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean isInTouchMode() {
        return super.isInTouchMode();
    }

    public void init() {
        // Focus is needed for the view to receive the D-pad key events handled in onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.parseColor("#FFFFFF"));
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setLinearText(true);

        this.bounds = new Rect();

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(Color.parseColor("#64333333"));

        int selectedColor = getResources().getColor(R.color.primary);
        this.selectedPaint.setColor(selectedColor);
        this.selectedPaint.setStyle(Paint.Style.STROKE);

        this.backspaceIcon = getResources().getDrawable(R.drawable.ic_backspace_black_24dp);
        this.deleteIcon = getResources().getDrawable(R.drawable.ic_delete_black_24dp);

        this.shadowPaint.setColor(Color.parseColor("#32000000"));
        this.darkStrokePaint.setColor(Color.parseColor("#5A000000"));
        this.darkStrokePaint.setStyle(Paint.Style.STROKE);
        this.lightStrokePaint.setColor(Color.parseColor("#14000000"));
        this.lightStrokePaint.setStyle(Paint.Style.STROKE);
        // Regions start empty, so contains() returns false for every point until onDraw sets them.
        for (int i = 0; i < this.keyRegions.length; i++) {
            this.keyRegions[i] = new Region();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top quarter holds the code boxes and the rest holds four keypad rows. For example, a
        // 300 by 400 view gives topHeight 100, bottomHeight 300, margin 6, key width 100 − 8 = 92
        // and key height 75 − 6 = 69.
        int topHeight = Math.round(getHeight() * 0.25F);
        int bottomHeight = getHeight() - topHeight;
        int margin = Math.round(getWidth() * 0.02F);
        int displayWidth = getWidth() / 3;
        // Three keys and four margins fit the width: 6 + 92 + 6 + 92 + 6 + 92 = 294, leaving the
        // last column ending 6 pixels from the right edge in the 300-pixel example.
        int width = displayWidth - 4 * margin / 3;
        int height = bottomHeight / 4 - margin;

        // ascent is negative, so this half-sum is negative, and subtracting it lowers the baseline
        // so the text is centred vertically on the key.
        int textVerticalPadding = (int) ((this.textPaint.ascent() + this.textPaint.descent()) / 2.0F);

        int maxContentWidth = getWidth() - margin;

        int boxSpacing = Math.round(maxContentWidth * 0.025F);
        int startingBoundWidth = maxContentWidth - boxSpacing - 2 * margin;
        // Box step for the four code boxes. In the 300-pixel example, maxContentWidth is 294 and
        // boxSpacing is round(7.35) = 7, so startingBoundWidth is 275 and dx is round(68.75 −
        // 2.33) = 66.
        int dx = Math.round(startingBoundWidth / 4.0F - boxSpacing / 3.0F);

        // The first box spans (6,6) to (72,82) in the example, since its bottom is topHeight minus
        // three margins.
        this.bounds.set(margin, margin, dx + margin, topHeight - 4 * margin + margin);
        int remaining = this.filledCount;

        // Code boxes, with a dot in each filled one
        for (int i = 0; i < 4; i++) {
            canvas.drawRect(this.bounds, this.shadowPaint);
            canvas.drawRect(this.bounds, this.darkStrokePaint);
            if (remaining > 0) {
                canvas.drawCircle(this.bounds.left + this.bounds.width() / 2, this.bounds.top + this.bounds.height() / 2, 5.0F, this.textPaint);
                remaining--;
            }
            // Steps right by box width plus spacing: lefts at 6, 79, 152 and 225 in the example.
            this.bounds.offset(dx + boxSpacing, 0);
        }
        // The keypad starts directly below the code area, with the key size computed above.
        this.bounds.set(margin, topHeight, width + margin, topHeight + height);

        for (int i = 1; i <= 9; i++) {
            // Each region is recorded before the bounds move, so region i − 1 matches the
            // rectangle drawn for key i.
            this.keyRegions[(i - 1)].set(this.bounds);
            if (this.selectedIndex == i) {
                canvas.drawRect(this.bounds, this.backgroundPaint);
                canvas.drawRect(this.bounds, this.selectedPaint);
            } else {
                canvas.drawRect(this.bounds, this.backgroundPaint);
            }
            canvas.drawRect(this.bounds, this.lightStrokePaint);
            canvas.drawText("" + i, this.bounds.right - width / 2, this.bounds.bottom - height / 2 - textVerticalPadding, this.textPaint);
            // After keys 3, 6 and 9 the bounds move back to the left column and down one row;
            // after key 9 this puts them on the fourth row for the clear key.
            if (i % 3 == 0) {
                this.bounds.left = margin;
                this.bounds.top += height + margin;
                this.bounds.bottom += height + margin;
                this.bounds.right = (width + margin);
            } else {
                this.bounds.offset(width + margin, 0);
            }
        }
        canvas.drawRect(this.bounds, this.backgroundPaint);
        if (this.selectedIndex == 10) {
            canvas.drawRect(this.bounds, this.selectedPaint);
        }
        canvas.drawRect(this.bounds, this.lightStrokePaint);
        // Icon size is a fixed fraction of the key width: 92 gives round(24.0) = 24, so padding is
        // 46 − 12 = 34 and verticalPadding is 34 − 12 = 22.
        int drawableSize = Math.round(width * 0.2608695F);
        int padding = width / 2 - drawableSize / 2;
        int verticalPadding = height / 2 - drawableSize / 2;
        // The clear key is stored at region 9 so a touch maps to selectedIndex 10.
        this.keyRegions[9].set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
        this.deleteIcon.setBounds(this.bounds.left + padding, this.bounds.top + verticalPadding, this.bounds.right - padding, this.bounds.bottom - verticalPadding);
        this.deleteIcon.draw(canvas);
        this.bounds.offset(width + margin, 0);

        // The zero key sits in the middle of the fourth row and maps to selectedIndex 11.
        this.keyRegions[10].set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
        canvas.drawRect(this.bounds, this.backgroundPaint);
        if (this.selectedIndex == 11) {
            canvas.drawRect(this.bounds, this.selectedPaint);
        }
        canvas.drawRect(this.bounds, this.lightStrokePaint);
        canvas.drawText("0", this.bounds.right - width / 2, this.bounds.bottom - height / 2.0F - textVerticalPadding, this.textPaint);
        this.bounds.offset(width + margin, 0);

        // The rightmost key of the fourth row maps to selectedIndex 12.
        this.keyRegions[11].set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
        canvas.drawRect(this.bounds, this.backgroundPaint);
        if (this.selectedIndex == 12) {
            canvas.drawRect(this.bounds, this.selectedPaint);
        }
        canvas.drawRect(this.bounds, this.lightStrokePaint);
        this.backspaceIcon.setBounds(this.bounds.left + padding, this.bounds.top + verticalPadding, this.bounds.right - padding, this.bounds.bottom - verticalPadding);
        this.backspaceIcon.draw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int digit;
        switch (keyCode) {
            // D-pad right
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Moving right from the last column wraps to the first key of the same row, for
                // example 6 to 4.
                if ((this.selectedIndex == 3) || (this.selectedIndex == 6) || (this.selectedIndex == 9) || (this.selectedIndex == 12)) {
                    this.selectedIndex -= 2;
                } else {
                    this.selectedIndex += 1;
                }
                invalidate();
                return true;
            // D-pad left
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Moving left from the first column wraps to the last key of the same row, for
                // example 10 to 12.
                if ((this.selectedIndex == 1) || (this.selectedIndex == 4) || (this.selectedIndex == 7) || (this.selectedIndex == 10)) {
                    this.selectedIndex += 2;
                } else {
                    this.selectedIndex -= 1;
                }
                invalidate();
                return true;
            // D-pad up
            case KeyEvent.KEYCODE_DPAD_UP:
                // From the top row, up wraps to the bottom row in the same column: 2 becomes 11.
                if (this.selectedIndex < 4) {
                    this.selectedIndex += 9;
                } else {
                    this.selectedIndex -= 3;
                }
                invalidate();
                return true;
            // D-pad down
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // From the bottom row, down wraps to the top row: 12 becomes 3.
                if (this.selectedIndex > 9) {
                    this.selectedIndex -= 9;
                } else {
                    this.selectedIndex += 3;
                }
                invalidate();
                return true;
            // D-pad center, enter and numpad enter
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if (this.selectedIndex == 10) {
                    // A new array replaces the code, resetting all four slots at once.
                    this.code = new char[]{'0', '0', '0', '0'};
                    this.filledCount = 0;
                    invalidate();
                    return true;
                }
                if (this.selectedIndex == 12) {
                    // With nothing entered, the backspace key leaves the code as it is and
                    // filledCount stays 0.
                    if (this.filledCount > 0) {
                        this.code[(this.filledCount - 1)] = '0';
                    }
                    this.filledCount = Math.max(0, this.filledCount - 1);
                    invalidate();
                    return true;
                }
                if (this.selectedIndex == 11) {
                    digit = 0;
                } else {
                    digit = this.selectedIndex;
                }
                // When all four slots are full, the count stays at 4 and the next digit overwrites
                // the fourth slot.
                this.filledCount = Math.min(this.filledCount + 1, 4);
                // forDigit with radix 10 turns 0 to 9 into the characters '0' to '9'.
                this.code[(this.filledCount - 1)] = Character.forDigit(digit, 10);
                invalidate();

                // filledCount stays at 4 after the code is complete, so each further digit press
                // posts the runnable again.
                if ((this.pinCodeListener != null) && (this.filledCount == 4)) {
                    // Posted on this view's handler with a 100 ms delay rather than run inline.
                    postDelayed(new PassCodeRefreshRunnable(this), 100L);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The region index maps to key index + 1, and the press replays as enter, so touch shares
        // the keypad logic above.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < this.keyRegions.length; i++) {
                // Touch coordinates are truncated to ints to match the integer regions set during
                // drawing.
                if (this.keyRegions[i].contains((int) event.getX(), (int) event.getY())) {
                    this.selectedIndex = (i + 1);
                    // The event argument is null, which is harmless here because the enter branch
                    // never reads it.
                    return onKeyDown(KeyEvent.KEYCODE_ENTER, null);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnPinCodeEnteredListener(PassCodeListener listener) {
        this.pinCodeListener = listener;
    }

    public void setTextSize(float textSize) {
        // The new size goes into the paint that the next onDraw uses.
        this.textSize = textSize;
        this.textPaint.setTextSize(this.textSize);
    }

    public interface PassCodeListener {
        void onCodeEntered(String pinCode);
    }
}
