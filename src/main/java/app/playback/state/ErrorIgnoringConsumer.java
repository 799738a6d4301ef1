package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.ChannelCaptionFragment;

import io.reactivex.functions.Consumer;

/**
 * Shared error consumer that does nothing with the Throwable it receives.
 */
public final class ErrorIgnoringConsumer implements Consumer {
    public static final ErrorIgnoringConsumer INSTANCE = new ErrorIgnoringConsumer();

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        // Only touches the fragment class; the error itself is ignored
        int count = ChannelCaptionFragment.INITIAL_STATE;
    }
}
