/*
 * Builds the live player's overlay in code: a row of buttons, then the channel line with a lock
 * icon, then the now and next lines. Visibility drives its timing. show makes the view visible,
 * posts updateAction on that change and arms hideAction for five seconds, and extendHideTimer
 * re-arms it. updateControls sets the play/pause icon and the channel texts, then looks up now and
 * next on an IO thread and cancels any earlier lookup. infoOnly tells a bare channel banner apart
 * from the controls themselves.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.lordatro.jossstreamtv.R;

import java.util.List;

import app.db.model.Channel;
import app.db.model.ProgramView;
import app.playback.state.ProgramViewModel;
import app.presentation.controls.ErrorConsumer;
import app.presentation.controls.PlayerControlUpdater;
import app.presentation.controls.ProgramListFunction;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * On-screen controls of the live player: channel number and name, the programme now and next,
 * and a row of buttons (play/pause, favourite, lock, track settings). Shown over the video and
 * hidden again after a timeout.
 */
public class PlayerControlView extends LinearLayout {

    /**
     * Time from the last show or extendHideTimer call until hideAction runs.
     */
    public static final long HIDE_TIMEOUT_MS = 5000L;

    public ProgramViewModel programViewModel;
    public boolean favorite = false;
    public boolean locked = false;
    public boolean live = true;
    /** Shown by showChannelInfo(false) alone: the channel's information, not the controls. */
    public boolean infoOnly = false;
    /**
     * Lock icon beside the channel name, so the lock state is also seen in the channel info alone.
     */
    public View lockIndicator;

    public Player player;
    public Channel channel;
    public final TextView channelText;
    public final TextView nowText;
    public final TextView nextText;
    public final ImageButton playPauseButton;
    public final ImageButton favoriteButton;
    public final ImageButton lockButton;
    public final ImageButton settingsButton;
    public final LinearLayout buttonRow;
    /**
     * A single kept instance lets removeCallbacks cancel exactly the pending hide.
     */
    public final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Posted only when the view goes from hidden to visible.
     */
    public final Runnable updateAction = new PlayerControlUpdater(this);
    /**
     * The running now/next lookup, disposed before each new one so that an older result arriving
     * late cannot overwrite a newer channel's texts.
     */
    public Disposable programsTask;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // Alpha 0xAA is 170 of 255, about two thirds opaque, so the video shows through.
        setBackgroundColor(0xAA000000);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        // The order of these calls sets the row's left-to-right order: play/pause, favourite,
        // lock, settings.
        playPauseButton = addButton(android.R.drawable.ic_media_pause);
        favoriteButton = addButton(R.drawable.ic_playback_add_favorite);
        lockButton = addButton(R.drawable.ic_lock_open_black_24dp);
        settingsButton = addButton(R.drawable.ic_playback_settings);
        // Added first, so the buttons are the top child of this vertical layout.
        addView(buttonRow);

        LinearLayout infoRow = new LinearLayout(context);
        infoRow.setOrientation(HORIZONTAL);
        channelText = addText(infoRow, 22);
        ImageView indicator = new ImageView(context);
        indicator.setImageResource(R.drawable.ic_lock_outline_black_24dp);
        indicator.setVisibility(GONE);
        infoRow.addView(indicator);
        lockIndicator = indicator;
        addView(infoRow);
        // The now and next lines go straight into this view, below the info row.
        nowText = addText(this, 18);
        nextText = addText(this, 16);

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a player the click still refreshes the controls and restarts the hide
                // timer.
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                updateControls();
                extendHideTimer();
            }
        });
        // Starts hidden; the first show makes it visible and posts updateAction.
        setVisibility(GONE);
    }

    private ImageButton addButton(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        // Focusable so that D-pad navigation can reach each button.
        button.setFocusable(true);
        buttonRow.addView(button);
        return button;
    }

    private TextView addText(LinearLayout parent, int sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes sp, so the sizes 22, 18 and 16 follow the user's font
        // scale.
        text.setTextSize(sizeSp);
        parent.addView(text);
        return text;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setViewModel(ProgramViewModel viewModel) {
        this.programViewModel = viewModel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
        if (channel != null) {
            // A null channel keeps the previous favourite value.
            favorite = channel.favorite;
        }
        updateControls();
    }

    public void setLive(boolean live) {
        this.live = live;
        updateControls();
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        // Only the field and the icon change here; the click itself goes to the listener set
        // through setFavoriteToggleListener.
        favoriteButton.setImageResource(favorite ? R.drawable.ic_baseline_favorite_24px : R.drawable.ic_playback_add_favorite);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        lockButton.setImageResource(locked ? R.drawable.ic_lock_outline_black_24dp : R.drawable.ic_lock_open_black_24dp);
        lockIndicator.setVisibility(locked ? VISIBLE : GONE);
    }

    public void setFavoriteToggleListener(OnClickListener listener) {
        favoriteButton.setOnClickListener(listener);
    }

    public void setLockToggleListener(OnClickListener listener) {
        lockButton.setOnClickListener(listener);
    }

    public void setSettingsClickListener(OnClickListener listener) {
        settingsButton.setOnClickListener(listener);
    }

    /** The controls are up; the channel information alone leaves keys to the screen. */
    public boolean isShowing() {
        return isVisible() && !infoOnly;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // Every show clears infoOnly; showChannelInfo sets it again afterwards when needed.
        infoOnly = false;
        // Repeated shows while the view is up only re-arm the timer and post no new update.
        if (!isVisible()) {
            setVisibility(VISIBLE);
            post(updateAction);
        }
        hideAfterTimeout();
    }

    public void hide() {
        // Cancels any pending hide, so a timer armed earlier cannot cut a later show short.
        removeCallbacks(hideAction);
        setVisibility(GONE);
    }

    public void hideAfterTimeout() {
        // Removing first keeps at most one hide pending, and each call restarts the full five
        // seconds.
        removeCallbacks(hideAction);
        // No hide is scheduled while the view is hidden.
        if (isVisible()) {
            postDelayed(hideAction, HIDE_TIMEOUT_MS);
        }
    }

    public void extendHideTimer() {
        hideAfterTimeout();
    }

    /**
     * The button row is the top row of the controls, so focus is on top when it is there or
     * nowhere inside the controls.
     */
    public boolean isFocusOnTop() {
        View focused = findFocus();
        return focused == null || focused.getParent() == buttonRow;
    }

    /** Focuses play/pause, or the first button shown when it is hidden (live streams). */
    public void requestPlayPauseFocus() {
        // The row itself is not focusable, so the request passes to its children in order, and
        // children that are GONE are passed over.
        buttonRow.requestFocus();
    }

    /**
     * Shows the channel information for the hide timeout; with focus true as the controls, the
     * play/pause button taking the focus. Without it, keys stay with the screen (the next zap).
     */
    public void showChannelInfo(boolean focus) {
        // Read before show clears the flag. The banner is info-only only when the controls were
        // not already up, so a zap while they are open keeps them interactive.
        boolean infoOnly = !focus && !isShowing();
        show();
        // Written after show because show resets it.
        this.infoOnly = infoOnly;
        if (focus) {
            requestPlayPauseFocus();
        }
    }

    public void updateControls() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Live streams hide play/pause, which leaves favourite as the first button.
        playPauseButton.setVisibility(live ? GONE : VISIBLE);
        Channel channel = this.channel;
        // With no channel all three texts are cleared and no lookup is started.
        if (channel == null) {
            channelText.setText("");
            nowText.setText("");
            nextText.setText("");
            return;
        }
        // Channel 7 named News, for example, reads "7  News", with two spaces between.
        channelText.setText(channel.channelId + "  " + channel.displayName);
        // The favourite icon is taken from the channel's own flag on every refresh.
        setFavorite(channel.favorite);
        // Disposing an earlier lookup that is still running drops its result, so only this
        // channel's programmes reach the texts.
        if (programsTask != null) {
            programsTask.dispose();
        }
        // now / next are looked up off the main thread
        programsTask = Observable.just(channel)
                .map(new ProgramListFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    // Runs on the main thread through observeOn, so the views may be touched here.
                    // A failed lookup goes to ErrorConsumer.instance instead and leaves the texts
                    // as they were.
                    @Override
                    public void accept(Object o) {
                        // The mapped value arrives as Object and is cast back to a list.
                        List<?> programs = (List<?>) o;
                        // The first entry is taken as now and the second as next; a list of one
                        // leaves next empty, and an empty list clears both.
                        ProgramView now = programs.size() > 0 ? (ProgramView) programs.get(0) : null;
                        ProgramView next = programs.size() > 1 ? (ProgramView) programs.get(1) : null;
                        // Each line is the start time from formatStart, two spaces, then the
                        // title.
                        nowText.setText(now == null ? "" : now.formatStart() + "  " + now.title);
                        nextText.setText(next == null ? "" : next.formatStart() + "  " + next.title);
                    }
                }, ErrorConsumer.instance);
    }
}
