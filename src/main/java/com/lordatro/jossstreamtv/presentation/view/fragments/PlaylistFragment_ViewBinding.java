/*
 * Binds PlaylistFragment's views and resources in the form ButterKnife expects; ButterKnife.bind
 * finds this class by its name. The constructor looks up each required view by id in source, casts
 * it to the field's type, then reads dimension and string resources into the fragment. unbind
 * clears the view fields and the stored target, so a second unbind throws.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.HorizontalLeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;

public class PlaylistFragment_ViewBinding implements Unbinder {
  public PlaylistFragment target;

  /**
   * findRequiredView throws IllegalStateException naming the field when the id is not in the
   * layout, and castView throws when the view has another type.
   */
  @UiThread
  public PlaylistFragment_ViewBinding(PlaylistFragment target, View source) {
    this.target = target;

    target.playlistView = Utils.castView(Utils.findRequiredView(source, R.id.tv_playlist, "field 'playlistView'"), R.id.tv_playlist, "field 'playlistView'", VerticalLeanbackRecyclerView.class);
    // Looked up only to require that this view is in the layout; the result is not stored.
    Utils.findRequiredView(source, R.id.listContainer, "field 'container'");
    target.groupsRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.groupsRecyclerView, "field 'groupsRecyclerView'"), R.id.groupsRecyclerView, "field 'groupsRecyclerView'", HorizontalLeanbackRecyclerView.class);
    Utils.findRequiredView(source, R.id.groupsContainer, "field 'groupsListViewContainer'");
    target.programInfoPane = Utils.findRequiredView(source, R.id.program_info_pane, "field 'programInfoPane'");
    target.programTitle = Utils.castView(Utils.findRequiredView(source, R.id.program_title, "field 'programTitle'"), R.id.program_title, "field 'programTitle'", TextView.class);
    target.programHours = Utils.castView(Utils.findRequiredView(source, R.id.program_hours, "field 'programHours'"), R.id.program_hours, "field 'programHours'", TextView.class);
    target.programIcon = Utils.castView(Utils.findRequiredView(source, R.id.program_icon, "field 'programIcon'"), R.id.program_icon, "field 'programIcon'", ImageView.class);
    target.programProgress = Utils.castView(Utils.findRequiredView(source, R.id.program_progress, "field 'programProgress'"), R.id.program_progress, "field 'programProgress'", ProgressBar.class);
    target.notificationPane = Utils.findRequiredView(source, R.id.loading_notification, "field 'notificationPane'");
    target.notificationMessage = Utils.castView(Utils.findRequiredView(source, R.id.loading_notification_message, "field 'notificationMessage'"), R.id.loading_notification_message, "field 'notificationMessage'", TextView.class);
    target.channelPlaying = Utils.castView(Utils.findRequiredView(source, R.id.channel_playing, "field 'channelPlaying'"), R.id.channel_playing, "field 'channelPlaying'", TextView.class);

    // Resources come from the inflated view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    res.getDimensionPixelSize(R.dimen.channel_list_view_item_height);
    res.getDimensionPixelSize(R.dimen.channel_list_view_item_marginBottom);
    target.channelSpacing = res.getDimensionPixelSize(R.dimen.channel_list_view_item_spacing);
    target.groupsSpacing = res.getDimensionPixelSize(R.dimen.groups_spacing);
    target.groupsSpacingLarge = res.getDimensionPixelSize(R.dimen.groups_spacing_large);
    target.favoritesGroup = res.getString(R.string.favorites);
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // Clearing target first means any later call takes this branch.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the spacing and string values keep what the constructor read.
    target.playlistView = null;
    target.groupsRecyclerView = null;
    target.programInfoPane = null;
    target.programTitle = null;
    target.programHours = null;
    target.programIcon = null;
    target.programProgress = null;
    target.notificationPane = null;
    target.notificationMessage = null;
    target.channelPlaying = null;
  }
}
