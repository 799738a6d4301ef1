/*
 * A text view subclass whose setText override passes text and buffer type unchanged to the base
 * class, so it renders like a plain AppCompat text view.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ProxyTextView extends AppCompatTextView {

    public ProxyTextView(Context context) {
        super(context);
    }

    public ProxyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProxyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
    }
}
