/*
 * Dialog fragment that lists channel groups and marks one as chosen. onCreate reads the chosen
 * group name and position from the arguments. onActivityCreated binds the list and takes a
 * ChannelGroupsViewModel scoped to the host activity, so it shares that instance with anything
 * else that asks the same activity for it. It then observes the model's groups through a
 * GroupListLoadObserver, passing the localized favorites and all-channels titles. Clicks go to a
 * GroupItemSelectListener, and the activity listener is held only between onActivityCreated and
 * onDetach.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import app.channels.ChannelGroupsViewModel;
import app.ui.adapters.StringRadioAdapter;
import app.tv.client.presentation.view.dialogs.LoadingDialog;
import app.playback.state.GroupItemSelectListener;
import app.playback.state.GroupListLoadObserver;

public class SelectGroupFragment extends DialogFragment {
    public static final int REQUEST_CODE = 2;
    public static final int defaultPosition = 0;
    @BindView(R.id.groups_list)
    public LeanbackRecyclerView groupsList;
    public StringRadioAdapter adapter;
    public OnGroupSelectedListener listener;
    public String selectedGroup = "";
    /**
     * Starts at the default and keeps it when no argument bundle is set.
     */
    public int selectedGroupPosition = defaultPosition;
    public ChannelGroupsViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view from onCreateView must exist here, so this binding cannot move earlier in the
        // lifecycle.
        ButterKnife.bind(this, getView());
        // Created empty; no items are added to it in this class.
        adapter = new StringRadioAdapter();
        groupsList.setAlignItemCenter(true, defaultPosition);
        if (getActivity() instanceof OnGroupSelectedListener) {
            listener = (OnGroupSelectedListener) getActivity();
        }
        // Scoping the provider to getActivity() rather than this fragment returns the activity's
        // instance, which survives the dialog being dismissed.
        viewModel = new ViewModelProvider(getActivity()).get(ChannelGroupsViewModel.class);

        final String favoritesTitle = getString(R.string.favorites);
        final String allChannelsTitle = getString(R.string.all_channels);
        // Observing with the fragment as owner stops updates once the fragment is destroyed; both
        // titles are resolved here because getString needs an attached context.
        viewModel.groups.observe(this, new GroupListLoadObserver(this, favoritesTitle, allChannelsTitle));
        groupsList.setOnItemClickListener(new GroupItemSelectListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedGroup = bundle.getString("selected_group", "");
            selectedGroupPosition = bundle.getInt("selected_group_position", defaultPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_group, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so the fragment no longer points at it after
        // detaching.
        this.listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used as the dialog window when the fragment is shown as a dialog; the inflated layout
        // becomes its content.
        return new LoadingDialog(getContext());
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(String item, int position);
    }
}
