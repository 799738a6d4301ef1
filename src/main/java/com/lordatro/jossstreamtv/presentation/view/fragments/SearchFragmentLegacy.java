/*
 * Searches channels while the user types. Each text change is pushed into searchSubject, debounced
 * by 90 ms and handed to SearchQueryConsumer. Results from the activity-scoped
 * PlaylistSearchViewModel reach SearchResultObserver. The adapter is made in onCreate and attached
 * in onCreateView; the subject, view model and click handling are set up in onActivityCreated.
 * Item clicks go through SearchItemClickListener only when the host activity implements
 * LeanbackRecyclerView.ItemClickListener.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;

import app.ui.adapters.ChannelListAdapter;

import app.playback.state.PlaylistSearchViewModel;
import app.playback.state.SearchEditorActionListener;
import app.playback.state.SearchItemClickListener;
import app.playback.state.SearchQueryConsumer;
import app.playback.state.SearchResultObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SearchFragmentLegacy extends Fragment {
    public static final int initialValue = 0;

    /**
     * Created in onActivityCreated and fed by SearchTextWatcher.
     */
    public PublishSubject<String> searchSubject;
    public PlaylistSearchViewModel viewModel;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ChannelListAdapter adapter;
    public VerticalLeanbackRecyclerView recyclerView;
    @BindDimen(R.dimen.channel_list_view_item_spacing)
    public int channelSpacing;

    @Nullable
    public LeanbackRecyclerView.ItemClickListener itemClickListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) return;

        // Through SearchFragmentLegacy_ViewBinding this only sets channelSpacing; recyclerView was
        // already assigned in onCreateView.
        ButterKnife.bind(this, getView());
        recyclerView.setVerticalSpacing(channelSpacing);
        searchSubject = PublishSubject.create();
        viewModel = new ViewModelProvider(getActivity()).get(PlaylistSearchViewModel.class);
        // Typing "news" quickly produces one query, "news", after 90 ms without a change, instead
        // of four. With no observeOn, SearchQueryConsumer runs on the debounce timer's background
        // thread.
        final Disposable subscription = searchSubject.debounce(90, TimeUnit.MILLISECONDS)
                .subscribe(new SearchQueryConsumer(this));
        disposables.add(subscription);
        // Observes with the fragment as owner, not the view lifecycle, so delivery follows the
        // fragment's own lifecycle.
        viewModel.results.observe(this, new SearchResultObserver(this));
        if (getActivity() instanceof LeanbackRecyclerView.ItemClickListener) {
            // Stored for SearchItemClickListener. Without it the list gets no click listener.
            itemClickListener = (LeanbackRecyclerView.ItemClickListener) getActivity();
            recyclerView.setOnItemClickListener(new SearchItemClickListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the fragment has no context at onCreate.
        adapter = new ChannelListAdapter(Objects.requireNonNull(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        EditText searchText = view.findViewById(R.id.searchText);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHideSelectionOnFocusLoss(true);

        // Overscrolling before the first result moves focus back to the search field whatever
        // deltaX is; overscrolling past the end does nothing.
        recyclerView.setOnItemOverScrollListener(new LeanbackRecyclerView.OverScrollListener() {
            @Override
            public void onOverScrollBefore(boolean deltaX) {
                searchText.requestFocus();
            }

            @Override
            public void onOverScrollAfter(boolean deltaX) {

            }
        });

        searchText.addTextChangedListener(new SearchTextWatcher());
        // Adds the no-suggestions flag and the filter variation to the field's existing input type
        // without clearing its other bits.
        searchText.setInputType(searchText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
        searchText.setOnEditorActionListener(new SearchEditorActionListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Forwards the whole current text on every change, not just the changed range.
     */
    public class SearchTextWatcher implements TextWatcher {
        public SearchTextWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchSubject.onNext(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
