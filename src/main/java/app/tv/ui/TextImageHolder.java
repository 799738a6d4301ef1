package app.tv.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the title and icon views of one row.
 */
public final class TextImageHolder implements d.d.a.q.c_2<String, d.d.a.m.k.e.b_2> {
    public final TextView title;
    public final ImageView icon;

    public TextImageHolder(TextView textView, ImageView imageView) {
        this.title = textView;
        this.icon = imageView;
    }
}
