/*
 * Shows a caption for the current channel from channels pushed into captionSubject. In
 * onActivityCreated, each pushed channel is debounced, mapped by CaptionProgramsMapper, and handed
 * to CaptionListConsumer on the main thread, while errors go to ErrorIgnoringConsumer. The views
 * are bound with ButterKnife before subscribing, and onDestroy disposes the subscription.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.db.model.Channel;
import app.playback.state.CaptionListConsumer;
import app.playback.state.CaptionProgramsMapper;
import app.playback.state.ErrorIgnoringConsumer;
import app.playback.state.ProgramViewModel;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatro.jossstreamtv.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChannelCaptionFragment extends Fragment {
   public static final int INITIAL_STATE = 0;
   /**
    * A PublishSubject passes on only channels emitted after the subscription made in
    * onActivityCreated; earlier ones are lost.
    */
   public PublishSubject<Channel> captionSubject = PublishSubject.create();
   public Disposable disposable;
   @BindView(R.id.bottom_info_view)
   public View bottomInfoView;
   @BindView(R.id.display_name)
   public TextView displayName;
   @BindView(R.id.epg_duration)
   public TextView epgDuration;
   @BindView(R.id.group)
   public TextView group;
   @BindView(R.id.next_program)
   public TextView nextProgram;
   public ProgramViewModel viewModel;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // This ViewModel is scoped to the fragment itself, not to its activity.
      this.viewModel = new ViewModelProvider(this).get(ProgramViewModel.class);
      // Binding needs an inflated view; without one the annotated fields stay null.
      if(this.getView() != null) {
         ButterKnife.bind(this, this.getView());
      }

      // Debounce keeps only the last channel of a burst. For example, three channels sent 50 ms
      // apart produce one mapping of the third, 150 ms after it arrives. observeOn puts the
      // consumer on the main thread so it may touch views.
      this.disposable = this.captionSubject.debounce(150L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).map(new CaptionProgramsMapper(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaptionListConsumer(this), ErrorIgnoringConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The container is passed only for layout parameters; the fragment manager attaches the view
      // itself.
      return inflater.inflate(R.layout.fragment_channel_caption, container, false);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Disposal failures are swallowed so they cannot escape onDestroy.
      try {
         Disposable disposable = this.disposable;
         if(disposable != null) {
            disposable.dispose();
         }
      } catch (Throwable ignored) {
      }
   }
}
