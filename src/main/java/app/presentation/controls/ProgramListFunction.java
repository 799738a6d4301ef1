/*
 * Maps a channel to its current and next program through the player control's program view model.
 * An empty list is returned when the channel or view model is null, or when no program is current.
 */
package app.presentation.controls;

import com.lordatro.jossstreamtv.presentation.view.custom.PlayerControlView;

import app.db.model.Channel;
import app.db.model.ProgramView;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a channel to its current and next program, or to an empty list.
 */
public final class ProgramListFunction implements Function<Channel, List<ProgramView>> {

  public final PlayerControlView playerControl;

  public ProgramListFunction(PlayerControlView playerControl) {
    this.playerControl = playerControl;
  }

  @Override
  public final List<ProgramView> apply(final Channel channel) {
    if (channel == null || playerControl.programViewModel == null) {
      return new ArrayList<>();
    }
    ProgramView program;
    ProgramView nextProgram;

    List<ProgramView> programs = new ArrayList<>(2);

    // Looked up at the present wall-clock time in milliseconds.
    program = playerControl.programViewModel.getCurrentProgram(channel.tvgId, System.currentTimeMillis());

    if (program != null) {
      // The next program is the one current one unit past the end of this program; for example, an
      // end of 1000 looks up time 1001. The result may be null and is still added, so callers get
      // two entries whenever a current program exists.
      nextProgram = playerControl.programViewModel
          .getCurrentProgram(channel.tvgId, program.end + 1);
      programs.add(program);
      programs.add(nextProgram);
      return programs;
    } else {
      return new ArrayList<>();
    }
  }
}
