/*
 * Lists playlist groups as selectable rows, taken from an AsyncListDiffer of
 * PlaylistFragment.ChannelKey values. The static filterText, shared by every instance, replaces
 * the label shown at row 1 and changes how the diff matches the key numbered 1. Groups named in
 * the SyncRegistry's lockedGroups get a lock icon, and getLabel or groupNameAt return a row's
 * name, or empty text outside the list.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.model.settings.SyncRegistry;
import app.tv.ui.TvUtils;
import app.view.leanback.selection.SelectableAdapter;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import java.util.Objects;

public class PlaylistAdapter extends SelectableAdapter {

    public final SyncRegistry lockManager;
    /**
     * Null means no filter; when set, it is the text shown at row 1.
     */
    public static String filterText;

    public PlaylistAdapter() {
        lockManager = SyncRegistry.getInstance();
    }

    public static final DiffUtil.ItemCallback<PlaylistFragment.ChannelKey> DIFF_CALLBACK = new DiffUtil.ItemCallback<PlaylistFragment.ChannelKey>() {

        @Override
        public boolean areContentsTheSame(PlaylistFragment.ChannelKey oldItem, PlaylistFragment.ChannelKey newItem) {
            // Every pair of keys counts as a match here, so only areItemsTheSame decides whether a row
            // changed.
            return true;
        }

        @Override
        public boolean areItemsTheSame(final PlaylistFragment.ChannelKey oldItem, PlaylistFragment.ChannelKey newItem) {

            // While a filter is set, the old key numbered 1 counts as the same item only if its
            // name equals the filter text, whatever the new key holds; every other key is compared
            // with equals.
            if (oldItem.number == 1 && filterText != null) {
                return filterText.equals(oldItem.name);
            }
             return Objects.equals(oldItem, newItem);
        }

    };
    /**
     * Passing this adapter makes the differ post inserts, removals and moves to it; getItemCount
     * and onBindViewHolder read its current list.
     */
    public final AsyncListDiffer<PlaylistFragment.ChannelKey> differ = new AsyncListDiffer<>(this, DIFF_CALLBACK);

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public GroupViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.group_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        selector.bindSelection(groupHolder, position);
        String groupName = differ.getCurrentList().get(position).name;
        if (groupName != null) {
            // The override goes by row position, while the tag keeps the real group name.
            if (position == 1 && filterText != null) {
                groupHolder.label.setText(filterText);
            } else {
                groupHolder.label.setText(groupName);
            }
            groupHolder.itemView.setTag(groupName);

            Context context = groupHolder.label.getContext();
            boolean excluded = lockManager.lockedGroups.contains(groupName);
            TextView label = groupHolder.label;
            // protected groups get a small lock icon left of the label
            try {
                Drawable drawable;
                // The icon is drawn 14dp square at alpha 160 of 255. Unlocked groups pass null,
                // which removes any icon left on a reused row. If the drawable cannot be loaded,
                // the method returns and the label keeps its previous icon.
                if (excluded) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_black_24dp);
                    if (drawable == null) {
                        return;
                    }
                    drawable.setAlpha(160);
                    drawable.setBounds(0, 0, TvUtils.dpToPx(context, 14.0F), TvUtils.dpToPx(context, 14.0F));
                } else {
                    drawable = null;
                }
                label.setCompoundDrawables(drawable, null, null, null);
                label.setCompoundDrawablePadding(TvUtils.dpToPx(context, 5.0F));
            } catch (Exception ignored) {
            }
        }
    }

    public String groupNameAt(int index) {
        return getLabel(index);
    }

    public String getLabel(int index) {
        // An index of -1 or one past the end gives ""; a null name stored in a key is returned as
        // null.
        return index >= 0 && index < getItemCount() ? differ.getCurrentList().get(index).name : "";
    }

}
