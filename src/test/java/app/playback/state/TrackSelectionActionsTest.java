/*
 * Sets up the player's side by hand: a DefaultTrackSelector that has mapped one fake audio
 * renderer to two single-format audio groups. TrackSelectionDialog is then shown for that
 * selector, the "Deutsch" row is clicked and then OK. Finally the selector's parameters must hold
 * an override for renderer 0 that points at group 1.
 */
package app.playback.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.lordatro.jossstreamtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionActionsTest {

    /**
     * A stereo 48 kHz AAC format; its label is the text the dialog shows for the row.
     */
    private static Format audio(String id, String label) {
        return new Format.Builder().setId(id).setLabel(label).setSampleMimeType(MimeTypes.AUDIO_AAC)
                .setChannelCount(2).setSampleRate(48000).build();
    }

    @Test
    public void choosingAnAudioTrackSetsTheSelectorsOverride() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The player's part: a selector that has mapped one audio renderer with two streams.
        DefaultTrackSelector selector = new DefaultTrackSelector(activity);
        // The selector must be initialised with an invalidation listener and a bandwidth meter
        // before selectTracks; the empty lambda stands where a player would re-run selection.
        selector.init(() -> { }, new DefaultBandwidthMeter.Builder(activity).build());
        RendererCapabilities audioRenderer = new RendererCapabilities() {
            public String getName() { return "audio"; }
            public int getTrackType() { return C.TRACK_TYPE_AUDIO; }
            // Every format is reported as handled, so both groups can be chosen in the dialog.
            public int supportsFormat(Format format) { return RendererCapabilities.create(C.FORMAT_HANDLED); }
            public int supportsMixedMimeTypeAdaptation() { return 0; }
        };
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(audio("1", "English")), new TrackGroup(audio("2", "Deutsch")));
        // selectTracks maps the two groups to the renderer, and onSelectionActivated makes that
        // mapping the selector's current mapped track info, which the dialog lists.
        selector.onSelectionActivated(selector.selectTracks(new RendererCapabilities[]{audioRenderer}, groups,
                new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY).info);

        // The callback does nothing here; the test checks the selector's state instead.
        TrackSelectionDialog dialog = TrackSelectionDialog.newInstance(selector, d -> { });
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();

        TrackSelectionView view = dialog.getDialog().findViewById(R.id.exo_track_selection_view);
        CheckedTextView german = null;
        // The row is found by its label and not by its position among the view's children.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof CheckedTextView && "Deutsch".contentEquals(((CheckedTextView) child).getText())) {
                german = (CheckedTextView) child;
            }
        }
        assertNotNull(german);
        german.performClick();
        dialog.getDialog().findViewById(R.id.track_selection_dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Renderer index 0 is the only renderer. Group index 1 is "Deutsch", the second group in
        // the array.
        DefaultTrackSelector.SelectionOverride override = selector.getParameters().getSelectionOverride(0, groups);
        assertNotNull(override);
        assertEquals(1, override.groupIndex);
    }
}
