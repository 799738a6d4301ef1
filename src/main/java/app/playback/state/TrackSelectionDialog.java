/*
 * Dialog for choosing audio, video and text tracks, with one tab per renderer that has such
 * tracks. newInstance snapshots the selector's mapped track info and parameters into one
 * TrackSelectionFragment per qualifying renderer. Each fragment records the user's edits in its
 * own fields. onCreateView pages through those fragments and wires the cancel and OK buttons. The
 * OK listener is built in newInstance from the same parameters, mapped info and selector.
 * Dismissal is forwarded to the caller's listener.
 */
package app.playback.state;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.material.tabs.TabLayout;
import com.lordatro.jossstreamtv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackSelectionDialog extends DialogFragment {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Keyed by renderer index. Keys are added in rising order and SparseArray.valueAt walks keys
     * in rising order, so position n here matches position n in rendererTypes.
     */
    public final SparseArray<TrackSelectionFragment> rendererInfos = new SparseArray<>();
    public final ArrayList<Integer> rendererTypes = new ArrayList<>();
    /**
     * Set only by newInstance, and onDismiss calls it without a null check.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnClickListener positiveListener;

    /**
     * Creates a dialog for a given {@link DefaultTrackSelector}, whose current selections are used.
     *
     * @param trackSelector The track selector used to show the dialog.
     * @return The dialog.
     */
    public static TrackSelectionDialog newInstance(
            DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener dismissListener) {
        // Throws if the selector has no mapped track info yet, so callers check hasTrackSelections
        // first.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog();
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        trackSelectionDialog.positiveListener =
                new TrackOverrideClickListener(parameters, mappedTrackInfo, trackSelectionDialog, trackSelector);
        trackSelectionDialog.dismissListener = dismissListener;
        // Example: renderers video, audio, text and metadata, each with groups. Indices 0, 1 and 2
        // get pages, and the metadata renderer is skipped because of its type.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (rendererHasTracks(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                TrackSelectionFragment trackSelectionFragment = new TrackSelectionFragment();
                boolean renderDisabled = parameters.getRendererDisabled(i);
                // At most one override per renderer is carried in, which matches
                // allowMultipleOverrides being false.
                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, trackGroupArray);
                trackSelectionFragment.trackInfo = mappedTrackInfo;
                trackSelectionFragment.rendererIndex = i;
                trackSelectionFragment.rendererDisabled = renderDisabled;
                trackSelectionFragment.selectionOverrides =
                        override == null ? Collections.emptyList() : Collections.singletonList(override);
                trackSelectionFragment.allowAdaptiveSelections = true;
                trackSelectionFragment.allowMultipleOverrides = false;
                trackSelectionDialog.rendererInfos.put(i, trackSelectionFragment);
                trackSelectionDialog.rendererTypes.add(trackType);
            }
        }
        return trackSelectionDialog;
    }

    /**
     * A renderer counts only if it has at least one track group and its type is audio, video or
     * text.
     */
    public static boolean rendererHasTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int index) {
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(index);
        if (trackGroups.length == 0) {
            return false;
        }

        int trackType = mappedTrackInfo.getRendererType(index);
        return trackType == C.TRACK_TYPE_AUDIO
                || trackType == C.TRACK_TYPE_VIDEO
                || trackType == C.TRACK_TYPE_TEXT;
    }

    /**
     * Uses the same test as the loop in newInstance, so true means the dialog will have at least
     * one page.
     */
    public static boolean hasTrackSelections(final DefaultTrackSelector defaultTrackSelector) {
        final MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
        if (currentMappedTrackInfo != null) {
            for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); ++i) {
                if (rendererHasTracks(currentMappedTrackInfo, i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The dialog's state lives in plain fields, not in arguments, so the instance is retained
     * across configuration changes.
     */
    public TrackSelectionDialog() {
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getActivity(), R.style.AlertDialogDark);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is shown only when there are two or more renderer pages.
        tabLayout.setVisibility(rendererInfos.size() > 1 ? View.VISIBLE : View.GONE);

        cancelButton.setOnClickListener(new DismissOnClickListener(TrackSelectionDialog.this));
        okButton.setOnClickListener(new DialogPositiveClickListener(TrackSelectionDialog.this));

        return dialogView;
    }

    /**
     * Fragment to display a list of tracks for a renderer.
     */
    public static final class TrackSelectionFragment extends Fragment
            implements TrackSelectionView.TrackSelectionListener {

        public MappingTrackSelector.MappedTrackInfo trackInfo;
        public int rendererIndex;
        public boolean allowAdaptiveSelections;
        public boolean rendererDisabled;
        public boolean allowMultipleOverrides;
        public List<DefaultTrackSelector.SelectionOverride> selectionOverrides;

        /**
         * Retained for the same reason as the dialog: its settings are plain fields filled by
         * newInstance.
         */
        public TrackSelectionFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
            selectionView.setShowDisableOption(true);
            selectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            selectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            selectionView.setTrackNameProvider(new NamedTrackNameProvider(getResources()));
            // This fragment is passed as the listener, so every change in the view lands in
            // onTrackSelectionChanged.
            selectionView.init(
                    trackInfo, rendererIndex, rendererDisabled, selectionOverrides, null, this);
            return rootView;
        }

        @Override
        public void onTrackSelectionChanged(
                boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> selectionOverrides) {
            // Only the latest state is stored here; nothing is applied to the player by this
            // method.
            rendererDisabled = isDisabled;
            this.selectionOverrides = selectionOverrides;
        }

        public static class NamedTrackNameProvider extends DefaultTrackNameProvider {
            public NamedTrackNameProvider(Resources resources) {
                super(resources);
            }

            @Override
            public String getTrackName(Format format) {
                // A format's own label wins. Otherwise the default name is used, with "Unknown"
                // shown as "Default".
                if (!TextUtils.isEmpty(format.label)) {
                    return format.label;
                }
                String trackName = super.getTrackName(format);
                return "Unknown".equals(trackName) ? "Default" : trackName;
            }
        }
    }

    public final class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position maps to the nth renderer in rising index order, the same order
            // rendererTypes uses.
            return rendererInfos.valueAt(position);
        }

        @Override
        public int getCount() {
            return rendererInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Resources resources = getResources();
            // rendererHasTracks admits only these three types, so the default branch is reached
            // only if the lists fall out of step.
            switch (rendererTypes.get(position)) {
                case C.TRACK_TYPE_TEXT:
                    return resources.getString(R.string.track_selection_title_text);
                case C.TRACK_TYPE_AUDIO:
                    return resources.getString(R.string.exo_track_selection_title_audio);
                case C.TRACK_TYPE_VIDEO:
                    return resources.getString(R.string.exo_track_selection_title_video);
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The caller's listener runs after the fragment's own dismiss handling.
        this.dismissListener.onDismiss(dialog);
    }
}
