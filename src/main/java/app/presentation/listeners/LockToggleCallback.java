/*
 * After a PIN check succeeds, toggles one channel's locked flag and shows the change in the
 * playlist row, in a toast and in the player controls. The flag is flipped in memory first. It is
 * then persisted by a background database job run through an RxJava subscription, whose error
 * handler flips the flag back. The activity's disposables set owns that subscription. Finally the
 * optional completion callback is notified.
 */
package app.presentation.listeners;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.PlayerControlView;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.db.model.Channel;
import app.db.model.ChannelBase;
import app.playback.state.PlayerFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class LockToggleCallback implements PlaybackActivity.PinCallback
{
    public final PlaybackActivity activity;
    public final Channel channel;
    public final int index;
    public final PlaylistFragment.Callback callback;

    @Override
    public final void onVerified()
    {
        // Copied to a local because the field is final and -1 must be replaced; for example, index
        // -1 with playlistPosition 5 refreshes row 5.
        int index = this.index;
        Objects.requireNonNull(activity);

        // Flipped before any UI refresh, so the adapter row and the toast below read the new
        // value.
        channel.locked = !channel.locked;
        if(index == -1) index = activity.playlistPosition;

        PlaylistFragment playlistFragment = activity.playlistFragment;
        if(playlistFragment != null)
        {
            RecyclerView.Adapter adapter = playlistFragment.channelAdapter;
            if(adapter != null)
            {
                // Refreshes only that row; a null fragment or adapter just skips the refresh.
                adapter.notifyItemChanged(index);
            }
        }
        AppDatabase database = AppDatabase.getInstance(activity.getApplicationContext());
        String message;
        if(channel.locked)
        {
            message = "Locked `" + channel.displayName + "`";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        else
        {
            message = "Unlocked `" + channel.displayName + "`";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        // Persist the new lock state off the main thread.
        LockedRemover remover = new LockedRemover(activity, channel, database);
        // fromCallable defers the database job until subscription, so it runs on the io scheduler
        // rather than here.
        Observable queryObservable = Observable.fromCallable(remover);
        Consumer channelConsumer = IntegerNoopConsumer.INSTANCE;
        // If the job throws, this handler reverts the flip and shows a toast, on the main thread.
        LockChannelErrorHandler errorHandler = new LockChannelErrorHandler(activity, channel);
        // The work runs on the io scheduler and results arrive on the main thread; the disposable
        // is added to the activity's set so it ends with the activity.
        Disposable dispose = queryObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(channelConsumer, errorHandler, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        activity.disposables.add(dispose);

        PlayerFragment playerFragment = activity.playerFragment;
        if(playerFragment != null)
        {
            PlayerControlView view = playerFragment.controlView;
            if(view != null)
            {
                ChannelBase currentChannel = playerFragment.currentChannel;
                if(currentChannel != null)
                {
                    // The control view mirrors the player's current channel, which may differ from
                    // the toggled one.
                    view.setLocked(currentChannel.locked);
                    // A group-blocked current channel hides the lock indicator; otherwise the
                    // indicator is shown, whatever the channel's own flag.
                    if(ChannelBase.isGroupBlocked(playerFragment.currentChannel))
                    {
                        View lockIndicator = playerFragment.controlView.lockIndicator;
                        if(lockIndicator != null)
                            lockIndicator.setVisibility(View.GONE);
                    }
                    else
                    {
                        View lockIndicator = playerFragment.controlView.lockIndicator;
                        if(lockIndicator != null)
                            lockIndicator.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Sits inside the playerFragment check, so the callback runs only when a player
            // fragment exists.
            if(callback != null)
                callback.onComplete();
        }
    }

    public LockToggleCallback(PlaybackActivity activity, Channel channel, int index, PlaylistFragment.Callback callback)
    {
        this.activity = activity;
        this.channel = channel;
        this.index = index;
        this.callback = callback;
    }
}
