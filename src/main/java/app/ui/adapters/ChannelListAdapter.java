/*
 * Shows a paged list of channels as selectable rows, binding each to a name sized by its length,
 * an optional zero-padded number with favourite and lock icons, and a logo loaded by Glide with a
 * letter tile as placeholder. Pages arrive through registerObserver, which submits the list and
 * hooks ChannelUpdateObserver so that each later insert retries a pending selection. That
 * selection is described by pendingPosition and pendingGroupPosition and is applied at most once,
 * and only while currentGroupPosition matches; it hands the channel to the listener's
 * PlaybackActivity and then clears both listener and pendingPosition. Logo sizes and letter-tile
 * colours are cached in static TvUtils fields that every adapter shares.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.db.model.Channel;
import app.db.model.ChannelBase;
import app.presentation.listeners.PlaybackGuideListener;
import app.tv.ui.TvUtils;
import app.ui.dialog.DrawableTextViewTarget;
import app.view.leanback.selection.SelectableListAdapter;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.ChannelLayout;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import java.util.Objects;

public class ChannelListAdapter extends SelectableListAdapter<Channel, RecyclerView.ViewHolder> {

    /**
     * Rows are matched by channelId alone, so a channel whose other fields change is kept as the
     * same row and rebound rather than removed and reinserted.
     */
    public static final DiffUtil.ItemCallback<Channel> DIFF_CALLBACK = new DiffUtil.ItemCallback<Channel>() {

        @Override
        public boolean areContentsTheSame(Channel oldItem, Channel newItem) {
            // Full equality is used here, while areItemsTheSame compares only channelId.
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(Channel oldItem, Channel newItem) {
            return oldItem.channelId == newItem.channelId;
        }

    };

    public ChannelListAdapter(Context context) {
        super(DIFF_CALLBACK);
        // Tablets get text 1.35 times larger; the factor scales every name size set in
        // onBindViewHolder, including the 12sp floor.
        textScale = TvUtils.isTablet(context) ? 1.35f : 1f;
    }

    /**
     * Non-null only while a pending selection waits; applyPendingSelection casts it to
     * PlaybackGuideListener and sets it to null after use.
     */
    public GroupListener listener;
    public boolean showNumbers = false;
    // set by PlaylistDataObserver with each new list
    public boolean hasGroup = true;
    public boolean loading = false;
    public int playingPosition = -1;
    public LeanbackRecyclerView.ItemSelectedListener itemSelectionListener;
    public int groupPosition = 1;
    /**
     * applyPendingSelection acts only when these two are equal, so a selection queued for another
     * group waits until that group's list is shown.
     */
    public int currentGroupPosition = 0, pendingGroupPosition = 0;
    /**
     * The row to select once it is loaded; NO_POSITION (-1) means nothing is pending, and that
     * value fails the range check in applyPendingSelection.
     */
    public int pendingPosition = RecyclerView.NO_POSITION;
    public interface GroupListener {

    }
    public final float textScale;
    public ChannelUpdateObserver updateObserver = new ChannelUpdateObserver();

    /**
     * Registered as a weak PagedList callback; only inserts are handled, because a pending row can
     * become available only when a page is loaded in.
     */
    public class ChannelUpdateObserver extends PagedList.Callback {

        @Override
        public void onInserted(int positionStart, int itemCount) {
            applyPendingSelection();
        }

        /**
         * Returns early, in order, when there is no listener, the row is outside
         * 0..getItemCount()-1, the group differs, or no channel is loaded at that row. With 20
         * items and pendingPosition 25 it returns and waits for more inserts; with pendingPosition
         * 3 in the current group it goes on.
         */
        public void applyPendingSelection() {
            if (listener == null) {
                return;
            }
            int pendingGroupPosition = ChannelListAdapter.this.pendingGroupPosition;
            int pendingPosition = ChannelListAdapter.this.pendingPosition;
            if (pendingPosition < 0 || pendingPosition >= getItemCount()) {
                return;
            }
            if (currentGroupPosition != pendingGroupPosition) {
                return;
            }
            Channel channel = getChannelAt(pendingPosition);
            if (channel == null) {
                return;
            }
            // The channel becomes current only if the activity has none yet, so a channel already
            // set is never replaced; playback starts here only when the activity has flagged it as
            // waiting.
            PlaybackActivity activity = ((PlaybackGuideListener) listener).activity;
            if (activity.currentChannel == null) {
                activity.currentChannel = channel;
                if (activity.startPlaybackPending) {
                    activity.startPlayback();
                }
            }
            // Clearing both makes the selection one-shot: later inserts stop at the first check.
            listener = null;
            ChannelListAdapter.this.pendingPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onChanged(int positionStart, int itemCount) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

    }

    /**
     * Cancels view property animations depth first, skipping subtrees without transient state and
     * ending the child loop as soon as the root no longer reports any.
     */
    public static void cancelTransientAnimations(View root) {
        if (root == null || !root.hasTransientState()) {
            return;
        }
        root.animate().cancel();
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            for (int i = 0; i < count && root.hasTransientState(); i++) {
                cancelTransientAnimations(group.getChildAt(i));
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Expects the inflated row root to be a ChannelLayout that contains channelNumber and
     * channelName views.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final ChannelLayout channelLayout;
        public final TextView channelName;
        public final TextView channelNumber;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelLayout = (ChannelLayout) itemView;
            channelNumber = itemView.findViewById(R.id.channelNumber);
            channelName = itemView.findViewById(R.id.channelName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.channel_item, parent, false);
        return new ChannelViewHolder(view);
    }

    public Channel getChannel(int position) {
        return getChannelAt(position);
    }

    /**
     * Returns null for any position outside 0..count-1, for example -1, or 5 when there are 5
     * items; callers must handle null.
     */
    public Channel getChannelAt(int position) {
        if (position < 0) {
            return null;
        }
        if (position > super.getItemCount() - 1) {
            return null;
        }
        return getItem(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        // Selection is bound before the null check, so a row without a loaded channel still
        // reflects the current selection.
        selectionHelper.bindSelection(channelHolder, position);
        Channel channel = getChannelAt(position);
        if (channel != null) {

            // set channel name
            TextView nameView = channelHolder.channelName;
            String name = channel.displayName;
            int maxLength = 18;
            int length = name.length();
            // Names over 18 characters lose 2sp for every 4 characters beyond 15. A 23-character
            // name gives (23-15)/4*2 = 4, so 16sp at scale 1. A 19-character name gives 18sp. A
            // 40-character name gives 7.5sp, which is raised to the 12sp floor.
            if (length > maxLength) {
                float increase = (length - 15.0f) / 4.0f * 2.0f;
                float textSize = textScale * (20.0f - increase);
                // The scaled size is compared with the scaled floor of 12×scale.
                if (textSize <= textScale * 12.0f) {
                    textSize = textScale * 12.0f;
                }
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                nameView.setText(name);
            } else {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textScale * 18f);
                nameView.setText(name);
            }

            // Reapplies the adapter-wide flag so rows bound after setMoveableBackground match the
            // rows updated there.
            channelHolder.channelLayout.setMoveableBackground(moveableBackground);

            // Numbers below 10 get a leading zero, so 7 becomes 07; with numbers hidden the
            // favourite icon is suppressed, but the lock icon still follows ChannelBase.isBlocked.
            if (showNumbers) {
                channelHolder.channelNumber.setText(channel.channelId < 10 ? "0" + Integer.toString(channel.channelId) : Integer.toString(channel.channelId));
                TvUtils.setLockFavIcons(channelHolder.channelName.getContext(), channel.favorite, ChannelBase.isBlocked(channel), channelHolder.channelName);
            } else {
                TvUtils.setLockFavIcons(channelHolder.channelName.getContext(), false, ChannelBase.isBlocked(channel), channelHolder.channelName);
                channelHolder.channelNumber.setText("");
            }

            // set channel logo
            Context context = channelHolder.channelLayout.getContext();
            TextView numberView = channelHolder.channelNumber;
            // logo size is read from the theme once
            if (TvUtils.logoSize == -1) {
                int[] attrs = {R.attr.channel_list_logo_size};
                TypedArray array = context.obtainStyledAttributes(new TypedValue().data, attrs);
                TvUtils.logoSize = array.getDimensionPixelSize(0, -1);
                array.recycle();
            }

            // An empty display name falls back to '?' for the placeholder tile.
            char letter = '?';
            if (channel.displayName.length() > 0) {
                letter = channel.displayName.charAt(0);
            }
            ShapeDrawable fallback = TvUtils.letterCache.get(letter);
            // With no cached tile, a bold, upper-cased rounded rectangle is built in
            // colorLogoTextDrawable with the letter in the channel_item_not_selected colour, sized
            // letterLogoSize square (40dp on tablets, 30dp otherwise).
            if (fallback == null) {
                if (TvUtils.letterLogoSize == -1) {
                    TvUtils.letterLogoSize = TvUtils.dpToPx(context, TvUtils.isTablet(context) ? 40 : 30);
                }
                if (TvUtils.letterTextColor == -1) {
                    TvUtils.letterTextColor = ContextCompat.getColor(context, R.color.channel_item_not_selected);
                }
                TextDrawable.Builder builder = new TextDrawable.Builder();
                builder.isBold = true;
                builder.toUpperCase = true;
                builder.textColor = TvUtils.letterTextColor;
                fallback = builder.buildRoundRect(Character.toString(letter), ContextCompat.getColor(context, R.color.colorLogoTextDrawable), 4);
                int height = TvUtils.letterLogoSize;
                fallback.setBounds(0, 0, height, height);
            }
            // Glide caches both the source and the transformed image on disk, fits the logo into a
            // logoSize square without a crossfade, and shows the letter tile while the logo loads.
            DrawableTypeRequest<String> request = Glide.with(context).load(channel.logo);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.dontAnimate();
            request.fitCenter();
            int logoSize = TvUtils.logoSize;
            request.override(logoSize, logoSize);
            request.placeholder(fallback);
            // The logo target is channelNumber (held in numberView), not the name view.
            request.into(new DrawableTextViewTarget<>(numberView, 1));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each row is set activated whenever it is attached, whatever its selection state.
        holder.itemView.setActivated(true);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stopping animations clears transient state, which RecyclerView by default treats as a
        // reason not to recycle the view.
        cancelTransientAnimations(holder.itemView);
    }

    public boolean moveableBackground = false;
    /**
     * Stores the flag for future binds and pushes it at once to every attached holder; a holder
     * that is not a ChannelViewHolder fails the cast and is skipped.
     */
    public void setMoveableBackground(boolean moveable) {
        moveableBackground = moveable;
        if (selectionHelper.attachedHolders == null) {
            return;
        }
        for (RecyclerView.ViewHolder holder : selectionHelper.attachedHolders) {
            try {
                ((ChannelViewHolder) holder).channelLayout.setMoveableBackground(moveableBackground);
            } catch (Exception ignored) {
                // do nothing
            }
        }
    }

    /**
     * Submitting first makes the new list the adapter's data. The weak callback, diffed against a
     * snapshot, then reports later page loads to updateObserver, and the immediate
     * applyPendingSelection covers a row that is already loaded. A null list is submitted without
     * a callback, and any error while registering is swallowed.
     */
    public void registerObserver(PagedList<Channel> channels) {
        submitList(channels);
        if (channels != null) {
            try {
                if (updateObserver != null) {
                    channels.addWeakCallback(channels.snapshot(), updateObserver);
                    updateObserver.applyPendingSelection();
                }
            } catch (Throwable ignored) {
            }
        }
    }

}
