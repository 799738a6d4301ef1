/*
 * A GridView that turns on fast scrolling and overlays its scroll bars outside the padding,
 * applied the same way by each constructor.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GenericGridView extends GridView {

    public GenericGridView(Context context) {
        super(context);
        initView();
    }

    public GenericGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GenericGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from every constructor after super, so XML-inflated and code-built grids get
     * identical settings.
     */
    public final void initView() {
        setFastScrollEnabled(true);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
    }
}
