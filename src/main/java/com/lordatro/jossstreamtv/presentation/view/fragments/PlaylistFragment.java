/*
 * Shows a vertical channel list next to a horizontal row of channel groups, and passes channel
 * picks to the host activity when that activity implements PlaylistListener. onActivityCreated
 * sets everything up: it gets a ChannelGroupsViewModel scoped to the activity, binds views,
 * attaches adapters and listeners, and observes the view model's channel pages and groups through
 * helper classes built with this fragment. When EPG display is on, channels pushed into
 * channelSubject are debounced and mapped to program info. Every Rx subscription goes into
 * disposables, which onDestroy disposes. maybeNotifyReady posts one PlaylistRefreshTask once both
 * channelsReady and groupsReady are true.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.HorizontalLeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;

import app.db.model.Channel;
import app.db.model.ProgramView;
import app.channels.ChannelGroupsViewModel;
import app.ui.adapters.ChannelListAdapter;
import app.ui.adapters.PlaylistAdapter;
import app.playback.state.ChannelMenuListener;
import app.playback.state.ChannelProgramLoadTask;
import app.playback.state.ClearSelectionRunnable;
import app.playback.state.EmptyIntegerConsumer;
import app.playback.state.FavoriteMoveErrorIgnoringConsumer;
import app.playback.state.GroupsObserver;
import app.playback.state.HideChannelPlayingRunnable;
import app.playback.state.PlaylistDataObserver;
import app.playback.state.PlaylistFocusRunnable;
import app.playback.state.PlaylistFragmentHolder;
import app.playback.state.PlaylistGroupSelector;
import app.playback.state.PlaylistPositionConsumer;
import app.playback.state.PlaylistRefreshTask;
import app.playback.state.PlaylistScrollRunnable;
import app.playback.state.PlaylistSelectionListener;
import app.playback.state.ProgramInfoUpdater;
import app.playback.state.ProgramListMapper;
import app.playback.state.ScrollToPositionTask;
import app.ui.dialog.channelmenu.ChannelMenuDialog;
import app.tv.ui.TvUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Fields are public and mutable so that the observers, runnables and listeners constructed with
 * `this` can read and change them.
 */
public class PlaylistFragment extends Fragment {
    public static final int defaultIndex = 0;

    /**
     * A PublishSubject drops items that have no subscriber. Emissions only reach
     * ProgramInfoUpdater if showEpg was true when onActivityCreated subscribed.
     */
    public final PublishSubject<Channel> channelSubject = PublishSubject.create();
    /**
     * Disposed once in onDestroy. A CompositeDisposable that is already disposed disposes anything
     * added to it later straight away.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    @BindDimen(R.dimen.channel_list_view_item_spacing) public int channelSpacing;
    @BindDimen(R.dimen.groups_spacing) public int groupsSpacing;
    /**
     * Used instead of groupsSpacing when TvUtils reports a tablet.
     */
    @BindDimen(R.dimen.groups_spacing_large) public int groupsSpacingLarge;

    @BindView(R.id.tv_playlist) public VerticalLeanbackRecyclerView playlistView;
    @BindView(R.id.groupsRecyclerView) public HorizontalLeanbackRecyclerView groupsRecyclerView;
    @BindString(R.string.favorites) public String favoritesGroup;
    /**
     * Non-null only when the host activity implements PlaylistListener. notifyChannelSelected
     * returns without doing anything while it is null.
     */
    @Nullable public PlaylistListener listener;
    @Nullable public ChannelListAdapter channelAdapter;
    /**
     * After onActivityCreated this and channelAdapter refer to the same adapter instance.
     */
    @Nullable public ChannelListAdapter newChannelAdapter;
    @BindView(R.id.channel_playing) public TextView channelPlaying;
    @Nullable public ChannelGroupsViewModel viewModel;

    /**
     * Pairs one channel with its list of programs.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ChannelGroup {
        public Channel channel;
        public List<ProgramView> programs;
    }

    // Nested listener for fragment interaction communication
    public interface PlaylistListener {
        boolean onToggleFavorite(Channel channel, int position);

        boolean onToggleChannelLock(Channel channel, int position, Callback callback);

        boolean onToggleGroupLock(String group, int position, Callback callback);

        void onRefresh();

        void onChannelClicked(Channel channel, int position, String group, int groupPosition);
    }

    /**
     * Identifies a channel by number and name together. For example, (5, "News") equals (5,
     * "News") but not (5, null), and two null names count as equal.
     */
    public static class ChannelKey {
        public int number;
        public String name;

        public ChannelKey(int number, String name) {
            this.number = number;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            // Compares exact classes, so an instance of a subclass is never equal to a ChannelKey.
            if (o == null || ChannelKey.class != o.getClass()) return false;

            ChannelKey that = (ChannelKey) o;
            return number == that.number && Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, which keeps the key consistent in
            // hash maps and sets.
            return Objects.hash(number, name);
        }
    }

    /**
     * Turns left and right D-pad presses on the channel list into moves along the group row, and
     * marks the groups as focused. Only key-down events are handled; every other event returns
     * false so default handling still runs.
     */
    public class KeyNavigationListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (playlistView == null) return false;

                    // While the list is in move mode the key is consumed and the group does not
                    // change.
                    if (playlistView.moveMode) return true;

                    groupsFocused = true;
                    groupsRecyclerView.moveNext();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (playlistView == null) return false;

                    if (playlistView.moveMode) return true;

                    groupsFocused = true;
                    groupsRecyclerView.movePrevious();
                    // When the groups adapter's selector mode is 1, a left press also scrolls the
                    // group row back to its first item.
                    if (groupsAdapter != null && groupsAdapter.selector.mode == 1 &&
                            groupsRecyclerView.getLayoutManager() != null) {
                        groupsRecyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    return true;
                }

            }

            return false;
        }
    }

    /**
     * Records selectedPosition even when there is no listener or adapter; only the notification
     * depends on them.
     */
    public class ChannelClickListener implements LeanbackRecyclerView.ItemClickListener {
        @Override
        public void onItemClick(View view, final int position) {
            selectedPosition = position;
            if (listener != null && channelAdapter != null) {
                // Remembers which group the tap came from; groupPosition 0 is set for the
                // "Favorites" argument.
                lastGroupPosition = groupPosition;
                notifyChannelSelected(channelAdapter.getChannel(position), position, getCurrentGroup(), groupPosition);
            }
        }
    }

    /**
     * Completion hook handed to the lock-toggle methods of PlaylistListener.
     */
    public interface Callback {
        void onComplete();
    }

    @BindView(R.id.program_title) public TextView programTitle;
    @BindView(R.id.program_hours) public TextView programHours;
    @BindView(R.id.program_icon) public ImageView programIcon;
    @BindView(R.id.program_progress) public ProgressBar programProgress;
    @BindView(R.id.loading_notification) public View notificationPane;
    @BindView(R.id.loading_notification_message) public TextView notificationMessage;
    @BindView(R.id.program_info_pane) public View programInfoPane;
    /**
     * Created in onActivityCreated. Until then selectGroup and scrollToGroup return early.
     */
    public PlaylistAdapter groupsAdapter;
    /**
     * 1 is the default group position. It becomes 0 only when the fragment is opened with the
     * "Favorites" group.
     */
    public int groupPosition = 1;
    /**
     * -1 means no channel has been selected. Set by channel clicks and selectChannel.
     */
    public int selectedPosition = -1;
    /**
     * Group position at the moment of the last channel click; it starts at the same default as
     * groupPosition.
     */
    public int lastGroupPosition = 1;
    public boolean groupsFocused = false;
    /**
     * Keeps maybeNotifyReady from posting more than one PlaylistRefreshTask. This class itself
     * never sets it back to false.
     */
    public boolean loadScheduled = false;
    public boolean groupsReady = false;
    public boolean channelsReady = false;
    @Nullable public ChannelMenuDialog channelMenuDialog;
    public final Runnable hideChannelPlaying = new HideChannelPlayingRunnable(this);
    /**
     * The same Runnable object as hideChannelPlaying, so removing either one from handler cancels
     * both.
     */
    public final Runnable channelPlayingHideTask = hideChannelPlaying;

    public boolean showEpg = false;
    /**
     * A no-argument Handler uses the looper of the thread that constructs the fragment.
     */
    public final Handler handler = new Handler();
    public final Runnable clearListRunnable = new ClearSelectionRunnable(this);
    public String pendingGroup;
    public boolean groupChanged = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches the view model to another profile. It sets the static group filter to name,
     * re-applies the current selectedGroup with false, and pushes profileId to profileQuery.
     * Example: going from profile 3 to 7 calls scrollToGroup(1); going from 3 to 3 keeps the group
     * row where it is.
     */
    public void selectGroup(final int profileId, String name) {
        if (viewModel == null || groupsAdapter == null) return;

        PlaylistAdapter.filterText = name;
        // Read before it is overwritten, so the comparison below can detect a real profile change.
        final int lastId = viewModel.selectedProfileId;
        viewModel.selectedProfileId = profileId;
        viewModel.setSelectedGroup(viewModel.selectedGroup, false);
        viewModel.profileQuery.setValue(profileId);
        if (profileId != lastId) {
            scrollToGroup(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns early when there is no activity or view, which leaves the view model, adapters
        // and bound views null.
        if (getActivity() == null || getView() == null) {
            return;
        }
        viewModel = new ViewModelProvider(getActivity()).get(ChannelGroupsViewModel.class);
        // Must run before any bound view or dimension is used below; it assigns playlistView,
        // groupsRecyclerView and the spacing fields.
        ButterKnife.bind(this, getView());
        newChannelAdapter = new ChannelListAdapter(getActivity());
        String preferredGroup = null;
        if (getArguments() != null) {
            if (viewModel != null) {
                // A missing "group" argument becomes "", and that empty string is passed to
                // setSelectedGroup.
                preferredGroup = getArguments().getString("group", "");
                if ("Favorites".equals(preferredGroup)) {
                    groupPosition = 0;
                }
                viewModel.setSelectedGroup(preferredGroup, false);
            }
            // Defaults to true when the argument is absent. The next line also requires an
            // activation response that reports EPG.
            showEpg = getArguments().getBoolean("show_channel_epg", true);
        }
        showEpg = showEpg && MainApplication.activateResponse != null && MainApplication.activateResponse.hasEpg();
        channelAdapter = newChannelAdapter;
        if (getActivity() instanceof PlaylistListener) {
            listener = (PlaylistListener) getActivity();
        }
        playlistView.setVerticalSpacing(channelSpacing);
        playlistView.setAdapter(channelAdapter);
        playlistView.setOnItemClickListener(new ChannelClickListener());
        playlistView.setOnItemLongClickListener(new ChannelMenuListener(this));
        // Makes the list wrap around. Example with 20 channels: overscrolling before the first
        // item selects index 19, and overscrolling after the end selects index 0. Only calls with
        // deltaX true have an effect.
        LeanbackRecyclerView.OverScrollListener overScrollListener = new LeanbackRecyclerView.OverScrollListener() {
            @Override
            public void onOverScrollBefore(boolean deltaX) {
                if (!deltaX) return;

                if (channelAdapter != null && playlistView != null) {
                    if (channelAdapter.isFirstSelected()) {
                        playlistView.setSelectedPosition(channelAdapter.getItemCount() - 1, true, true);
                    }
                }
            }

            @Override
            public void onOverScrollAfter(boolean deltaX) {
                if (!deltaX) return;

                if (channelAdapter != null && playlistView != null) {
                    playlistView.setSelectedPosition(0, true, true);
                }
            }
        };
        playlistView.setOnItemOverScrollListener(overScrollListener);
        if (showEpg) {
            // A 100 ms debounce means fast scrolling produces one lookup for the channel that
            // stays selected. ProgramListMapper runs on the debounce timer's background thread,
            // and ProgramInfoUpdater gets the result on the main thread.
            final Disposable subscription = channelSubject
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(new ProgramListMapper(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgramInfoUpdater(this));
            disposables.add(subscription);
        }
        playlistView.setOnItemSelectedListener(new PlaylistSelectionListener(this));
        groupsRecyclerView.setHideSelectionOnFocusLoss(false);
        groupsRecyclerView.setHorizontalSpacing(TvUtils.isTablet(getActivity()) ? groupsSpacingLarge : groupsSpacing);
        groupsAdapter = new PlaylistAdapter();
        // A group requested before the view existed is applied here. filterText is static, so
        // this also affects other PlaylistAdapter users.
        if (pendingGroup != null) {
            PlaylistAdapter.filterText = pendingGroup;
        }
        groupsRecyclerView.setAdapter(groupsAdapter);
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are attached again on the next onActivityCreated.
        viewModel.channelPages.observe(getViewLifecycleOwner(), new PlaylistDataObserver(this));
        viewModel.groups.observe(getViewLifecycleOwner(), new GroupsObserver(this));
        // Values from PlaylistFragmentHolder are debounced by 90 ms, and a value equal to the one
        // emitted just before it is dropped. For example, 4, 4, 7 reaches PlaylistPositionConsumer
        // as 4, 7.
        disposables.add(Observable.create(new PlaylistFragmentHolder(this))
                .debounce(90, TimeUnit.MILLISECONDS).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaylistPositionConsumer(this)));
        playlistView.setOnKeyListener(new KeyNavigationListener());
        playlistView.requestFocus();
    }

    /**
     * Gives the moved favorite the target's place in the favorites order, off the main thread.
     * Results are dropped and errors ignored, so a failed move leaves the UI unchanged.
     */
    public final void moveFavorite(Channel movedChannel, Channel targetChannel) {
        // Both channels are needed. The favOrder values are copied here, so the background task
        // gets the orders as they were at call time.
        if (movedChannel == null || targetChannel == null) return;
        final int movedFavOrder = movedChannel.favOrder;
        final int targetFavOrder = targetChannel.favOrder;

        Observable.fromCallable(
                new ChannelProgramLoadTask(
                        this,
                        targetChannel,
                        movedChannel,
                        movedFavOrder,
                        targetFavOrder
                )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyIntegerConsumer.INSTANCE, FavoriteMoveErrorIgnoringConsumer.INSTANCE);
    }

    /**
     * Picks a posted task by comparing the group name at requestedItem with the current group. If
     * they are equal it posts PlaylistGroupSelector. If the name is null or empty it posts
     * PlaylistFocusRunnable. Otherwise it posts ScrollToPositionTask. Because getCurrentGroup
     * returns "" and never null, an empty name matches the first branch when no group is selected.
     */
    public void scrollToGroup(int requestedItem) {
        if (groupsRecyclerView == null || groupsAdapter == null) return;

        final String toSelect = groupsAdapter.groupNameAt(requestedItem);
        final String current = getCurrentGroup();
        if (Objects.equals(current, toSelect)) {
            groupsRecyclerView.post(new PlaylistGroupSelector(this, requestedItem));
        } else if (TextUtils.isEmpty(toSelect)) {
            groupsRecyclerView.post(new PlaylistFocusRunnable(this, requestedItem));
        } else {
            groupsRecyclerView.post(new ScrollToPositionTask(this, requestedItem));
        }
    }

    @NonNull
    public String getCurrentGroup() {
        return viewModel != null && viewModel.selectedGroup != null ? viewModel.selectedGroup : "";
    }

    @Override
    public void onPause() {
        // Detaches the selection listener and resets the playing position to -1 while the fragment
        // is not in the foreground.
        if (channelAdapter != null) {
            channelAdapter.itemSelectionListener = null;
            channelAdapter.playingPosition = -1;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup errors are swallowed so that disposables.dispose() below still runs.
        try {
            // Glide.get returns the app-wide Glide instance, so this clears cached images for
            // every screen, not just this one.
            Glide.get(getContext()).clearMemory();
        } catch (Throwable ignore) {

        }
        try {
            handler.removeCallbacks(hideChannelPlaying);
        } catch (Throwable ignore) {

        }
        disposables.dispose();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the list takes focus back, and PlaylistScrollRunnable
        // is posted so it runs after pending UI work.
        if (!hidden && playlistView != null) {
            playlistView.requestFocus();
            playlistView.post(new PlaylistScrollRunnable(this));
        }
    }

    /**
     * Drops the click silently while the adapter is loading or when there is no listener or
     * adapter.
     */
    public final void notifyChannelSelected(Channel channel, int position, String group, int groupPosition) {
        if (listener == null) return;

        if (channelAdapter == null) return;

        if (channelAdapter.loading) return;

        listener.onChannelClicked(channel, position, group, groupPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes showEpg from the argument, the "showEpgInListView" preference (default true)
        // and the activation response. Only the flag changes; the EPG subscription made in
        // onActivityCreated is left as it is.
        showEpg = (getArguments() == null || getArguments().getBoolean("show_channel_epg", true))
                && PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("showEpgInListView", true)
                && MainApplication.activateResponse != null && MainApplication.activateResponse.hasEpg();
    }

    /**
     * Requires a listener and an activity, then waits until both flags are true. For example, if
     * channels are ready but groups are not, nothing is posted; the later call after groups become
     * ready posts the refresh and sets loadScheduled, so calls after that do nothing.
     */
    public final void maybeNotifyReady() {
        if (loadScheduled) return;

        if (listener == null || getActivity() == null) return;

        if (this.channelsReady && this.groupsReady) {
            loadScheduled = true;
            // runOnUiThread runs the task right away when already on the UI thread, and posts it
            // otherwise.
            getActivity().runOnUiThread(new PlaylistRefreshTask(this));
        }
    }

    public void hideNotification() {
        final View pane = this.notificationPane;
        if (pane == null) return;

        pane.setVisibility(View.GONE);
    }

    public void clearChannels() {
        // Only clears the now-playing label; the list contents are not touched.
        clearChannelPlaying();
    }

    public void clearChannelPlaying() {
        if (channelPlaying == null) return;

        channelPlaying.setVisibility(View.GONE);
        channelPlaying.setText("");
        // Cancels a pending hide, so a delayed hide posted earlier cannot fire on a label that has
        // already been cleared.
        handler.removeCallbacks(hideChannelPlaying);
    }

    /**
     * Returns null when the list view is not bound. Otherwise it records index, selects it with
     * the same flags the overscroll wrap uses, and returns the adapter's channel at index, or null
     * when there is no adapter.
     */
    public Channel selectChannel(int index) {
        if (playlistView == null) return null;

        this.selectedPosition = index;
        playlistView.setSelectedPosition(index, true, true);
        return channelAdapter != null ? channelAdapter.getChannel(index) : null;
    }
}
