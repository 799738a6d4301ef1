/*
 * List adapter for the channel options menu. Each ChannelMenuItem becomes a row whose text and
 * icon depend on whether the item is active. A row view is inflated once and reused through a
 * ViewHolder kept in its tag, so a recycled row only has its text and icon reset.
 */
package app.ui.dialog.channelmenu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordatro.jossstreamtv.R;

import app.tv.ui.TvUtils;

import java.util.List;

public class ChannelMenuAdapter extends ArrayAdapter<ChannelMenuItem> {
    public static class ViewHolder {
        public TextView label;
    }

    public ChannelMenuAdapter(List<ChannelMenuItem> items, Context context) {
        super(context, R.layout.channel_menu_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelMenuItem item = getItem(position);
        ViewHolder viewHolder;

        // A null item at a valid position is treated as a broken list rather than shown as an
        // empty row.
        if (item == null) {
            throw new IllegalStateException("Unable to get object from item position");
        }

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.channel_menu_item, parent, false);
            viewHolder.label = convertView.findViewById(R.id.channel_menu_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int icon = 0;
        String title;
        if (item.active) {
            title = item.activeTitle;
            icon = item.activeIcon;
        } else {
            title = item.title;
            icon = item.normalIcon;
        }

        viewHolder.label.setText(title);
        Context context = getContext();
        TextView label = viewHolder.label;
        // A missing or invalid icon id, such as the field's default 0, throws here and is
        // swallowed, so the row still shows its text.
        try {
            // Tint the icon with the accent color and show it left of the text.
            Drawable drawable = context.getResources().getDrawable(icon);
            // mutate keeps the tint from reaching other users of the same drawable resource.
            drawable.mutate()
                    .setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            float size = 24;
            // setCompoundDrawables uses the drawable's own bounds, so these must be set to the 24
            // dp square first.
            drawable.setBounds(0, 0, TvUtils.dpToPx(context, size), TvUtils.dpToPx(context, size));
            label.setCompoundDrawables(drawable, null, null, null);
            label.setCompoundDrawablePadding(10);
        } catch (Throwable ignored) {}

        return convertView;
    }
}
