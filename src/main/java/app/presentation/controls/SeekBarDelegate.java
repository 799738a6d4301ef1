/*
 * Abstracts the seek bar operations callers need (click and key listeners, focus, accessibility
 * seeking, and the max, progress, secondary progress and color values), so a seek bar can be
 * driven without depending on its concrete view.
 */
package app.presentation.controls;

import android.view.View;

import androidx.leanback.widget.SeekBar;

/**
 * Operations of a seek bar.
 */
public interface SeekBarDelegate {
    void setOnClickListener(View.OnClickListener listener);

    void setOnKeyListener(View.OnKeyListener listener);

    /**
     * @see View#requestFocus()
     */
    boolean requestFocus();

    boolean isAccessibilityFocused();

    void setAccessibilitySeekListener(SeekBar.AccessibilitySeekListener listener);

    void setMax(int max);

    void setProgress(int progress);

    void setSecondaryProgress(int progress);

    void setProgressColor(int progressColor);
}
