package app.playback.state;

import android.view.View;

/**
 * Flips the favorite icon locally, then reports the current channel to the listener.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final PlayerFragment owner;

    @Override
    public final void onClick(final View view) {
        PlayerFragment playerFragment = this.owner;
        if (playerFragment.controlView != null) {
            // Without a listener the icon is left unchanged, so it never shows a state that was
            // not reported.
            if (playerFragment.listener == null) {
                return;
            } else {
                playerFragment.controlView.setFavorite(!playerFragment.controlView.favorite);
                playerFragment.listener.onChannelSelected(playerFragment.currentChannel, -1);
            }
        }
    }

    public FavoriteClickListener(final PlayerFragment owner) {
        this.owner = owner;
    }
}
