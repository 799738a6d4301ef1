/*
 * Maps a channel to the program airing now and the one right after it, both read from the caption
 * fragment's ProgramViewModel. An empty list stands for a null channel, a missing view model, or
 * no program at the current time.
 */
package app.playback.state;

import app.db.model.Channel;
import app.db.model.ProgramBase;
import app.db.model.ProgramView;

import com.lordatro.jossstreamtv.presentation.view.fragments.ChannelCaptionFragment;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class CaptionProgramsMapper implements Function<Channel, ArrayList> {
    public final ChannelCaptionFragment fragment;

    @Override
    public final ArrayList apply(Channel channel) {
        ArrayList list;
        if (channel != null) {
            ProgramViewModel repository = fragment.viewModel;
            if (repository != null) {
                // Current program and the one that follows it
                ProgramBase current = repository.getCurrentProgram(channel.tvgId, System.currentTimeMillis());
                if (current == null) {
                    return new ArrayList<>();
                }
                // The follow-up program is looked up one millisecond past the current program's
                // end, so a show ending at 1000 yields the program running at 1001; this call
                // reads fragment.viewModel again rather than the local copy.
                ProgramView next = fragment.viewModel.getCurrentProgram(channel.tvgId, current.end + 1L);
                list = new ArrayList<>(2);
                list.add(current);
                list.add(next);
                return list;
            }
        }
        list = new ArrayList<>();
        return list;
    }

    public CaptionProgramsMapper(ChannelCaptionFragment fragment) {
        this.fragment = fragment;
    }
}
