/*
 * Switches a row between its text title and its logo image according to the outcome of a Glide
 * load it listens to.
 */
package app.tv.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class TextImageHolder implements RequestListener<String, GlideDrawable> {
    public final TextView title;
    public final ImageView icon;

    public TextImageHolder(TextView textView, ImageView imageView) {
        this.title = textView;
        this.icon = imageView;
    }

    // a logo that fails to load leaves only the name, as when no logo is given
    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        title.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        return false;
    }

    /**
     * Shows the logo in place of the title once it loads; returning false in both callbacks leaves
     * Glide to put the resource or error drawable into the target as usual.
     */
    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        title.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        return false;
    }
}
