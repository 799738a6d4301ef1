package app.ui.dialog;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Glide target that shows a drawable as a compound drawable of a TextView on the side given by
 * position.
 */
public class DrawableTextViewTarget<Z extends Drawable> extends ViewTarget<TextView, Z> implements GlideAnimation.ViewAdapter {
    // Side of the text the drawable goes to: 0 = left, 1 = right, 2 = top, 3 = bottom.
    public int position = 1;

    public DrawableTextViewTarget(TextView view, int position) {
        super(view);
        this.position = position;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        applyDrawable(placeholder);
    }

    @Override
    public Drawable getCurrentDrawable() {
        TextView textView = view;
        // The slots come as left, top, right, bottom, so right (1) and top (2) swap places; a
        // position outside 0..3 reads the left slot.
        return textView.getCompoundDrawables()[position == 1 ? 2 : position == 2 ? 1 : position == 3 ? 3 : 0];
    }

    @Override
    public void setDrawable(Drawable drawable) {
        applyDrawable(drawable);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
        applyDrawable(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        applyDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> transition) {
        Drawable drawable = resource;
        // A null transition, or one that does not animate, means the drawable is set directly.
        if(transition == null || !transition.animate(resource,this)) {
            applyDrawable(drawable);
        }
    }

    /**
     * A drawable with no intrinsic height (-1) keeps its own bounds through setCompoundDrawables,
     * and a null one (no placeholder or error drawable) empties the slot. Otherwise the intrinsic
     * size becomes the bounds. A position outside 0..3 changes nothing.
     */
    public final void applyDrawable(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicHeight() == -1) {
            switch (position) {
                case 0:
                    view.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 1:
                    view.setCompoundDrawables(null, null, drawable, null);
                    break;
                case 2:
                    view.setCompoundDrawables(null, drawable, null, null);
                    break;
                case 3:
                    view.setCompoundDrawables(null, null, null, drawable);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case 1:
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case 2:
                    view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case 3:
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    break;
            }
        }
    }
}
