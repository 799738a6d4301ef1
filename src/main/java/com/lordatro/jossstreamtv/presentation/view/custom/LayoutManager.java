/*
 * An empty LinearLayoutManager subclass that exposes only the four-argument constructor, which
 * takes its settings from XML attributes.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LayoutManager extends LinearLayoutManager {
    public LayoutManager(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
