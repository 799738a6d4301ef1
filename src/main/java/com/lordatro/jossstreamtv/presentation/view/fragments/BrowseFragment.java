/*
 * Shows channels as a four-column grid of image cards with a search button. onCreate builds the
 * grid presenter, installs a ContentRows adapter drawn by CardPresenter, and attaches the search
 * listener. onActivityCreated then gets the activity's ChannelGroupsViewModel, observes its
 * channel pages with a PagedListObserver bound to this fragment, and re-posts the current group.
 * CardPresenter loads its colors and placeholder in onCreateViewHolder. Binding and each card's
 * setSelected override read those same fields.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.ImageCardView;

import app.db.model.Channel;
import app.db.model.ChannelBase;
import app.channels.ChannelGroupsViewModel;
import app.ui.adapters.ChannelListAdapter;
import app.ui.adapters.ContentRows;
import app.playback.state.PagedListObserver;
import app.playback.state.SearchButtonClickListener;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.R;

public class BrowseFragment extends VerticalGridSupportFragment {
   public VerticalGridPresenter gridPresenter;
   public ChannelGroupsViewModel viewModel;
   public ContentRows contentRows;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Scoping the ViewModel to the activity lets every component of that activity share one
      // instance and its selected group.
      this.viewModel = new ViewModelProvider(this.getActivity()).get(ChannelGroupsViewModel.class);
      // Using this fragment as lifecycle owner stops page delivery once the fragment is destroyed.
      this.viewModel.channelPages.observe(this, new PagedListObserver(this));
      // Posting the selected group starts the channel pages; "" is every channel.
      this.viewModel.setSelectedGroup(this.viewModel.selectedGroup, false);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.gridPresenter = new VerticalGridPresenter();
      // Grid shows four columns
      VerticalGridPresenter presenter = this.gridPresenter;
      int columns = presenter.getNumberOfColumns();
      if(columns != 4) {
         presenter.setNumberOfColumns(4);
      }

      // Channel items are diffed with ChannelListAdapter.DIFF_CALLBACK and drawn as cards by
      // CardPresenter.
      this.setAdapter(this.contentRows = new ContentRows(ChannelListAdapter.DIFF_CALLBACK, new CardPresenter()));
      VerticalGridPresenter grid = this.gridPresenter;
      // The grid was assigned just above, so here the exception branch is not reached.
      if(grid == null) {
         throw new IllegalArgumentException("Grid presenter may not be null");
      } else {
         this.setGridPresenter(grid);
         this.setOnSearchClickedListener(new SearchButtonClickListener(this));
      }
   }

   /**
    * Both colors stay -1 until the first onCreateViewHolder call loads them. The placeholder stays
    * null until then, and stays null for good on SDK 20 or lower.
    */
   public static class CardPresenter extends Presenter {
      public Drawable placeholderDrawable;
      public int selectedColor = -1;
      public int defaultColor = -1;

      @Override
      public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
         // The item must be a Channel, or the cast throws ClassCastException.
         ChannelBase channel = (Channel)item;
         ImageCardView cardView = (ImageCardView)viewHolder.view;
         cardView.setTitleText(channel.displayName);
         cardView.setContentText(channel.description);
         // A channel without a logo gets no main image set here; onUnbindViewHolder clears images,
         // so a recycled card shows none rather than an old logo.
         if(channel.logo != null) {
            Resources resources = cardView.getResources();
            // One card size serves as both the image view size and Glide's override, so the loaded
            // image is decoded to the slot it fills.
            int width = resources.getDimensionPixelSize(R.dimen.card_width);
            int height = resources.getDimensionPixelSize(R.dimen.card_height);
            cardView.setMainImageDimensions(width, height);
            cardView.setMainImageAdjustViewBounds(true);
            DrawableTypeRequest<String> request = Glide.with(cardView.getContext()).load(channel.logo);
            // Glide shows the placeholder while loading, and it is null when the SDK check in
            // onCreateViewHolder skipped it.
            request.placeholder(this.placeholderDrawable);
            request.override(width, height);
            request.centerCrop();
            request.into(cardView.getMainImageView());
         }

      }

      @Override
      public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
         // Colors are read again for every new view holder, and all cards share these latest
         // values.
         this.defaultColor = ContextCompat.getColor(parent.getContext(), R.color.default_background);
         this.selectedColor = ContextCompat.getColor(parent.getContext(), R.color.selected_background);
         // getDrawable(int, Theme) exists only from API 21, so older devices get no placeholder.
         if(Util.SDK_INT > 20) {
            this.placeholderDrawable = parent.getResources().getDrawable(R.drawable.movie, null);
         }

         // Overriding setSelected recolors both the card and its info area whenever selection
         // changes.
         FrameLayout cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
               int color;
               if(selected) {
                  color = CardPresenter.this.selectedColor;
               } else {
                  color = CardPresenter.this.defaultColor;
               }

               this.setBackgroundColor(color);
               this.findViewById(R.id.info_field).setBackgroundColor(color);
               super.setSelected(selected);
            }
         };
         cardView.setFocusable(true);
         cardView.setFocusableInTouchMode(true);
         // Card and info area start in the default color, so a card looks unselected before any
         // setSelected call.
         int color = this.defaultColor;
         cardView.setBackgroundColor(color);
         cardView.findViewById(R.id.info_field).setBackgroundColor(color);
         return new Presenter.ViewHolder(cardView);
      }

      @Override
      public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
         ImageCardView cardView = (ImageCardView)viewHolder.view;
         // Clearing both images stops a reused view from briefly showing the previous channel's
         // artwork.
         cardView.setBadgeImage(null);
         cardView.setMainImage(null);
      }
   }
}
