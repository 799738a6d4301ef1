/*
 * Binds a list of HudItem objects to rows inflated from the hud_item layout and shows each item's
 * title and icon. Rows are recycled through a ViewHolder kept in the view's tag, so findViewById
 * runs only when a new row is inflated.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatro.jossstreamtv.R;

import java.util.List;

public class HudAdapter extends ArrayAdapter<HudItem> {
    public final Context context;

    public HudAdapter(List<HudItem> items, Context context) {
        super(context, R.layout.hud_item, items);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final HudItem hudItem = getItem(position);
        // getItem gives null when the position holds no item. Throwing here stops that null from
        // reaching the title and icon binding below.
        if (hudItem == null) {
            throw new IllegalStateException("Unable to get object from item position");
        }

        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle. Inflating with attachToRoot false
        // lets the list attach the row itself while still applying the parent's layout params.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
            View view = layoutInflater.inflate(R.layout.hud_item, parent, false);
            viewHolder.title = (TextView) view.findViewById(R.id.menu_item_title);
            viewHolder.icon = (ImageView) view.findViewById(R.id.menu_item_icon);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            // Recycled rows were created by the branch above, which stored a ViewHolder as their
            // tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(hudItem.title);
        // The icon is looked up from the item's resource id on every bind, because a recycled row
        // may still show the previous item's drawable.
        Drawable icon = context.getResources().getDrawable(hudItem.iconResId);
        viewHolder.icon.setImageDrawable(icon);
        return convertView;
    }

    /**
     * Holder para el espacio de visualización de los items del menú.
     */
    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
    }
}
