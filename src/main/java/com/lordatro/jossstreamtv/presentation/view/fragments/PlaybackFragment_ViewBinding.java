/*
 * ButterKnife binding for PlaybackFragment that stores the audio track view and its title. It also
 * requires the controls dock to exist as a ViewGroup and reads three dimensions without keeping
 * them. unbind clears the two fields and the target once.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lordatro.jossstreamtv.R;

public class PlaybackFragment_ViewBinding implements Unbinder {
   public PlaybackFragment target;

   public PlaybackFragment_ViewBinding(PlaybackFragment target, View view) {
      this.target = target;
      // The dock is only looked up and cast to check the layout; the fragment does not keep it.
      Utils.castView(Utils.findRequiredView(view, R.id.playback_controls_dock, "field \'controlsDock\'"), R.id.playback_controls_dock, "field \'controlsDock\'", ViewGroup.class);
      target.audioTrack = Utils.findRequiredView(view, R.id.audio_track, "field \'audioTrack\'");
      target.audioTrackTitle = Utils.castView(Utils.findRequiredView(view, R.id.audio_track_title, "field \'audioTrackTitle\'"), R.id.audio_track_title, "field \'audioTrackTitle\'", TextView.class);
      Resources resources = view.getContext().getResources();
      // Each lookup throws Resources.NotFoundException if the dimension is absent; none of the
      // values are stored.
      resources.getDimensionPixelSize(R.dimen.playback_play_pause_marginBottom);
      resources.getDimensionPixelSize(R.dimen.playback_progress_marginLeft);
      resources.getDimensionPixelSize(R.dimen.playback_secondary_controls_marginTop);
   }

   @Override
   public void unbind() {
      PlaybackFragment target = this.target;
      // A second unbind throws, because the target was already set to null.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.audioTrack = null;
         target.audioTrackTitle = null;
      }
   }
}
