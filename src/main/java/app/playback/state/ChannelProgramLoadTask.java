package app.playback.state;

import androidx.fragment.app.Fragment;

import app.db.model.Channel;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import java.util.concurrent.Callable;

/**
 * Runs the database reorder for a favorites move off the main thread.
 */
public final class ChannelProgramLoadTask implements Callable<Object> {
    public final PlaylistFragment fragment;
    public final Channel channel;
    public final Channel nextChannel;
    public final int groupId;
    public final int position;

    public ChannelProgramLoadTask(PlaylistFragment fragment, Channel channel, Channel nextChannel, int groupId, int position) {
        this.fragment = fragment;
        this.channel = channel;
        this.nextChannel = nextChannel;
        this.groupId = groupId;
        this.position = position;
    }

    @Override
    public final Object call() {
        Fragment fragment = this.fragment;
        Channel channel = this.channel;
        Channel newChannel = this.nextChannel;
        int groupId = this.groupId;
        int position = this.position;

        AppDatabase db = AppDatabase.getInstance(fragment.getActivity());
        // The direction flag is true when the moved channel's favOrder is larger than the
        // target's, meaning it moves up. Example: 7 over 3 gives true.
        db.getChannelDao().moveFavorite(new ProgramLoader(db, groupId, channel.favOrder > newChannel.favOrder, position));
        // The return value has no meaning; Callable needs one.
        return 0;
    }
}
