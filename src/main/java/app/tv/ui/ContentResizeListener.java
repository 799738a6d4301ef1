/*
 * Resizes the activity's content child to the window's visible frame on each global layout pass,
 * writing into the shared fields of its ContentResizer.
 */
package app.tv.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class ContentResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ContentResizer resizer;

    @Override
    public final void onGlobalLayout() {
        ViewGroup viewGroup = resizer.contentRoot;
        if (viewGroup != null) {
            viewGroup.getWindowVisibleDisplayFrame(resizer.contentRect);
            int height = resizer.contentRect.height();
            // Skips unchanged heights so the layout it requests does not resize again; lastHeight
            // starting at 0 makes the first nonzero frame apply.
            if (height != resizer.lastHeight) {
                resizer.contentParams.height = height;
                View view = resizer.contentChild;
                Rect rect = resizer.contentRect;
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
                this.resizer.contentChild.requestLayout();
                this.resizer.lastHeight = height;
            }
        }
    }

    public ContentResizeListener(ContentResizer resizer) {
        this.resizer = resizer;
    }
}
