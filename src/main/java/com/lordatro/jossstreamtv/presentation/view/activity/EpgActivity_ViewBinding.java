/*
 * Wires EpgActivity's annotated fields to views and resources found under a root view, and clears
 * the view fields again on unbind. Each view lookup uses findRequiredView, which throws when the
 * id is absent, and castView, which throws when the view has the wrong class. A few lookups keep
 * no result and serve only as presence checks. Colors and dimensions are read once, in the
 * constructor.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;

public class EpgActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  public EpgActivity target;

  public EpgActivity_ViewBinding(EpgActivity target, View source) {
    this.target = target;

    // The result is discarded, but the layout must still contain epg_content or binding throws.
    Utils.findRequiredView(source, R.id.epg_content, "field 'content'");
    target.headerCurrentDate = Utils.castView(Utils.findRequiredView(source, R.id.epg_current_date, "field 'headerCurrentDate'"), R.id.epg_current_date, "field 'headerCurrentDate'", TextView.class);
    target.epgRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.epg_recycler_view, "field 'epgRecyclerView'"), R.id.epg_recycler_view, "field 'epgRecyclerView'", VerticalLeanbackRecyclerView.class);
    // Same presence-only check, for epg_head.
    Utils.findRequiredView(source, R.id.epg_head, "field 'header'");
    // Plain View fields skip castView, since any View subclass fits.
    target.timeIndicator = Utils.findRequiredView(source, R.id.epg_time_indicator, "field 'timeIndicator'");
    target.firstTimeSegment = Utils.castView(Utils.findRequiredView(source, R.id.epg_time_segment_1, "field 'firstTimeSegment'"), R.id.epg_time_segment_1, "field 'firstTimeSegment'", TextView.class);
    target.secondTimeSegment = Utils.castView(Utils.findRequiredView(source, R.id.epg_time_segment_2, "field 'secondTimeSegment'"), R.id.epg_time_segment_2, "field 'secondTimeSegment'", TextView.class);
    target.thirdTimeSegment = Utils.castView(Utils.findRequiredView(source, R.id.epg_time_segment_3, "field 'thirdTimeSegment'"), R.id.epg_time_segment_3, "field 'thirdTimeSegment'", TextView.class);
    target.fourthTimeSegment = Utils.castView(Utils.findRequiredView(source, R.id.epg_time_segment_4, "field 'fourthTimeSegment'"), R.id.epg_time_segment_4, "field 'fourthTimeSegment'", TextView.class);
    target.currentProgramLogo = Utils.castView(Utils.findRequiredView(source, R.id.epg_header_program_logo, "field 'currentProgramLogo'"), R.id.epg_header_program_logo, "field 'currentProgramLogo'", ImageView.class);
    target.currentProgramTitle = Utils.castView(Utils.findRequiredView(source, R.id.epg_header_program_title, "field 'currentProgramTitle'"), R.id.epg_header_program_title, "field 'currentProgramTitle'", TextView.class);
    target.currentProgramDesc = Utils.castView(Utils.findRequiredView(source, R.id.epg_header_program_description, "field 'currentProgramDesc'"), R.id.epg_header_program_description, "field 'currentProgramDesc'", TextView.class);
    target.channelFilter = Utils.findRequiredView(source, R.id.channel_filter, "field 'channelFilter'");
    target.datePicker = Utils.castView(Utils.findRequiredView(source, R.id.date_picker, "field 'datePicker'"), R.id.date_picker, "field 'datePicker'", TextView.class);
    target.channelFilterText = Utils.castView(Utils.findRequiredView(source, R.id.channel_filter_text, "field 'channelFilterText'"), R.id.channel_filter_text, "field 'channelFilterText'", TextView.class);
    target.featuredImage = Utils.castView(Utils.findRequiredView(source, R.id.featured_image, "field 'featuredImage'"), R.id.featured_image, "field 'featuredImage'", ImageView.class);
    target.programDuration = Utils.castView(Utils.findRequiredView(source, R.id.epg_header_program_duration, "field 'programDuration'"), R.id.epg_header_program_duration, "field 'programDuration'", TextView.class);
    target.currentChannelName = Utils.castView(Utils.findRequiredView(source, R.id.epg_header_program_channel_name, "field 'currentChannelName'"), R.id.epg_header_program_channel_name, "field 'currentChannelName'", TextView.class);
    target.timesHeader = Utils.findRequiredView(source, R.id.times_header, "field 'timesHeader'");
    target.prevIntervalButton = Utils.findRequiredView(source, R.id.interval_prev, "field 'prevIntervalButton'");
    target.nextIntervalButton = Utils.findRequiredView(source, R.id.interval_next, "field 'nextIntervalButton'");

    // Resources come from the root view's context, so they follow that context's configuration and
    // theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.tvWhiteColor = ContextCompat.getColor(context, R.color.lb_tv_white);
    target.primaryColor = ContextCompat.getColor(context, R.color.primary);
    // The value is read and dropped; a missing dimension still throws Resources.NotFoundException
    // here.
    res.getDimensionPixelSize(R.dimen.guide_channel_row_height);
    // getDimensionPixelSize converts to whole pixels, so these fields hold pixel counts for the
    // current screen density.
    target.epgSpacing = res.getDimensionPixelSize(R.dimen.guide_spacing);
    target.headerSpacing = res.getDimensionPixelSize(R.dimen.guide_header_spacing);
  }

  /**
   * Only the view fields are nulled; the color and dimension ints keep their values.
   */
  @Override
  public void unbind() {
    EpgActivity target = this.target;
    // Clearing twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding holds no reference to the activity afterwards.
    this.target = null;

    target.headerCurrentDate = null;
    target.epgRecyclerView = null;
    target.timeIndicator = null;
    target.firstTimeSegment = null;
    target.secondTimeSegment = null;
    target.thirdTimeSegment = null;
    target.fourthTimeSegment = null;
    target.currentProgramLogo = null;
    target.currentProgramTitle = null;
    target.currentProgramDesc = null;
    target.channelFilter = null;
    target.datePicker = null;
    target.channelFilterText = null;
    target.featuredImage = null;
    target.programDuration = null;
    target.currentChannelName = null;
    target.timesHeader = null;
    target.prevIntervalButton = null;
    target.nextIntervalButton = null;
  }
}
