/*
 * Holds the views and scratch state that ContentResizeListener reads and updates: the activity's
 * content frame, its first child and that child's FrameLayout params, plus the last applied
 * height.
 */
package app.tv.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ContentResizer  {


    public ViewGroup contentRoot;
    public View contentChild;
    public final FrameLayout.LayoutParams contentParams;
    public final Rect contentRect = new Rect();
    public ViewTreeObserver observer;
    public int lastHeight = 0;

    /**
     * Expects the content frame to have a first child with FrameLayout params; otherwise
     * construction throws.
     */
    public ContentResizer(Activity activity) {
        contentRoot = (ViewGroup) activity.findViewById(android.R.id.content);
        contentChild = contentRoot.getChildAt(0);
        contentParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
    }


    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ContentResizeListener(this);


}
