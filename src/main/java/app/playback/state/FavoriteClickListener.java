/*
 * Click handler for the favorite control. It flips the favorite icon on the owner's control view
 * and reports the current channel to the owner's listener. Nothing happens unless both the control
 * view and the listener exist.
 */
package app.playback.state;

import android.view.View;

public final class FavoriteClickListener implements View.OnClickListener {
    public final PlayerFragment owner;

    @Override
    public final void onClick(final View view) {
        if (owner.controlView != null) {
            if (owner.listener == null) {
                return;
            } else {
                // The icon is flipped locally before the listener is told, whatever the listener
                // then does.
                owner.controlView.setFavorite(!owner.controlView.favorite);
                owner.listener.onToggleFavorite(owner.currentChannel, -1);
            }
        }
    }

    public FavoriteClickListener(final PlayerFragment owner) {
        this.owner = owner;
    }
}
