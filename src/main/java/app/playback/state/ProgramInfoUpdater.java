/*
 * Consumer that fills the playlist fragment's program pane from a ChannelGroup's first program:
 * logo, title, time range with length in minutes, and elapsed percentage. When no first program
 * exists, it shows placeholder text, a "?" logo and the channel's display name, with zero
 * progress. Nothing is touched unless the title, pane, hours views, the model and its channel are
 * all non-null.
 */
package app.playback.state;

import android.view.View;
import android.widget.ProgressBar;

import app.db.model.ProgramView;
import app.tv.ui.TvUtils;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class ProgramInfoUpdater implements Consumer<PlaylistFragment.ChannelGroup> {
    public final PlaylistFragment fragment;

    public ProgramInfoUpdater(final PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final PlaylistFragment.ChannelGroup model) {
        // programIcon and programProgress are used without a check, so they must be set whenever
        // these three views are.
        if (fragment.programTitle != null && fragment.programInfoPane != null && fragment.programHours != null && model != null && model.channel != null) {
            final List<ProgramView> programs = model.programs;
            if (programs != null && programs.size() != 0) {
                final ProgramView program = programs.get(0);
                if (program != null) {
                    TvUtils.loadLogo(fragment.programIcon.getContext(), fragment.programIcon, program.icon, program.title);
                    fragment.programTitle.setText(program.title);
                    // Length is rounded to whole minutes. Example: start 0 and end 5,400,000 ms
                    // give 90 minutes, and 95,000 ms rounds 1.58 up to 2.
                    fragment.programHours.setText(String.format(Locale.US, "%s - %s | %d Minutes", program.formatStart(), program.formatEnd(), Math.round((program.end - program.start) / 60000.0f)));
                    final ProgressBar programProgress = fragment.programProgress;
                    // Milliseconds are held in a long, so the subtraction below is exact.
                    final long currentTimeMillis = new DateTime(DateTimeZone.UTC).getMillis();
                    final long startTime = program.start;
                    // Example: start 1,000, end 3,601,000 and now 1,801,000 give 1,800,000 * 100 /
                    // 3,600,000 = 50. Before the start the value is negative, and after the end it
                    // exceeds 100. ProgressBar clamps both to its range.
                    programProgress.setProgress(Math.round((currentTimeMillis - startTime) * 100.0f / (program.end - startTime)));
                    // The pane is made visible only on this path; the fallback below leaves its
                    // visibility as it was.
                    fragment.programInfoPane.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reached when the program list is null or empty or its first entry is null. The hours
            // line then reads "-- - -- | " followed by the channel name.
            fragment.programTitle.setText("No information available");
            TvUtils.loadLogo(fragment.programIcon.getContext(), fragment.programIcon, null, "?");
            fragment.programHours.setText(String.format(Locale.US, "%s | %s", "-- - --", model.channel.displayName));
            fragment.programProgress.setProgress(0);
        }
    }
}
