/*
 * ButterKnife binding for ChannelCaptionFragment. The constructor looks up each required view by
 * id and casts it, so a missing view or a wrong type throws. Only five results are stored into the
 * fragment's fields, and the logo, number, resolution, dimensions and aspect-ratio views are
 * checked but not kept. unbind clears those five fields and the target, so the binding can be
 * released once.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lordatro.jossstreamtv.R;

public class ChannelCaptionFragment_ViewBinding implements Unbinder {
   /**
    * This is null after unbind, which is how a second unbind is detected.
    */
   public ChannelCaptionFragment target;

   public ChannelCaptionFragment_ViewBinding(ChannelCaptionFragment target, View view) {
      this.target = target;
      // The result is discarded, but the lookup and cast still require an ImageView with this id
      // in the layout.
      Utils.castView(Utils.findRequiredView(view, R.id.logo, "field \'logo\'"), R.id.logo, "field \'logo\'", ImageView.class);
      Utils.castView(Utils.findRequiredView(view, R.id.channel_number, "field \'number\'"), R.id.channel_number, "field \'number\'", TextView.class);
      target.displayName = Utils.castView(Utils.findRequiredView(view, R.id.display_name, "field \'displayName\'"), R.id.display_name, "field \'displayName\'", TextView.class);
      target.group = Utils.castView(Utils.findRequiredView(view, R.id.group, "field \'group\'"), R.id.group, "field \'group\'", TextView.class);
      target.epgDuration = Utils.castView(Utils.findRequiredView(view, R.id.epg_duration, "field \'epgDuration\'"), R.id.epg_duration, "field \'epgDuration\'", TextView.class);
      Utils.castView(Utils.findRequiredView(view, R.id.resolution, "field \'resolution\'"), R.id.resolution, "field \'resolution\'", TextView.class);
      Utils.castView(Utils.findRequiredView(view, R.id.dimensions, "field \'dimensions\'"), R.id.dimensions, "field \'dimensions\'", TextView.class);
      Utils.castView(Utils.findRequiredView(view, R.id.aspect_ratio, "field \'aspectRatio\'"), R.id.aspect_ratio, "field \'aspectRatio\'", TextView.class);
      // The bottom info view is kept as a plain View, so no cast is needed.
      target.bottomInfoView = Utils.findRequiredView(view, R.id.bottom_info_view, "field \'bottomInfoView\'");
      target.nextProgram = Utils.castView(Utils.findRequiredView(view, R.id.next_program, "field \'nextProgram\'"), R.id.next_program, "field \'nextProgram\'", TextView.class);
   }

   @Override
   public void unbind() {
      ChannelCaptionFragment target = this.target;
      // Calling unbind a second time throws rather than clearing again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Only the five fields set in the constructor are cleared.
         target.displayName = null;
         target.group = null;
         target.epgDuration = null;
         target.bottomInfoView = null;
         target.nextProgram = null;
      }
   }
}
