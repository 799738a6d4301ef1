/*
 * A Runnable that calls updateControls on one PlayerControlView each time it runs, so the refresh
 * can be handed to anything that runs tasks.
 */
package app.presentation.controls;

import com.lordatro.jossstreamtv.presentation.view.custom.PlayerControlView;

public final class PlayerControlUpdater implements Runnable {

  public final PlayerControlView playerControl;

  public PlayerControlUpdater(PlayerControlView playerControl) {
    this.playerControl = playerControl;
  }

  @Override
  public final void run() {
    playerControl.updateControls();
  }
}
