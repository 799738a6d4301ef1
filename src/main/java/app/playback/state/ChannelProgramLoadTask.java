/*
 * Moves a channel to a new place among the favorites when called as a Callable. call() opens the
 * app database through the fragment's activity. It then passes the two favOrder values and a
 * direction flag, wrapped in a ProgramLoader, to the channel DAO's moveFavorite. It returns 0,
 * which carries no information.
 */
package app.playback.state;

import app.db.model.Channel;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import java.util.concurrent.Callable;

public final class ChannelProgramLoadTask implements Callable<Object> {
    public final PlaylistFragment fragment;
    public final Channel targetChannel;
    public final Channel movedChannel;
    public final int movedFavOrder;
    public final int targetFavOrder;

    /**
     * The two favOrder ints are passed in apart from the channels. Only the channels' own favOrder
     * fields decide the direction, and the ints are what is handed on.
     */
    public ChannelProgramLoadTask(PlaylistFragment fragment, Channel targetChannel, Channel movedChannel, int movedFavOrder, int targetFavOrder) {
        this.fragment = fragment;
        this.targetChannel = targetChannel;
        this.movedChannel = movedChannel;
        this.movedFavOrder = movedFavOrder;
        this.targetFavOrder = targetFavOrder;
    }

    @Override
    public final Object call() {
        // The fragment must still be attached, because getActivity() goes straight into
        // getInstance.
        AppDatabase db = AppDatabase.getInstance(fragment.getActivity());
        // The direction flag is true when the target's favOrder is larger than the moved
        // channel's, meaning it moves down. Example: 3 onto 7 gives true.
        db.getChannelDao().moveFavorite(new ProgramLoader(db, movedFavOrder, targetChannel.favOrder > movedChannel.favOrder, targetFavOrder));
        return 0;
    }
}
