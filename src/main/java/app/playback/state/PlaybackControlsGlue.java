/*
 * Leanback transport-control glue around a LeanbackPlayerAdapter that adds 10-second skips, a
 * two-state favorite toggle and a settings action that opens a track selection dialog.
 * onCreateSecondaryActions puts the favorite and settings actions in the secondary row.
 * onActionClicked catches the rewind, fast-forward, favorite and settings actions by identity and
 * passes every other action to the superclass. When the device is not using TV navigation, a seek
 * UI client sends scrub positions straight to the player adapter.
 */
package app.playback.state;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackSeekDataProvider;
import androidx.leanback.widget.PlaybackSeekUi;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentActivity;

import androidx.leanback.widget.PlaybackTransportRowPresenter;
import app.ui.adapters.LeanbackPlayerAdapter;
import app.tv.ui.TvUtils;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PlaybackControlsGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {
    /**
     * Step used by both skip methods: 10 seconds, so 10000 ms.
     */
    public static final long SKIP_MS;
    public final FragmentActivity activity;
    public final PlaybackControlsRow.RewindAction rewindAction;
    public final PlaybackControlsRow.FastForwardAction forwardAction;
    public final FavoriteAction favoriteAction;
    public final SettingsAction settingsAction;
    public final PlaybackListener listener;
    public final DefaultTrackSelector trackSelector;
    /**
     * Set when the track dialog is opened; while it is true, further settings clicks open nothing.
     */
    public boolean trackDialogShown;

    static {
        SKIP_MS = TimeUnit.SECONDS.toMillis(10L);
    }

    /**
     * Each action is built once here, so onActionClicked can match clicks by reference.
     */
    public PlaybackControlsGlue(final FragmentActivity activity, final LeanbackPlayerAdapter playerAdapter, final PlaybackListener listener, final DefaultTrackSelector trackSelector) {
        super(activity, playerAdapter);
        this.trackSelector = trackSelector;
        this.listener = listener;
        this.activity = activity;
        this.forwardAction = new PlaybackControlsRow.FastForwardAction(activity);
        this.rewindAction = new PlaybackControlsRow.RewindAction(activity);
        this.settingsAction = new SettingsAction(activity);
        this.favoriteAction = new FavoriteAction(activity);
    }

    @Override
    public void onActionClicked(Action action) {
        // Actions such as play and pause fail this identity test and go to the superclass.
        if (action == this.rewindAction || action == this.forwardAction || action == this.favoriteAction || action == this.settingsAction) {
            if (action == this.rewindAction) {
                this.skipBackward();
            } else if (action == this.forwardAction) {
                this.skipForward();
            } else if (action == this.settingsAction) {
                // The dialog opens only if none is marked open and some renderer has audio, video
                // or text tracks. hasTrackSelections returns false when there is no mapped track
                // info, so newInstance's checkNotNull cannot fail here.
                if (!this.trackDialogShown && TrackSelectionDialog.hasTrackSelections(this.trackSelector)) {
                    this.trackDialogShown = true;
                    // The dialog is shown with no fragment tag.
                    TrackSelectionDialog.newInstance(this.trackSelector, new DialogDismissListener(this)).show(this.activity.getSupportFragmentManager(), null);
                }
            } else if (action instanceof PlaybackControlsRow.MultiAction) {
                // Only favoriteAction reaches this branch, because rewind and fast-forward are
                // handled above. The listener is cast to PlaybackFragment.PlaybackControlCallback,
                // so any other PlaybackListener here throws ClassCastException. Both index
                // branches do the same thing: the index advances only when the host reports that
                // the toggle succeeded.
                final PlaybackControlsRow.MultiAction favoriteAction = (PlaybackControlsRow.MultiAction)action;
                if (action == this.favoriteAction) {
                    final PlaybackListener listener = this.listener;
                    if (listener != null) {
                        if (favoriteAction.getIndex() == 0) {
                            final PlaybackFragment.PlaybackControlCallback controlCallback = (PlaybackFragment.PlaybackControlCallback) listener;
                            final PlaybackFragment fragment = controlCallback.fragment;
                            final PlaybackFragment.FragmentHost host = fragment.host;
                            if (host != null && host.onToggleFavorite(fragment.currentMedia, -1)) {
                                favoriteAction.nextIndex();
                            }
                        } else {
                            final PlaybackFragment.PlaybackControlCallback controlCallback = (PlaybackFragment.PlaybackControlCallback) listener;
                            final PlaybackFragment fragment = controlCallback.fragment;
                            final PlaybackFragment.FragmentHost host = fragment.host;
                            if (host != null && host.onToggleFavorite(fragment.currentMedia, -1)) {
                                favoriteAction.nextIndex();
                            }
                        }
                    }
                }
                // The favorite's slot is redrawn even when the host refused the toggle. An indexOf
                // result of -1 means the action is not in the row, and no refresh is sent.
                final ArrayObjectAdapter rowsAdapter = (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
                if (rowsAdapter != null) {
                    final int index = rowsAdapter.indexOf(favoriteAction);
                    if (index >= 0) {
                        rowsAdapter.notifyArrayItemRangeChanged(index, 1);
                    }
                }
            }
        } else {
            super.onActionClicked(action);
        }
    }

    @Override
    protected void onAttachedToHost(final PlaybackGlueHost host) {
        super.onAttachedToHost(host);
        // With TV navigation the host keeps its default seek handling. Otherwise a host that
        // implements PlaybackSeekUi gets this glue's client.
        if (!TvUtils.isTvNavigation(getContext()) && host instanceof PlaybackSeekUi) {
            ((PlaybackSeekUi) host).setPlaybackSeekUiClient(new PlaybackControlsCallback());
        }
    }

    @Override
    protected void onCreatePrimaryActions(final ArrayObjectAdapter adapter) {
        super.onCreatePrimaryActions(adapter);
    }

    /**
     * The description shows the glue's title and subtitle. The row's key listener is this glue
     * while the row is bound and is cleared on unbind, so keys reach the glue only for a bound
     * row.
     */
    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        final AbstractDetailsDescriptionPresenter descriptionPresenter = new AbstractDetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(final AbstractDetailsDescriptionPresenter.ViewHolder viewHolder, final Object o) {
                final PlaybackBaseControlGlue glue = (PlaybackBaseControlGlue)o;
                viewHolder.getTitle().setText(glue.getTitle());
                viewHolder.getSubtitle().setText(glue.getSubtitle());
            }
        };
        final PlaybackTransportRowPresenter presenter = new PlaybackTransportRowPresenter() {
            @Override
            protected void onBindRowViewHolder(final RowPresenter.ViewHolder holder, final Object o) {
                super.onBindRowViewHolder(holder, o);
                holder.setOnKeyListener(PlaybackControlsGlue.this);
            }

            @Override
            protected void onUnbindRowViewHolder(final RowPresenter.ViewHolder holder) {
                super.onUnbindRowViewHolder(holder);
                holder.setOnKeyListener(null);
            }
        };
        presenter.setDescriptionPresenter(descriptionPresenter);
        return presenter;
    }

    @Override
    protected void onCreateSecondaryActions(final ArrayObjectAdapter adapter) {
        // The secondary row shows favorite first, then settings.
        adapter.add(this.favoriteAction);
        adapter.add(this.settingsAction);
    }

    @Override
    public void setControlsRow(final PlaybackControlsRow row) {
        super.setControlsRow(row);
    }

    /**
     * A duration of -1 or less does nothing. Example: at position 55000 with duration 60000, the
     * target 65000 is clamped to 60000.
     */
    public void skipForward() {
        if (this.getDuration() <= -1L) {
            return;
        }
        long position = this.getCurrentPosition() + PlaybackControlsGlue.SKIP_MS;
        if (position > this.getDuration()) {
            position = this.getDuration();
        }
        this.getPlayerAdapter().seekTo(position);
    }

    /**
     * There is no duration check here. Example: at position 4000 the target is -6000, which is
     * clamped to 0, the start.
     */
    public void skipBackward() {
        long position = this.getCurrentPosition() - PlaybackControlsGlue.SKIP_MS;
        if (position < 0L) {
            position = 0L;
        }
        this.getPlayerAdapter().seekTo(position);
    }

    /**
     * Index 0 shows the add-favorite icon and index 1 the filled favorite icon. Construction
     * starts at 0, and nextIndex moves between the two.
     */
    public static class FavoriteAction extends PlaybackControlsRow.MultiAction {
        public FavoriteAction(Context context) {
            super(R.id.playback_favorite_action);
            this.setDrawables(new Drawable[]{
                    ContextCompat.getDrawable(context, R.drawable.ic_playback_add_favorite),
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_48px),
            });
            this.setIndex(0);
        }
    }

    public static class SettingsAction extends Action {
        public SettingsAction(final Context context) {
            super(2131427877L);
            setIcon(context.getResources().getDrawable(R.drawable.ic_playback_settings));
        }
    }

    /**
     * Seek client installed by onAttachedToHost. It offers no seek data provider. onSeekStarted
     * turns on progress updating, and each position change seeks the current window through the
     * adapter's control dispatcher. onSeekFinished resumes playback whether or not the seek was
     * cancelled.
     */
    public class PlaybackControlsCallback extends PlaybackSeekUi.Client {
        @Override
        public PlaybackSeekDataProvider getPlaybackSeekDataProvider() {
            Objects.requireNonNull(PlaybackControlsGlue.this);
            return null;
        }

        @Override
        public boolean isSeekEnabled() {
            return PlaybackControlsGlue.this.isSeekEnabled();
        }

        @Override
        public void onSeekFinished(final boolean cancelled) {
            PlaybackControlsGlue.this.getPlayerAdapter().play();
        }

        @Override
        public void onSeekPositionChanged(final long position) {
            final LeanbackPlayerAdapter playerAdapter = PlaybackControlsGlue.this.getPlayerAdapter();
            playerAdapter.controlDispatcher.dispatchSeekTo(playerAdapter.player, playerAdapter.player.getCurrentWindowIndex(), position);
        }

        @Override
        public void onSeekStarted() {
            PlaybackControlsGlue.this.getPlayerAdapter().setProgressUpdatingEnabled(true);
        }
    }

    /**
     * Marker interface with no methods; onActionClicked expects its instance to be a
     * PlaybackFragment.PlaybackControlCallback.
     */
    public interface PlaybackListener {

    }
}
