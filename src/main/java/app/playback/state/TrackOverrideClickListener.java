/*
 * Applies the choices made in a TrackSelectionDialog to a DefaultTrackSelector when a dialog
 * button is pressed. Per-renderer tab state is folded into one builder, which is installed with a
 * single setParameters call, so the selector sees all renderers change together.
 */
package app.playback.state;

import android.content.DialogInterface;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.Collections;
import java.util.List;

public final class TrackOverrideClickListener implements DialogInterface.OnClickListener {
    public final TrackSelectionDialog dialog;
    public final DefaultTrackSelector.Parameters trackParameters;
    public final MappingTrackSelector.MappedTrackInfo trackInfo;
    public final DefaultTrackSelector trackSelector;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The builder starts from the parameters captured at construction, not from the selector's
        // current ones, so parameters changed elsewhere since then are not carried over.
        DefaultTrackSelector.ParametersBuilder builder = trackParameters.buildUpon();
        // Rebuild every renderer's disabled flag and first selection override from the dialog's tabs
        for (int rendererIndex = 0; rendererIndex < trackInfo.getRendererCount(); rendererIndex++) {
            // The builder methods return the same builder, so clearedBuilder and builder are one
            // object; clearing first drops any override the snapshot held for this renderer.
            DefaultTrackSelector.ParametersBuilder clearedBuilder = builder.clearSelectionOverrides(rendererIndex);
            TrackSelectionDialog.TrackSelectionFragment tab = dialog.rendererInfos.get(rendererIndex);
            // A renderer with no tab stays enabled and gets no override.
            clearedBuilder.setRendererDisabled(rendererIndex, tab != null && tab.rendererDisabled);
            TrackSelectionDialog.TrackSelectionFragment overrideTab = dialog.rendererInfos.get(rendererIndex);
            List<DefaultTrackSelector.SelectionOverride> overrides;
            if (overrideTab == null) {
                overrides = Collections.emptyList();
            } else {
                overrides = overrideTab.selectionOverrides;
            }
            // Only a tab's first override is applied; for example, two overrides for renderer 1
            // leave just the first, tied to that renderer's track groups.
            if (!overrides.isEmpty()) {
                builder.setSelectionOverride(rendererIndex, trackInfo.getTrackGroups(rendererIndex), overrides.get(0));
            }
        }
        trackSelector.setParameters(builder);
    }

    public TrackOverrideClickListener(DefaultTrackSelector.Parameters trackParameters, MappingTrackSelector.MappedTrackInfo trackInfo, TrackSelectionDialog dialog, DefaultTrackSelector trackSelector) {
        this.trackParameters = trackParameters;
        this.trackInfo = trackInfo;
        this.dialog = dialog;
        this.trackSelector = trackSelector;
    }
}
