/*
 * Receives a list emitted by an RxJava stream on behalf of a ChannelCaptionFragment; accept only
 * reads the size of a non-null list and leaves the list and the fragment unchanged.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.ChannelCaptionFragment;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class CaptionListConsumer implements Consumer<List> {
    public final ChannelCaptionFragment fragment;

    @Override
    public final void accept(List list) {
        if (list != null) {
            list.size();
        }
    }

    public CaptionListConsumer(ChannelCaptionFragment fragment) {
        this.fragment = fragment;
    }
}
