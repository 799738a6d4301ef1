package app.playback.state;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.playback.adapter.ExoPlaybackAdapter;
import app.playback.view.PlaybackRowPresenter;
import app.tv.ui.TvUtils;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Leanback glue adding skip, favorite and track-settings actions to the ExoPlayer controls.
 */
public class PlaybackControlsGlue extends b.n.f.f_2<ExoPlaybackAdapter> {
    public static final long SKIP_MS;
    public final FragmentActivity activity;
    public final b.n.j.u0.e_2 rewindAction;
    public final b.n.j.u0.a_2 forwardAction;
    public final FavoriteAction favoriteAction;
    public final SettingsAction settingsAction;
    public final PlaybackListener listener;
    public final DefaultTrackSelector trackSelector;
    public boolean trackDialogShown;

    static {
        // Step size for both skip directions.
        SKIP_MS = TimeUnit.SECONDS.toMillis(10L);
    }

    public PlaybackControlsGlue(final FragmentActivity activity, final ExoPlaybackAdapter playerAdapter, final PlaybackListener listener, final DefaultTrackSelector trackSelector) {
        super(activity, playerAdapter);
        this.trackSelector = trackSelector;
        this.listener = listener;
        this.activity = activity;
        this.forwardAction = new b.n.j.u0.a_2(activity);
        this.rewindAction = new b.n.j.u0.e_2(activity);
        this.settingsAction = new SettingsAction(activity);
        this.favoriteAction = new FavoriteAction(activity);
    }

    @Override
    public void a(b.n.j.b_2 action) {
        if (action == this.rewindAction || action == this.forwardAction || action == this.favoriteAction || action == this.settingsAction) {
            if (action == this.rewindAction) {
                this.skipBackward();
            } else if (action == this.forwardAction) {
                this.skipForward();
            } else if (action == this.settingsAction) {
                // The flag stops the same dialog from opening twice; it is expected to be cleared
                // by the dismiss listener passed in.
                if (!this.trackDialogShown && TrackSelectionDialog.hasTrackSelections(this.trackSelector)) {
                    this.trackDialogShown = true;
                    TrackSelectionDialog.newInstance(this.trackSelector, new DialogDismissListener(this)).show(this.activity.getSupportFragmentManager(), null);
                }
            } else if (action instanceof b.n.j.u0.b_2) {
                final b.n.j.u0.b_2 favoriteAction = (b.n.j.u0.b_2)action;
                if (action == this.favoriteAction) {
                    final PlaybackListener listener = this.listener;
                    if (listener != null) {
                        // Both branches do the same thing: the host toggles the favorite, and the
                        // icon state advances only if that succeeds.
                        if (favoriteAction.f == 0) {
                            final PlaybackFragment.ControlCallback controlCallback = (PlaybackFragment.ControlCallback) listener;
                            final PlaybackFragment fragment = controlCallback.fragment;
                            final PlaybackFragment.FragmentHost host = fragment.host;
                            if (host != null && host.onItemClicked(fragment.currentMedia, -1)) {
                                favoriteAction.c();
                            }
                        } else {
                            final PlaybackFragment.ControlCallback controlCallback2 = (PlaybackFragment.ControlCallback) listener;
                            final PlaybackFragment fragment2 = controlCallback2.fragment;
                            final PlaybackFragment.FragmentHost host2 = fragment2.host;
                            if (host2 != null && host2.onItemClicked(fragment2.currentMedia, -1)) {
                                favoriteAction.c();
                            }
                        }
                    }
                }
                final b.n.j.c_2 rowsAdapter = (b.n.j.c_2) i.d;
                if (rowsAdapter != null) {
                    // Notifies the row adapter that the action's single item changed, so the new
                    // icon is drawn.
                    final int index = rowsAdapter.c.indexOf(favoriteAction);
                    if (index >= 0) {
                        rowsAdapter.a.b(index, 1);
                    }
                }
            }
        } else {
            p(action, null);
        }
    }

    @Override
    public void c(final b.n.f.e_2 host) {
        super.c(host);
        // The touch seek callback is installed only when the device does not use TV navigation.
        if (!TvUtils.isTvNavigation(this.c) && host instanceof b.n.j.x0) {
            ((b.n.j.x0) host).b(new PlaybackControlsCallback());
        }
    }

    @Override
    public void i(final b.n.j.c_2 adapter) {
        adapter.d(this.k = new b.n.j.u0.d_2(this.c));
    }

    @Override
    public b.n.j.v0 j() {
        final b.n.j.a_2 adapter = new b.n.j.a_2() {
            @Override
            public void i(final b.n.j.a_2.a_3 viewHolder, final Object o) {
                final b.n.f.a_2 glue = (b.n.f.a_2)o;
                viewHolder.b.setText((CharSequence)glue.n);
                viewHolder.c.setText((CharSequence)glue.m);
            }
        };
        final PlaybackRowPresenter presenter = new PlaybackRowPresenter() {
            @Override
            public void k(final b.n.j.g1.b_2 holder, final Object o) {
                super.k(holder, o);
                holder.l = PlaybackControlsGlue.this;
            }

            @Override
            public void o(final b.n.j.g1.b_2 holder) {
                super.o(holder);
                holder.l = null;
            }
        };
        presenter.f = adapter;
        return presenter;
    }

    @Override
    public void k(final b.n.j.c_2 adapter) {
        adapter.d(this.favoriteAction);
        adapter.d(this.settingsAction);
    }

    @Override
    public void o(final b.n.j.u0 u0) {
        super.o(u0);
    }

    public void skipForward() {
        // Skips forward only when the duration is known; otherwise there would be no end to clamp
        // to.
        if (this.g() <= -1L) {
            return;
        }
        long n = this.f() + PlaybackControlsGlue.SKIP_MS;
        // Clamped to the duration, e.g. at 55 s of 60 s the seek lands on 60 s, not 65 s.
        if (n > this.g()) {
            n = this.g();
        }
        this.g.seekTo(n);
    }

    public void skipBackward() {
        long n = this.f() - PlaybackControlsGlue.SKIP_MS;
        // Clamped to zero, e.g. at 4 s the seek goes to 0.
        if (n < 0L) {
            n = 0L;
        }
        this.g.seekTo(n);
    }

    public static class FavoriteAction extends b.n.j.u0.b_2 {
        public FavoriteAction(Context context) {
            super(R.id.playback_favorite_action);
            // Index 0 is the "add favorite" icon and index 1 the filled icon; the action starts at
            // 0.
            this.g = new Drawable[]{
                    ContextCompat.getDrawable(context, R.drawable.ic_playback_add_favorite),
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_48px),
            };
            this.d(0);
        }
    }

    public static class SettingsAction extends b.n.j.b_2 {
        public SettingsAction(final Context context) {
            super(2131427877L);
            b_4 = context.getResources().getDrawable(R.drawable.ic_playback_settings);
        }
    }

    public class PlaybackControlsCallback extends b.n.j.x0.a_2 {
        @Override
        public void a() {
            Objects.requireNonNull(PlaybackControlsGlue.this);
        }

        @Override
        public boolean b() {
            return PlaybackControlsGlue.this.w;
        }

        @Override
        public void c(final boolean b) {
            PlaybackControlsGlue.this.g.play();
        }

        @Override
        public void d(final long n) {
            final ExoPlaybackAdapter g = PlaybackControlsGlue.this.g;
            g.controlDispatcher.dispatchSeekTo(g.player, g.player.getCurrentWindowIndex(), n);
        }

        @Override
        public void e() {
            PlaybackControlsGlue.this.g.setProgressUpdatingEnabled(true);
        }
    }

    public interface PlaybackListener {

    }
}
