package app.playback.state;

/**
 * Gives input focus to the HUD's focus view. It is posted so the view exists first.
 */
public final class RequestFocusRunnable implements Runnable {
    public final HudFragment fragment;

    @Override
    public final void run() {
        // The HUD is added hidden at start; its grid then leaves the focus to the player.
        if (!fragment.isHidden()) fragment.gridView.requestFocus();
    }

    public RequestFocusRunnable(HudFragment fragment) {
        this.fragment = fragment;
    }
}
