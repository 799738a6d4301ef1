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

import b.o.d0;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatro.jossstreamtv.R;

import e.a.g.b_2;
import e.a.m.a_2;

import java.util.concurrent.TimeUnit;

public class ChannelCaptionFragment extends Fragment {
   public static final int INITIAL_STATE = 0;
   /**
    * Channels pushed here drive the caption; rapid changes are debounced before programs are
    * looked up.
    */
   public a_2<Channel> captionSubject = new a_2<>();
   public b_2 disposable;
   @BindView
   public View bottomInfoView;
   @BindView
   public TextView displayName;
   @BindView
   public TextView epgDuration;
   @BindView
   public TextView group;
   @BindView
   public TextView nextProgram;
   public ProgramViewModel viewModel;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.viewModel = (ProgramViewModel)(new d0(this)).a(ProgramViewModel.class);
      // Binding is skipped if the fragment has no view, leaving the bound fields null.
      if(this.getView() != null) {
         ButterKnife.bind(this, this.getView());
      }

      // Only the last channel within 150 ms is mapped on a background scheduler, then delivered to
      // the consumer on the main thread; errors are dropped.
      this.disposable = this.captionSubject.a(150L, TimeUnit.MILLISECONDS).h(e.a.l.a_2.b).c(new CaptionProgramsMapper(this)).d(e.a.f.a.a_2.a()).e(new CaptionListConsumer(this), ErrorIgnoringConsumer.INSTANCE, e.a.i.b.a_2.c, e.a.i.b.a_2.d);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_channel_caption, container, false);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Disposal errors are swallowed so teardown always completes.
      try {
         b_2 disposable = this.disposable;
         if(disposable != null) {
            disposable.a();
         }
      } catch (Throwable ignored) {
      }
   }
}
