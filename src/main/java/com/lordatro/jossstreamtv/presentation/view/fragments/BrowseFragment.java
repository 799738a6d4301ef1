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
import app.iptv.core.ui.channels.paging.ChannelListAdapter;
import app.iptv.core.ui.channels.paging.ContentRows;
import app.playback.state.PagedListObserver;
import app.playback.state.SearchButtonClickListener;

import b.n.d.o;
import b.n.j.a1;
import b.n.j.v1;
import b.n.j.x1;
import b.o.d0;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.R;

public class BrowseFragment extends o {
   public x1 gridPresenter;
   public ChannelGroupsViewModel viewModel;
   public ContentRows contentRows;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The view model is scoped to the activity, so other fragments of the same activity share
      // this instance and its channel pages.
      this.viewModel = (ChannelGroupsViewModel)(new d0(this.getActivity())).a(ChannelGroupsViewModel.class);
      // Observing with this fragment as owner ties the subscription to the fragment's lifecycle,
      // so no manual removal is needed.
      this.viewModel.channelPages.e(this, new PagedListObserver(this));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.gridPresenter = new x1();
      // Grid shows four columns
      x1 presenter = this.gridPresenter;
      // The column count is written only when it differs from four.
      int columns = presenter.b_4;
      if(columns != 4) {
         presenter.b_4 = 4;
      }

      // The card presenter is created once per fragment and the adapter diffs channels with the
      // shared callback, so equal items are not rebound.
      this.z = this.contentRows = new ContentRows(ChannelListAdapter.DIFF_CALLBACK, new CardPresenter());
      this.g();
      x1 grid = this.gridPresenter;
      // A null presenter is rejected before any listener is wired, leaving the search listener
      // unset.
      if(grid == null) {
         throw new IllegalArgumentException("Grid presenter may not be null");
      } else {
         this.A = grid;
         grid.c = this.F;
         this.g = new SearchButtonClickListener(this);
         v1 titleAdapter = this.f;
         // The title adapter may not exist yet; the listener is kept in the field so it can still
         // be attached later.
         if(titleAdapter != null) {
            titleAdapter.setOnSearchClickedListener(this.g);
         }

      }
   }

   /**
    * Builds channel cards whose background follows focus, with logos loaded at the card's fixed
    * pixel size.
    */
   public static class CardPresenter extends a1 {
      public Drawable placeholderDrawable;
      public int selectedColor = -1;
      public int defaultColor = -1;

      @Override
      public void c(a1.a_2 viewHolder, Object item) {
         // Items must be Channel instances; any other type fails the cast.
         ChannelBase channel = (Channel)item;
         ImageCardView cardView = (ImageCardView)viewHolder.a;
         cardView.setTitleText(channel.displayName);
         cardView.setContentText(channel.description);
         // Without a logo the card keeps only title and description and no image request is made.
         if(channel.logo != null) {
            Resources resources = cardView.getResources();
            int width = resources.getDimensionPixelSize(R.dimen.card_width);
            int height = resources.getDimensionPixelSize(R.dimen.card_height);
            cardView.setMainImageDimensions(width, height);
            cardView.setMainImageAdjustViewBounds(true);
            d.d.a.b_2 request = d.d.a.e_2.j(cardView.getContext()).a(channel.logo);
            request.p = this.placeholderDrawable;
            // The request is sized to the card dimensions so the loaded bitmap matches the
            // displayed size.
            request.k(width, height);
            request.i();
            request.j(cardView.getMainImageView());
         }

      }

      @Override
      public a1.a_2 d(ViewGroup parent) {
         // Colors are refreshed on every view creation, so a context with other resources updates
         // them for later cards.
         this.defaultColor = b.h.d.a_2.a(parent.getContext(), R.color.default_background);
         this.selectedColor = b.h.d.a_2.a(parent.getContext(), R.color.selected_background);
         // On older platforms the placeholder stays null and logos load without one.
         if(Util.SDK_INT > 20) {
            this.placeholderDrawable = parent.getResources().getDrawable(R.drawable.movie, null);
         }

         FrameLayout cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
               int color;
               if(selected) {
                  color = CardPresenter.this.selectedColor;
               } else {
                  color = CardPresenter.this.defaultColor;
               }

               // The info field is recolored too, otherwise the text area would keep the old color
               // when focus moves.
               this.setBackgroundColor(color);
               this.findViewById(R.id.info_field).setBackgroundColor(color);
               super.setSelected(selected);
            }
         };
         cardView.setFocusable(true);
         cardView.setFocusableInTouchMode(true);
         // New cards start in the unselected color until focus first changes.
         int color = this.defaultColor;
         cardView.setBackgroundColor(color);
         cardView.findViewById(R.id.info_field).setBackgroundColor(color);
         return new a1.a_2(cardView);
      }

      @Override
      public void e(a1.a_2 viewHolder) {
         ImageCardView cardView = (ImageCardView)viewHolder.a;
         cardView.setBadgeImage(null);
         cardView.setMainImage(null);
      }
   }
}
