/*
 * Runnable that reads the typed channel number from the owner's channelNumberView and reports it
 * to the listener as a zero-based index, so "12" is reported as 11. The view is then hidden.
 */
package app.playback.state;

import android.view.View;

public final class VolumeDecrementer  implements Runnable {
    public final PlayerFragment owner;

    @Override
    public final void run() {
        // Empty or non-numeric text makes parseInt throw before the view is hidden.
        int n = Integer.parseInt(owner.channelNumberView.getText().toString());
        // Only numbers above 0 with at most 5 characters are reported; other input just hides the
        // view.
        if (n > 0 && owner.channelNumberView.getText().length() <= 5) {
            owner.listener.onChannelNumberSelected(n - 1);
        }

        owner.channelNumberView.setVisibility(View.GONE);
    }

    public VolumeDecrementer(final PlayerFragment owner) {
        this.owner = owner;
    }
}
