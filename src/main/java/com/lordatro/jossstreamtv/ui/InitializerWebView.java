/*
 * WebView that asks for a numeric soft keyboard and wraps its input connection so that the next,
 * go and done editor actions start activation. setInputActionListener stores the listener, and
 * performEditorAction reads it each time an action arrives. It casts the listener to
 * StartupWebViewListener and posts an ActivateTvRunnable to that listener's StartupActivity on the
 * UI thread.
 */
package com.lordatro.jossstreamtv.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebView;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import app.presentation.listeners.ActivateTvRunnable;
import app.presentation.listeners.StartupWebViewListener;

import java.util.Objects;

public class InitializerWebView extends WebView {
    /**
     * Read on every editor action, so setting it after the keyboard opens still takes effect.
     */
    public OnInitializedListener inputActionListener;

    public InitializerWebView(Context context) {
        super(context);
    }

    public InitializerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InitializerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Numeric input
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        // The base WebView may return null when no editable element has focus; the null is passed
        // on unwrapped.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        // Each connection is wrapped so that editor actions pass through performEditorAction
        // below.
        return new EditorInputConnection(connection);
    }

    public class EditorInputConnection extends InputConnectionWrapper {
        public EditorInputConnection(InputConnection target) {
            // false makes the wrapper non-mutable, so its target stays the connection passed in.
            super(target, false);
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            // The listener must be a StartupWebViewListener with a non-null activity; otherwise
            // the cast or requireNonNull throws before the action check.
            OnInitializedListener listener = InitializerWebView.this.inputActionListener;
            if (listener != null) {
                StartupActivity activity = ((StartupWebViewListener) listener).activity;
                Objects.requireNonNull(activity);
                // Only the next, go and done editor actions are handled
                if (EditorInfo.IME_ACTION_NEXT != editorAction && EditorInfo.IME_ACTION_GO != editorAction && EditorInfo.IME_ACTION_DONE != editorAction) {
                    return false;
                }
                try {
                    // Any throwable from posting is swallowed, so the action still reports as
                    // handled.
                    activity.runOnUiThread(new ActivateTvRunnable(activity));
                } catch (Throwable ignored) {
                }
            }
            // Also reached when no listener is set, so every editor action counts as consumed in
            // that case.
            return true;
        }
    }

    public void setInputActionListener(OnInitializedListener listener) {
        this.inputActionListener = listener;
    }

    public interface OnInitializedListener {}
}
