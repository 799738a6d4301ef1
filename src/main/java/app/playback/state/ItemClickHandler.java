/*
 * Forwards a click on a HUD list item to the fragment's callback as the item's id and title,
 * ignoring the click when no callback is set or when the adapter returns a null item.
 */
package app.playback.state;

import android.view.View;
import android.widget.AdapterView;

import app.settings.HudItem;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final HudFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (fragment.callback != null) {
            HudItem item = fragment.adapter.getItem(position);
            if (item != null) {
                fragment.callback.onHudAction(item.id, item.title);
            }
        }
    }

    public ItemClickHandler(HudFragment fragment) {
        this.fragment = fragment;
    }
}
