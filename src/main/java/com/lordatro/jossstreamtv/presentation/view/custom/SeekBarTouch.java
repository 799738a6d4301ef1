/*
 * A seek bar built on AppCompatSeekBar that fills the SeekBarDelegate contract so it can stand in
 * where that delegate is expected; its three constructors pass their arguments straight to the
 * superclass.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.leanback.widget.SeekBar;

import app.presentation.controls.SeekBarDelegate;

/**
 * El buffer se activa en 0 por defecto, hay que ver que hacer cuando esta vacio
 */
public class SeekBarTouch extends AppCompatSeekBar implements SeekBarDelegate {


    public SeekBarTouch(Context context) {
        super(context);
    }

    public SeekBarTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAccessibilitySeekListener(SeekBar.AccessibilitySeekListener clientListener) {

    }

    @Override
    public void setProgressColor(@ColorInt int color) {

    }

    /**
     * Returns 0 regardless of any secondary progress set on the underlying ProgressBar.
     */
    public int getSecondProgress() {
        return 0;
    }
}
